/*
 * Shows one page of offers for a single category in a vertical list. The hosting code must call
 * setCategory and setPosition before the view is created, because the position picks the loader id
 * and the category goes into the loader. The loader's result replaces the adapter's offers, and a
 * tap on an offer opens its preview. The loader is subscribed to events while the view exists and
 * unsubscribed in onDestroyView.
 */
package com.ralbetor.ui.fragment.offer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.R;
import com.ralbetor.api.entities.viator.ViatorOffer;
import com.ralbetor.data.database.table.ViatorCategory;
import com.ralbetor.data.loader.LoaderParams;
import com.ralbetor.data.loader.ViatorOffersLoader;
import com.ralbetor.data.loader.result.BaseLoaderResult;
import com.ralbetor.data.loader.result.ViatorOffersResult;
import com.ralbetor.ui.adapter.ViatorOffersAdapter;
import com.ralbetor.utils.IntentWrapper;

public class ViatorOffersListFragment extends Fragment implements LoaderManager.LoaderCallbacks<BaseLoaderResult>, ViatorOffersAdapter.Listener {

    /**
     * The page index, set through setPosition, used as the offset of this page's loader id.
     */
    private int mPosition;
    private ViatorCategory mViatorCategory;

    private ItemHolder mItemHolder;
    private ViatorOffersAdapter mAdapter;

    private ViatorOffersLoader mLoader;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viator_offers, container, false);

        mItemHolder = new ItemHolder(view);
        mItemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new ViatorOffersAdapter(this);
        // The loader id asked for next is ID_VIATOR_OFFERS + mPosition, so position 2 uses
        // ID_VIATOR_OFFERS + 2. Pages at different positions get separate loaders, but one at a
        // position already used gets back that existing loader without onCreateLoader running.
        mItemHolder.recyclerView.setAdapter(mAdapter);

        // each page uses its own loader id, starting at 100
        mLoader = (ViatorOffersLoader) getActivity().getSupportLoaderManager().initLoader(LoaderParams.ID_VIATOR_OFFERS + mPosition, new Bundle(), this);

        // Done after initLoader, which hands back the loader the manager runs, so subscribing
        // targets that instance.
        mLoader.subscribeEventListener();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the subscribeEventListener in onCreateView.
        if (mLoader != null) {
            mLoader.unSubscribeEventListener();
        }
    }

    public void setCategory(ViatorCategory category) {
        mViatorCategory = category;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public Loader<BaseLoaderResult> onCreateLoader(int id, Bundle args) {
        if (id == LoaderParams.ID_VIATOR_OFFERS + mPosition) {
            // The category is captured when the loader is created, so a later setCategory does not
            // change a loader that already exists.
            mLoader = new ViatorOffersLoader(getActivity(), mViatorCategory);
            mLoader.forceLoad();

            return mLoader;
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<BaseLoaderResult> loader, BaseLoaderResult data) {
        // The cast expects a ViatorOffersResult; the offers go to the adapter without a success
        // check.
        ViatorOffersResult result = (ViatorOffersResult) data;
        mAdapter.update(result.getOffers());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<BaseLoaderResult> loader) {

    }

    @Override
    public void onViatorOfferClick(ViatorOffer offer) {
        // Only the tapped offer is passed on to open its preview.
        IntentWrapper.openViatorOfferPreview(getActivity(), offer);
    }

    private class ItemHolder {

        public final RecyclerView recyclerView;

        public ItemHolder(View view) {
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        }
    }
}
