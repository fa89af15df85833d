/*
 * Shows a list of reservations whose rows are built and filled by a binder creator set up from the
 * listener and the section parameters. For each position the adapter asks the creator for a view
 * type, creates a binder view of that type, and binds the reservation together with its
 * neighbours. The list is swapped in through updateContainer. Out-of-range positions give null, so
 * the first and last rows get null neighbours.
 */
package com.ralbetor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.ui.adapter.binder.BinderItem;
import com.ralbetor.ui.adapter.binder.BinderRoot;
import com.ralbetor.ui.adapter.binder.booking.BookingBinderCreator;
import com.ralbetor.ui.adapter.binder.booking.BookingBinderSettings;
import com.ralbetor.ui.util.BookingSectionsParam;

import java.util.ArrayList;

public class BookingAdapter extends CustomBaseAdapter{

	/**
	 * Row-click and show-more callbacks. The instance is handed to the binder settings and is not
	 * called in this class.
	 */
	public interface Listener{
		public void onReservationClick(Reservation reservation);
		public void onShowMoreCurrent();
		public void onShowMoreUpcoming();
		public void onShowMorePrevious();
	}

	private BookingBinderCreator mBindersCreator;
	/**
	 * Starts empty. updateContainer may replace it with null, which getCount treats as zero rows.
	 */
	private ArrayList<Reservation> mItems = new ArrayList<Reservation>();
	
	public BookingAdapter(Context context, Listener listener,BookingSectionsParam bookingSections){
		super(context);
		mBindersCreator = new BookingBinderCreator(new BookingBinderSettings(listener,bookingSections));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on every call and convertView is not used. The tag is bound with the
		// item, the previous item and the next one; at position 0 the previous one is null.
		View view = createNewView(parent, position);
		((BinderItem)view.getTag()).bind(getItem(position),getItem(position - 1),getItem(position + 1));
		return view;
	}

	@Override
	public View createNewView(ViewGroup parent, int position) {
		BinderRoot builder = mBindersCreator.createBinder(getContext(), parent, getItemViewType(position));
		return builder.getView();
	}

	@Override
	public int getItemViewType(int position) {
		// The creator receives the current item, then the next, then the previous, which is a
		// different order from bind.
		return mBindersCreator.getViewType(getItem(position), getItem(position + 1), getItem(position - 1));
	}

	@Override
	public Reservation getItem(int position) {
		if (mItems != null && position >= 0  && mItems.size() > position) {
			return mItems.get(position);
		}
		return null;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list show up on the next
	 * redraw.
	 */
	public void updateContainer(ArrayList<Reservation> list){
		this.mItems = list;
	}
	
	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public long getItemId(int position) {
		return -1;
	}


}
