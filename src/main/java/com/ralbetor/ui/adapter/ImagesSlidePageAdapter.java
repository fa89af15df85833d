/*
 * Supplies one page per reservation image to a ViewPager. Each page is inflated from the pager
 * item layout, added to the container, and returned as its own key object, and Picasso loads the
 * image URL into it. When the pager discards the page, it is removed from the container.
 */
package com.ralbetor.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbetor.R;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Image;
import com.ralbetor.utils.Logger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImagesSlidePageAdapter extends PagerAdapter {

	private static final String TAG = ImagesSlidePageAdapter.class.getSimpleName();

	private Context mContext;
	private ArrayList<Image> mImages;
	private LayoutInflater mLayoutInflater;

	public ImagesSlidePageAdapter(Context context, ArrayList<Image> images) {
		this.mContext = context;
		this.mImages = images;
		this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null image list yields an empty pager.
		return mImages == null ? 0 : mImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so the key matches only that same view;
		// the cast expects the page root to be a LinearLayout.
		return view == ((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without attaching and then added explicitly, because a PagerAdapter must add
		// its own page to the container.
		View itemView = mLayoutInflater.inflate(R.layout.pager_item_reservation_image, container, false);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
		// Logs only when Settings.LOG is enabled.
		if(Settings.LOG){Logger.d(TAG, "instantiateItem position=[" + position + "]  url=[" + mImages.get(position).getUrl() + "]");}
		Picasso.with(mContext).load(mImages.get(position).getUrl()).into(imageView);
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
	}
}
