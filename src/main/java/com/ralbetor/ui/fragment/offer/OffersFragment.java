/*
 * Shows offers as a tabbed pager: a fixed first page of the app's own offers, followed by one page
 * per tour category that is loaded in the background. The categories loader feeds onLoadFinished.
 * It adds a tab per category and hands the same list to the page adapter; until then the tab strip
 * and the find button stay hidden. Tab taps and pager swipes each move the other and call
 * configFilter, so the filter button is visible only on category pages. onResume jumps to a
 * category picked on another screen, read through the shared ViatorCollection filter id.
 */
package com.ralbetor.ui.fragment.offer;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.R;
import com.ralbetor.config.Settings;
import com.ralbetor.data.collection.ViatorCollection;
import com.ralbetor.data.database.table.ViatorCategory;
import com.ralbetor.data.loader.LoaderParams;
import com.ralbetor.data.loader.ViatorCategoriesLoader;
import com.ralbetor.data.loader.result.BaseLoaderResult;
import com.ralbetor.data.loader.result.ViatorCategoriesResult;
import com.ralbetor.ui.adapter.OffersPageAdapter;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.utils.IntentWrapper;
import com.ralbetor.utils.Logger;

import java.util.List;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

public class OffersFragment extends BaseToolbarFragment implements LoaderManager.LoaderCallbacks<BaseLoaderResult>, MaterialTabListener,
        ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = "OffersFragment";

    private ViatorCategoriesLoader mLoader;

    /**
     * Tab and page index of the fixed offers page. Category tabs are numbered from 1, so category
     * list index i is pager page i + 1.
     */
    private static final int POSITION_TAB_HOSEEVA_OFFERS = 0;

    /**
     * Keeps category tabs from being added a second time if the loader hands this instance another
     * successful result.
     */
    private boolean mCategoriesLoaded = false;
    /**
     * The same list given to the page adapter. It is null until categories arrive, which makes
     * onResume do nothing before then.
     */
    private List<ViatorCategory> mCategories;

    private ItemHolder mItemHolder;
    private OffersPageAdapter mPageAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_offers, container, false);

        mItemHolder = new ItemHolder(v);

        handleToolbar(mItemHolder.toolbar);

        // Pages are child fragments of this fragment, so they are managed along with it rather
        // than directly by the activity.
        mPageAdapter = new OffersPageAdapter(getChildFragmentManager());

        mItemHolder.viewPager.setAdapter(mPageAdapter);

        MaterialTab tab = mItemHolder.tabHost.newTab();

        tab.setText(getResources().getString(R.string.tab_ralbetor_offers)).setTabListener(this);
        // The offers tab takes position 0, matching the adapter's first page.
        tab.setPosition(POSITION_TAB_HOSEEVA_OFFERS);

        // Page 0 is current at start, so this hides the filter button.
        configFilter(POSITION_TAB_HOSEEVA_OFFERS);

        mItemHolder.tabHost.addTab(tab);
        mItemHolder.viewPager.addOnPageChangeListener(this);

        mItemHolder.find.setOnClickListener(this);
        mItemHolder.filter.setOnClickListener(this);

        // Both buttons start hidden. find appears once categories load; filter appears only when
        // configFilter sees a category page.
        mItemHolder.find.setVisibility(View.INVISIBLE);
        mItemHolder.filter.setVisibility(View.INVISIBLE);

        // The strip stays hidden while it would hold only the single offers tab.
        mItemHolder.tabHost.setVisibility(View.GONE);

        // Registered with the activity's loader manager under a fixed id. If a loader with that id
        // already exists it is reused, and its last result may be delivered again instead of a new
        // load starting.
        getActivity().getSupportLoaderManager().initLoader(LoaderParams.ID_VIATOR_CATEGORIES, new Bundle(), this);

        return v;
    }

    @Override
    public Loader<BaseLoaderResult> onCreateLoader(int id, Bundle args) {

        // loader id of the Viator categories loader
        if (id == LoaderParams.ID_VIATOR_CATEGORIES) {
            mLoader = new ViatorCategoriesLoader(getContext());
            // forceLoad starts the background load right away instead of waiting for the loader's
            // own start handling.
            mLoader.forceLoad();
            return mLoader;
        }

        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<BaseLoaderResult> loader, BaseLoaderResult data) {
        if (loader instanceof ViatorCategoriesLoader) {
            // The cast relies on ViatorCategoriesLoader always producing a ViatorCategoriesResult.
            ViatorCategoriesResult result = (ViatorCategoriesResult) data;

            if (Settings.LOG) {
                Logger.d(TAG, "result: " + result.isSuccess);
            }

            if (result.isSuccess) {
                if (Settings.LOG) {
                    Logger.d(TAG, "loaded categories: " + result.getList().size());
                }

                // Only the first successful, non-empty result builds tabs; an empty list leaves
                // the strip and find hidden. Positions continue after the offers tab: with three
                // categories the new tabs get 1, 2 and 3.
                if (!mCategoriesLoaded && result.getList().size() > 0) {
                    int position = 0;
                    for (ViatorCategory category : result.getList()) {
                        MaterialTab tab = mItemHolder.tabHost.newTab();
                        tab.setText(category.getGroupName()).setTabListener(this);
                        tab.setPosition(++position);

                        mItemHolder.tabHost.addTab(tab);
                    }

                    mItemHolder.tabHost.notifyDataSetChanged();

                    // The list goes to the adapter before notifyDataSetChanged, so the new page
                    // count includes every category.
                    mPageAdapter.setCategories(result.getList());
                    mCategories = result.getList();

                    mPageAdapter.notifyDataSetChanged();

                    mCategoriesLoaded = true;
                    mItemHolder.tabHost.setVisibility(View.VISIBLE);
                    mItemHolder.find.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Opens the page of the tour type chosen in the filter, once.
     */
    @Override
    public void onResume() {
        super.onResume();
        long categoryId = ViatorCollection.getInstance().getFilterCategoryId();
        // Example: if the stored id matches the category at list index 2, page 3 opens. The id is
        // then reset to 0, so a later resume does not jump again.
        for (int i = 0; mCategories != null && i < mCategories.size(); i++) {
            if (mCategories.get(i).getId() == categoryId) {
                mItemHolder.viewPager.setCurrentItem(i + 1);
                ViatorCollection.getInstance().setFilterCategoryId(0);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseLoaderResult> loader) {

    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        // Tab positions and page indexes were assigned in the same order, so the tab position can
        // be used directly as the page.
        mItemHolder.viewPager.setCurrentItem(tab.getPosition());
        configFilter(tab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ignore
    }

    @Override
    public void onPageSelected(int position) {
        // The reverse sync: a swipe selects the tab at the same index and updates the filter
        // button.
        mItemHolder.tabHost.setSelectedNavigationItem(position);
        configFilter(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // ignore
    }

    /**
     * Shows the filter button on every page except the fixed offers page at index 0.
     */
    private void configFilter(int position) {
        if (position == POSITION_TAB_HOSEEVA_OFFERS) {
            mItemHolder.filter.setVisibility(View.INVISIBLE);
        } else {
            mItemHolder.filter.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // Matched by view id, because both buttons share this listener.
        if (v.getId() == mItemHolder.find.getId()) {
            IntentWrapper.openFindOffers(getContext());
        } else if (v.getId() == mItemHolder.filter.getId()) {
            IntentWrapper.openViatorFilter(getContext());
        }
    }

    /**
     * Refreshes the fixed offers page from outside. It treats adapter page 0 as a
     * RalbetorOffersListFragment, rebuilds its adapter and shows its data. It returns early before
     * the view has created the adapter, and any exception thrown along the way is caught and
     * dropped.
     */
    public void updateRalbetorOffers() {
        try {
            if (mPageAdapter == null) {
                return;
            }
            RalbetorOffersListFragment fragment = (RalbetorOffersListFragment) mPageAdapter.getItem(0);

            if (fragment == null) {
                return;
            }

            fragment.createUpdateAdapter();
            fragment.showData();
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the layout's views once, so the callbacks can reach them without further searches.
     */
    private class ItemHolder {

        public final Toolbar toolbar;
        public final MaterialTabHost tabHost;
        public final ViewPager viewPager;

        public final View find;
        public final View filter;

        public ItemHolder(View v) {
            toolbar = (Toolbar) v.findViewById(R.id.toolbar);
            tabHost = (MaterialTabHost) v.findViewById(R.id.tabHost);
            viewPager = (ViewPager) v.findViewById(R.id.viewPager);

            find = v.findViewById(R.id.find);
            filter = v.findViewById(R.id.filter);
        }
    }
}
