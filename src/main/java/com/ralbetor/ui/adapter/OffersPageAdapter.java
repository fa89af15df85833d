/*
 * Holds offer tabs for a ViewPager. Page 0 is always the own-offers list, and each following page
 * is a category offers list for the category one position earlier in the list. The page count is
 * the number of categories plus one.
 */
package com.ralbetor.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralbetor.data.database.table.ViatorCategory;
import com.ralbetor.ui.fragment.offer.RalbetorOffersListFragment;
import com.ralbetor.ui.fragment.offer.ViatorOffersListFragment;

import java.util.List;

public class OffersPageAdapter extends FragmentPagerAdapter {
	
	public static final int POS_RALBETOR_OFFERS = 0;
	private List<ViatorCategory> mList;

	public OffersPageAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public Fragment getItem(int position) {
		if(position == POS_RALBETOR_OFFERS) {
			return new RalbetorOffersListFragment();
		}else {
			ViatorOffersListFragment fragment = new ViatorOffersListFragment();
			fragment.setPosition(position);
			// Page 3, for example, shows the category at index 2 and is also told its own page
			// position.
			fragment.setCategory(mList.get(position-1));
			return fragment;
		}
	}

	@Override
	public int getCount() {
		// With no categories set, only page 0 exists.
		return (mList == null ? 0 : mList.size()) + 1;
	}
	
	public void setCategories(List<ViatorCategory> list){
		this.mList = list;
	}
	
	@Override
	public int getItemPosition(Object object) {
	    // Reports every page as gone, so ViewPager removes and re-instantiates its pages when
	    // notifyDataSetChanged is called after a category change.
	    return POSITION_NONE;
	}

}
