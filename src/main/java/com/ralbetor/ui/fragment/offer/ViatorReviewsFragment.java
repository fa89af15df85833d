/*
 * Lists reviews for one tour, whose code comes from the fragment arguments. Reviews already cached
 * in ViatorCollection are shown at once. Otherwise a progress bar shows while a GET_OFFER_REVIEWS
 * request goes over the Bus, and onGetOfferReviews reads the collection again for the same code.
 * showReviews hides the progress bar, hands the list to the adapter, and shows an empty-state view
 * for a null or empty list.
 */
package com.ralbetor.ui.fragment.offer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.R;
import com.ralbetor.api.entities.viator.ViatorOfferReviewEntity;
import com.ralbetor.data.collection.ViatorCollection;
import com.ralbetor.ui.adapter.ViatorReviewsAdapter;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.utils.bus.BusEventWrapper;

import java.util.List;

public class ViatorReviewsFragment extends BaseToolbarFragment implements BusResultReceiver {

  private ViewHolder mViewHolder;
  private String mCode;
  private ViatorReviewsAdapter mAdapter;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_viator_reviews, container, false);
    mViewHolder = new ViewHolder(view);
    handleToolbar(mViewHolder.toolbar);

    // A vertical, non-reversed list.
    mViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

    mCode = getArguments().getString("code");

    mAdapter = new ViatorReviewsAdapter();
    mViewHolder.recyclerView.setAdapter(mAdapter);
    mAdapter.notifyDataSetChanged();

    // With no code there is nothing to load, so the activity is closed.
    if (TextUtils.isEmpty(mCode)) {
      getActivity().supportFinishAfterTransition();
    } else {

      // Checks the cache before reading it, so a request is sent only when no reviews are stored
      // for this code.
      if (ViatorCollection.getInstance().containsViatorOfferReviews(mCode)) {
        showReviews(ViatorCollection.getInstance().getViatorOfferReviews(mCode));
      } else {
        mViewHolder.progress.setVisibility(View.VISIBLE);
        // Subscribed before sending, so a quick result is not missed; onStart keeps it.
        Bus.subscribe(this);
        BusEventWrapper.sendEventGetViatorReviews(mCode);
      }
    }

    return view;
  }

  @Override public void onStart() {
    super.onStart();
    Bus.subscribe(this);
  }

  @Override public void onStop() {
    super.onStop();
    Bus.unSubscribe(this);
  }

  @BusEvent.EventTakerResult("GET_OFFER_REVIEWS") public void onGetOfferReviews(
      BusEvent busEvent) {
    // Reads the reviews from the collection for mCode, not from the event payload.
    showReviews(ViatorCollection.getInstance().getViatorOfferReviews(mCode));
  }

  private void showReviews(List<ViatorOfferReviewEntity> reviews) {
    mViewHolder.progress.setVisibility(View.GONE);
    mAdapter.updateList(reviews);
    mAdapter.notifyDataSetChanged();

    // A null list and an empty list both show the no-reviews view.
    if (reviews == null || reviews.size() == 0) {
      mViewHolder.noReviews.setVisibility(View.VISIBLE);
    } else {
      mViewHolder.noReviews.setVisibility(View.GONE);
    }
  }

  private class ViewHolder {
    public final Toolbar toolbar;
    public final RecyclerView recyclerView;
    public final ProgressBar progress;
    public final View noReviews;

    public ViewHolder(View view) {
      toolbar = (Toolbar) view.findViewById(R.id.toolbar);
      recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
      progress = (ProgressBar) view.findViewById(R.id.progress);
      noReviews = view.findViewById(R.id.no_reviews);
    }
  }
}
