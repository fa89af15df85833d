/*
 * Searches offers by text, lists the results and opens a preview when one is tapped. The keyboard
 * search action sends a SEARCH_OFFERS bus event and shows the spinner, and onSearchOffers fills
 * the adapter and hides the spinner again. The fragment listens on the bus only between onStart
 * and onStop.
 */
package com.ralbetor.ui.fragment.offer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.R;
import com.ralbetor.api.entities.viator.ViatorOffer;
import com.ralbetor.ui.adapter.ViatorOffersAdapter;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.utils.IntentWrapper;
import com.ralbetor.utils.KeyboardUtils;
import com.ralbetor.utils.bus.BusEventWrapper;

import java.util.ArrayList;

public class FindOfferFragment extends BaseToolbarFragment implements TextView.OnEditorActionListener, BusResultReceiver, 
        ViatorOffersAdapter.Listener {

    private ViewHolder mViewHolder;
    private ViatorOffersAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_offers, container, false);
        mViewHolder = new ViewHolder(view);

        handleToolbar(mViewHolder.toolbar);
        mViewHolder.searchText.setOnEditorActionListener(this);

        mViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new ViatorOffersAdapter(this);
        mViewHolder.recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // hideProgress shows the empty message because the adapter starts empty, so the next line
        // hides it again; the message therefore appears only after a search.
        hideProgress();
        mViewHolder.noOffers.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bus.subscribe(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Bus.unSubscribe(this);
    }

    private void showProgress() {
        mViewHolder.progress.setVisibility(View.VISIBLE);
        mViewHolder.noOffers.setVisibility(View.GONE);
        // The list stays visible during a search, so earlier results remain on screen under the
        // spinner.
        mViewHolder.recyclerView.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        mViewHolder.progress.setVisibility(View.GONE);
        mViewHolder.recyclerView.setVisibility(View.VISIBLE);
        // The empty message depends only on the adapter count, so a failed first search also shows
        // it.
        if (mAdapter.getItemCount() == 0) {
            mViewHolder.noOffers.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.noOffers.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // The keyboard is hidden for any editor action, but only the search action on the search
        // field starts a query.
        KeyboardUtils.hideKeyBoard(getActivity());

        if (view == mViewHolder.searchText && actionId == EditorInfo.IME_ACTION_SEARCH) {
            BusEventWrapper.sendEventSearchOffers(mViewHolder.searchText.getText().toString());
            showProgress();
            return true;
        }
        return false;
    }

    @BusEvent.EventTakerResult("SEARCH_OFFERS")
    public void onSearchOffers(BusEvent event) {
        // Only a successful result replaces the list; either way the spinner is hidden afterwards.
        if (event.resultCode == Activity.RESULT_OK) {
            ArrayList<ViatorOffer> array = event.bundleOutput.getParcelableArrayList("array");
            mAdapter.update(array);
            mAdapter.notifyDataSetChanged();
        }
        hideProgress();
    }
    
    @Override
    public void onViatorOfferClick(ViatorOffer offer) {
        // Opens a preview screen for the tapped offer through IntentWrapper.
        IntentWrapper.openViatorOfferPreview(getActivity(), offer);
    }

    private class ViewHolder {
        public final Toolbar toolbar;
        public final RecyclerView recyclerView;
        public final ProgressBar progress;
        public final View noOffers;
        public final EditText searchText;

        public ViewHolder(View root) {
            toolbar = (Toolbar)root.findViewById(R.id.toolbar);
            recyclerView = (RecyclerView)root.findViewById(R.id.recycler_view);
            progress = (ProgressBar)root.findViewById(R.id.progress);
            noOffers = root.findViewById(R.id.no_reviews);
            searchText = (EditText)root.findViewById(R.id.search_text);

        }
    }
}
