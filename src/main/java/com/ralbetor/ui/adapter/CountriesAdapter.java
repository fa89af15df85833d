/*
 * Shows a list of countries. Each row's view type comes from the binder creator, which compares a
 * country with the one before it. Rows are recycled through convertView, and each one is bound to
 * its country and both neighbours. The number of distinct row types is also taken from the
 * creator, so recycled views can be matched to types.
 */
package com.ralbetor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.data.model.entity.Country;
import com.ralbetor.ui.adapter.binder.BinderItem;
import com.ralbetor.ui.adapter.binder.BinderRoot;
import com.ralbetor.ui.adapter.binder.country.CountryBinderCreator;
import com.ralbetor.ui.adapter.binder.country.CountryBinderSettings;

import java.util.List;

public class CountriesAdapter extends CustomBaseAdapter{

	private CountryBinderCreator mBindersCreator;
	private List<Country> mCountryList;
	
	public CountriesAdapter(Context context) {
		super(context);
		mBindersCreator = new CountryBinderCreator(new CountryBinderSettings());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is rebound without being rebuilt, so ListView must only pass back views
		// of the same type; that is why getViewTypeCount is overridden.
		View view = convertView != null ? convertView : createNewView(parent, position);
		((BinderItem)view.getTag()).bind(getItem(position),getItem(position - 1),getItem(position + 1));
		return view;
	}

	@Override
	public View createNewView(ViewGroup parent, int viewType) {
		// Despite its name, the argument is the row position, and it is turned into a view type
		// here.
		BinderRoot builder = mBindersCreator.createBinder(getContext(), parent, getItemViewType(viewType));
		return builder.getView();
	}

	@Override
	public int getItemViewType(int viewType) {
		// The first row has no predecessor, so null is passed for it; row 3, for example, is
		// compared with row 2.
		return mBindersCreator.getViewType(mCountryList.get(viewType), viewType - 1 < 0 ? null : mCountryList.get(viewType -1));
	}

	@Override
	public Country getItem(int position) {
		// Bounds are checked so that neighbour lookups at -1 and at size return null rather than
		// throwing.
		if (mCountryList != null && position >= 0 && position < mCountryList.size()) {
			return mCountryList.get(position);
		}
		return null;
	}

	@Override
	public int getCount() {
		return mCountryList != null ? mCountryList.size() : 0;
	}

	@Override
	public int getViewTypeCount() {
		return mBindersCreator.getViewTypeCount();
	}

	@Override
	public long getItemId(int position) {
		return -1;
	}
	
	/**
	 * Stores the list by reference; a null list gives a count of zero.
	 */
	public void setCountryList(List<Country> countryList) {
		this.mCountryList = countryList;
	}


}
