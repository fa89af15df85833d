/*
 * Builds a tours filter screen with two collapsible lists, one of tour categories and one of
 * locations, plus a location search box and a deals-only switch. Both lists are filled by loaders
 * registered on the activity's LoaderManager, and onLoadFinished hands each result to the matching
 * adapter. The adapters call back into this fragment when a row is picked. A location pick is
 * written to fields and MainPreferences, and a category pick goes to the ViatorCollection
 * singleton. The locations loader is subscribed to events while the view exists, and onDestroyView
 * unsubscribes it.
 */
package com.ralbetor.ui.fragment.offer;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import com.ralbetor.R;
import com.ralbetor.config.Settings;
import com.ralbetor.data.collection.ViatorCollection;
import com.ralbetor.data.loader.LoaderParams;
import com.ralbetor.data.loader.ViatorCategoriesLoader;
import com.ralbetor.data.loader.ViatorLocationsLoader;
import com.ralbetor.data.loader.result.BaseLoaderResult;
import com.ralbetor.data.loader.result.ViatorCategoriesResult;
import com.ralbetor.data.loader.result.ViatorLocationsResult;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.ui.adapter.ViatorFilterCategoryAdapter;
import com.ralbetor.ui.adapter.ViatorFilterLocationAdapter;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.utils.Logger;

public class ViatorFilterFragment extends BaseToolbarFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<BaseLoaderResult>, ViatorFilterLocationAdapter.Listener, ViatorFilterCategoryAdapter.Listener, TextWatcher {

    private static final String TAG = "ViatorFilterFragment";

    private ViewHolder mViewHolder;

    private ViatorFilterCategoryAdapter mCategotyAdapter;
    private ViatorFilterLocationAdapter mLocationAdapter;

    private ViatorCategoriesLoader mCategoryLoader;
    private ViatorLocationsLoader mLocationLoader;

    /**
     * Set only by onLocationSelected, together with the matching MainPreferences values.
     */
    private long mSelectedLocationId;
    private long mSelectedLocationDestinationId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_viator_filter, container, false);
        mViewHolder = new ViewHolder(view);

        handleToolbar(mViewHolder.toolbar);

        mViewHolder.tourType.setOnClickListener(this);
        mViewHolder.toursNearMe.setOnClickListener(this);
        mViewHolder.freeThingsToDo.setOnClickListener(this);
        mViewHolder.dealsOnly.setOnClickListener(this);
        mViewHolder.switchDealsOnly.setOnClickListener(this);
        // The switch starts from the stored deals-only choice, so reopening the screen shows the
        // last setting.
        mViewHolder.switchDealsOnly.setChecked(MainPreferences.getViatorDealsOnly());

        // Both lists scroll vertically and are shown or hidden by the header clicks in onClick.
        mViewHolder.recyclerViewTourTypes.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mViewHolder.recyclerViewToursNearMe.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // loader 6: categories, loader 7: locations
        getActivity().getSupportLoaderManager().initLoader(LoaderParams.ID_VIATOR_CATEGORIES, new Bundle(), this);
        // initLoader reuses an existing loader with the same id and then skips onCreateLoader, so
        // the location loader is kept from its answer and subscribed again here.
        mLocationLoader = (ViatorLocationsLoader) getActivity().getSupportLoaderManager().initLoader(LoaderParams.ID_VIATOR_LOCATIONS, new Bundle(), this);
        mLocationLoader.subscribeEventListener();

        // The adapters start empty and get their rows only when onLoadFinished passes a loader
        // result to them.
        mCategotyAdapter = new ViatorFilterCategoryAdapter(this);
        mViewHolder.recyclerViewTourTypes.setAdapter(mCategotyAdapter);
        mCategotyAdapter.notifyDataSetChanged();

        mLocationAdapter = new ViatorFilterLocationAdapter(this);
        mViewHolder.recyclerViewToursNearMe.setAdapter(mLocationAdapter);
        mLocationAdapter.notifyDataSetChanged();

        // The watcher is added after mLocationLoader is assigned, so typing can reach the loader.
        mViewHolder.search.addTextChangedListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the subscribeEventListener done in onCreateView and onCreateLoader.
        if (mLocationLoader != null) {
            mLocationLoader.unSubscribeEventListener();
        }
    }

    @Override
    public void onClick(View v) {
        // The two lists behave as an accordion: tapping an open header closes its list, and
        // opening one list closes the other.
        if (v.getId() == mViewHolder.tourType.getId()) {
            if (mViewHolder.recyclerViewTourTypes.getVisibility() == View.VISIBLE) {
                mViewHolder.recyclerViewTourTypes.setVisibility(View.GONE);
            } else {
                mViewHolder.recyclerViewTourTypes.setVisibility(View.VISIBLE);
                mViewHolder.recyclerViewToursNearMe.setVisibility(View.GONE);
            }
        } else if (v.getId() == mViewHolder.toursNearMe.getId()) {
            // The search box is shown and hidden together with the location list, because it only
            // filters locations.
            if (mViewHolder.recyclerViewToursNearMe.getVisibility() == View.VISIBLE) {
                mViewHolder.recyclerViewToursNearMe.setVisibility(View.GONE);
                mViewHolder.search.setVisibility(View.GONE);
            } else {
                mViewHolder.recyclerViewToursNearMe.setVisibility(View.VISIBLE);
                mViewHolder.recyclerViewTourTypes.setVisibility(View.GONE);
                mViewHolder.search.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == mViewHolder.freeThingsToDo.getId()) {

        } else if (v.getId() == mViewHolder.dealsOnly.getId() || v.getId() == mViewHolder.switchDealsOnly.getId()) {
            // A tap on the row toggles its switch, as a tap on the switch itself does. The tour
            // lists reload with the stored choice.
            if (v.getId() == mViewHolder.dealsOnly.getId()) {
                mViewHolder.switchDealsOnly.toggle();
            }
            // The value stored is read back from the switch after any toggle, so both paths store
            // its new state. For example, with the switch off, a tap on the row toggles it on and
            // true is stored. A tap on the switch itself has already flipped it before onClick
            // runs.
            MainPreferences.setViatorDealsOnly(mViewHolder.switchDealsOnly.isChecked());
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke starts a search with the whole current text of the field, not only the
        // changed part passed in s.
        if (mLocationLoader != null) {
            mLocationLoader.search(mViewHolder.search.getText().toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public Loader<BaseLoaderResult> onCreateLoader(int id, Bundle args) {
        // Logging happens only when Settings.LOG is on, here and in onLoadFinished.
        if (Settings.LOG) {
            Logger.d(TAG, "onCreateLoader id=" + id);
        }

        // Each new loader starts fetching at once through forceLoad. Any id other than these two
        // gets null.
        if (id == LoaderParams.ID_VIATOR_CATEGORIES) {
            mCategoryLoader = new ViatorCategoriesLoader(getContext());
            mCategoryLoader.forceLoad();
            return mCategoryLoader;
        } else if (id == LoaderParams.ID_VIATOR_LOCATIONS) {
            mLocationLoader = new ViatorLocationsLoader(getContext());
            mLocationLoader.subscribeEventListener();
            mLocationLoader.forceLoad();

            return mLocationLoader;
        }


        return null;
    }

    @Override
    public void onLoadFinished(Loader<BaseLoaderResult> loader, BaseLoaderResult data) {
        if (Settings.LOG) {
            Logger.d(TAG, "onLoadFinished id=" + loader.getId());
        }

        // Branches on the literal ids 6 and 7, not on the LoaderParams constants used in
        // onCreateLoader, so changing those constants means changing these numbers too.
        if (loader.getId() == 6) {
            ViatorCategoriesResult result = (ViatorCategoriesResult) data;

            // The list goes to the adapter whatever isSuccess says; only the count log depends on
            // success.
            mCategotyAdapter.updateList(result.getList());
            mCategotyAdapter.notifyDataSetChanged();

            if (result.isSuccess && Settings.LOG) {
                Logger.d(TAG, "onLoadFinished categories count=" + result.getList().size());
            }
        } else if (loader.getId() == 7) {
            ViatorLocationsResult result = (ViatorLocationsResult) data;

            mLocationAdapter.updateList(result.getList());
            mLocationAdapter.notifyDataSetChanged();

            if (result.isSuccess && Settings.LOG) {
                Logger.d(TAG, "onLoadFinished locations count=" + result.getList().size());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseLoaderResult> loader) {
    }

    /**
     * Stores the chosen ids, also where the list and ViatorUtils read them. notifyDataSetChanged
     * rebinds every row, not only the two whose selection changed.
     */
    @Override
    public void onLocationSelected(long locationId, long destinationId) {
        // The ids are written to both the fields and MainPreferences, so the choice outlives this
        // fragment.
        mSelectedLocationId = locationId;
        mSelectedLocationDestinationId = destinationId;
        MainPreferences.setViatorLocationId(locationId);
        MainPreferences.setViatorLocationDestinationId(destinationId);

        mLocationAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the chosen tour type for the offers screen, which opens its page on return.
     */
    @Override
    public void onCategorySelected(long categoryId) {
        // The category id lives in the ViatorCollection singleton, not in this fragment, so other
        // screens reading that singleton see it. The rebind lets the adapter show the new
        // selection.
        ViatorCollection.getInstance().setFilterCategoryId(categoryId);

        mCategotyAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the views once per created view. The casts require the layout's views with these
     * ids to be a Toolbar, RecyclerView, Switch and EditText.
     */
    private class ViewHolder {
        public final Toolbar toolbar;

        public final RecyclerView recyclerViewTourTypes;
        public final RecyclerView recyclerViewToursNearMe;

        public final View tourType;
        public final View toursNearMe;
        public final View freeThingsToDo;
        public final View dealsOnly;

        public final Switch switchFreeThingsToDo;
        public final Switch switchDealsOnly;

        public final EditText search;

        public ViewHolder(View view) {
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            recyclerViewTourTypes = (RecyclerView) view.findViewById(R.id.recycler_view_tour_types);
            recyclerViewToursNearMe = (RecyclerView) view.findViewById(R.id.recycler_view_tours_near_me);

            tourType = view.findViewById(R.id.tour_type);
            toursNearMe = view.findViewById(R.id.tours_near_me);
            freeThingsToDo = view.findViewById(R.id.free_things_to_do);
            dealsOnly = view.findViewById(R.id.deals_only);

            switchFreeThingsToDo = (Switch) view.findViewById(R.id.switch_free_things_to_do);
            switchDealsOnly = (Switch) view.findViewById(R.id.switch_deals_only);

            search = (EditText) view.findViewById(R.id.search_text);
        }
    }
}
