/*
 * Fills the navigation drawer. Row 0 is a profile header, and the remaining rows are labelled from
 * the views_array string resource, each with an icon from the given image array. When request keys
 * are hidden, display positions from 2 onwards are shifted up by one, so a single index picks the
 * label, the icon and the layout together. The profile header draws on the current reservation in
 * RuntimeStateManager and on the stored user details in MainPreferences.
 */
package com.ralbetor.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbetor.RalbetorApplication;
import com.ralbetor.R;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.runtime.RuntimeStateManager;
import com.squareup.picasso.Picasso;

public class DrawerAdapter extends ArrayAdapter<String> {
	
	/**
	 * When this is false the row count drops by one and getView skips real index 2.
	 */
	private boolean showRequestKeys = true;
	private LayoutInflater mInflater;
	/**
	 * Indexed by real position, so it needs an entry for each real index that getView can reach.
	 */
	private int[] mImageArray;

	@SuppressLint("InflateParams")
	public DrawerAdapter(Context context, int resourse,int[] imageArray) {
		super(context, resourse , context.getResources().getStringArray(R.array.views_array));
		mInflater = LayoutInflater.from(context);
		mImageArray = imageArray;
	}
	
	@SuppressLint("InflateParams")
	private static final class ViewHolder {
		public ImageView iconImage;
		public TextView text;
		public TextView textRight;
	}
	
	@SuppressLint("InflateParams")
	private static final class SharingViewHolder {
		public ImageView facebook;
		public ImageView twitter;
		public ImageView google;
	}
	
	@SuppressLint("InflateParams")
	private static final class ProfileViewHolder {
		public RelativeLayout profileImageContainer;
		public ImageView profileImage;
		public ImageView profileIcon;
		public TextView profileUserName;
		public TextView profileEmail;
	}
	
	/**
	 * The default drawable is set on both the picture and its container first, so they still show
	 * something when there is no reservation image or the image has not loaded yet.
	 */
	private View createProfileView(){
		View view = mInflater.inflate(R.layout.list_item_left_panel_profile, null);
		ProfileViewHolder holder = new ProfileViewHolder();
		holder.profileImageContainer = (RelativeLayout) view.findViewById(R.id.profile_picture_container);
		holder.profileImage = (ImageView) view.findViewById(R.id.profile_picture);
		holder.profileImage.setImageResource(R.drawable.reservation_default);
		holder.profileImageContainer.setBackgroundResource(R.drawable.reservation_default);
		Reservation reservation = RuntimeStateManager.getInstance().getCurrentReservation();
		if (reservation != null
				&& !TextUtils.isEmpty(reservation.getFirstImageUrl())) {
			String picUrl = reservation.getFirstImageUrl();
			Picasso.with(getContext()).load(picUrl).into(holder.profileImage);
		}
		holder.profileIcon = (ImageView) view.findViewById(R.id.profile_icon);
		// The avatar URL is built from the server's HTTP scheme, a colon and the stored path. It
		// is loaded only when the path does not end with default_avatar.png.
		if(!TextUtils.isEmpty(MainPreferences.getAvatarPath())){
			String imageUrl = RalbetorApplication.getServerConfig().getServerHttpType() + ":" + MainPreferences.getAvatarPath();
			if(!imageUrl.endsWith("default_avatar.png")){
				Picasso.with(getContext()).load(imageUrl).into(holder.profileIcon);
			}
		}
		holder.profileUserName = (TextView) view.findViewById(R.id.profile_user_name);
		holder.profileEmail = (TextView) view.findViewById(R.id.profile_user_email);
		String firstName = MainPreferences.getUserFirstName();
		String secondName = MainPreferences.getUserLastName(); 
		// Joins first and last name with a single space.
		String name = firstName + " " + secondName;
		holder.profileUserName.setText(name);
		holder.profileEmail.setText(MainPreferences.getEmail());
		return view;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int frontPosition, View view, ViewGroup parent) {
		// A new profile view is built each time position 0 is drawn, so it picks up the latest
		// reservation and user data.
		if(frontPosition == 0){
			return createProfileView();			
		}
		int realPosition = frontPosition;
		// skip the request-keys row when it is hidden
		if(!showRequestKeys && realPosition >= 2){
			realPosition++;
		}
		view = createNewView(realPosition);
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.text.setText(getItem(realPosition));
		holder.iconImage.setImageResource(mImageArray[realPosition]);
		return view;
	}
	
	@SuppressLint("InflateParams")
	public View createNewView(int position){
		View view = null;
		// Real index 3 gets the contact-housekeeping layout and index 6 the about layout; every
		// other index uses the plain drawer row.
		if(position == 3){
			view = mInflater.inflate(R.layout.list_item_left_panel_contact_housekeeping, null);
			
		}else if(position == 6){
			view = mInflater.inflate(R.layout.list_item_left_panel_about, null);
		}else{
			view = mInflater.inflate(R.layout.list_item_left_panel, null);
		}
		
		ViewHolder holder = new ViewHolder();
		holder.iconImage = (ImageView) view.findViewById(R.id.logo_left);
		holder.text = (TextView) view.findViewById(R.id.text);
		view.setTag(holder);
		return view;
	}
	
	@Override
	public int getCount() {
		// Six rows including the profile header, or five when the request-keys row is hidden.
		return 6 - (showRequestKeys ? 0 : 1);
	}
	
	public void setShowRequestKeys(boolean showRequestKeys) {
		this.showRequestKeys = showRequestKeys;
	}

	

}
