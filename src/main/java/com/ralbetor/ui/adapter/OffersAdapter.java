/*
 * Shows a list of offers through a binder creator whose settings carry a latitude and a longitude.
 * Rows are rebuilt on every getView call and bound to a single offer. update swaps in a new
 * creator for new coordinates, and updateContainer swaps in the list.
 */
package com.ralbetor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.data.database.table.Offer;
import com.ralbetor.ui.adapter.binder.BinderItem;
import com.ralbetor.ui.adapter.binder.BinderRoot;
import com.ralbetor.ui.adapter.binder.offers.OffersBinderCreator;
import com.ralbetor.ui.adapter.binder.offers.OffersBinderSettings;

import java.util.ArrayList;

public class OffersAdapter extends CustomBaseAdapter {

	private ArrayList<Offer> mItems = new ArrayList<Offer>();
	private OffersBinderCreator mBindersCreator;

	public OffersAdapter(Context context , double lat , double lng) {
		super(context);
		mBindersCreator = new OffersBinderCreator(new OffersBinderSettings(lat, lng));
	}

	public void update(double lat , double lng){
		// Only rows created after this call use the new coordinates, since createNewView reads the
		// creator each time.
		mBindersCreator = new OffersBinderCreator(new OffersBinderSettings(lat, lng));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; a new row is built each time.
		View view = createNewView(parent, position);
		((BinderItem) view.getTag()).bind(getItem(position));
		return view;
	}

	@Override
	public View createNewView(ViewGroup parent, int position) {
		BinderRoot builder = mBindersCreator.createBinder(getContext(),
				parent, getItemViewType(position));
		return builder.getView();
	}

	@Override
	public Offer getItem(int position) {
		// Any failure, such as an index out of range, returns null instead of throwing.
		try {
			return mItems == null ? null : mItems.get(position);
		} catch (Exception e) {
			return null;
		}
	}

	public void updateContainer(ArrayList<Offer> list) {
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
