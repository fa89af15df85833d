/*
 * Shows the tour grades of one offer, keyed by the "code" intent extra, with a spinning progress
 * image until they are ready. The offer view comes from the shared ViatorCollection cache when
 * present. Otherwise a GET_OFFER_VIEW bus request goes out, and onGetOfferView either fills the
 * list or offers a retry dialog. Tapping a grade stores it in the shared BuyOfferInfo and opens
 * the date screen; when the cache lacks availability dates, they are first fetched through
 * GET_OFFER_AVAILABILITY behind a progress dialog. Bus results reach this fragment only while it
 * is subscribed, from onCreateView or onStart until onStop.
 */
package com.ralbetor.ui.fragment.offer;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.R;
import com.ralbetor.api.entities.viator.ViatorTourGradeEntity;
import com.ralbetor.api.entities.viator.ViatorViewEntity;
import com.ralbetor.api.exception.ErrorException;
import com.ralbetor.data.collection.ViatorCollection;
import com.ralbetor.data.entity.BuyOfferInfo;
import com.ralbetor.ui.adapter.ViatorTourGradeAdapter;
import com.ralbetor.ui.dialog.DialogBuilder;
import com.ralbetor.ui.dialog.ProgressDialogFragment;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.utils.IntentWrapper;
import com.ralbetor.utils.bus.BusEventWrapper;

import java.util.List;

public class ViatorTourGradesFragment extends BaseToolbarFragment implements View.OnClickListener, BusResultReceiver, ViatorTourGradeAdapter.Listener {

    private ViewHolder mViewHolder;

    private ViatorTourGradeAdapter mAdapter;

    /**
     * Purchase state read from the intent and handed on to the date and questions screens;
     * onTourGradeClick writes the chosen grade into it before leaving.
     */
    private BuyOfferInfo mBuyOfferInfo;

    /**
     * Offer code that keys every cache lookup and every bus request made here.
     */
    private String mCode;

    /**
     * Created once in onCreateView, shown while availability dates load, and dismissed when their
     * result arrives.
     */
    private ProgressDialogFragment mProgressDlg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_viator_tour_grades, container, false);

        mViewHolder = new ViewHolder(root);

        // The intent must carry both extras, since mBuyOfferInfo is dereferenced unconditionally
        // further down.
        mBuyOfferInfo = (BuyOfferInfo) getActivity().getIntent().getParcelableExtra("buy_offer_info");

        mCode = getActivity().getIntent().getStringExtra("code");

        handleToolbar(mViewHolder.toolbar);

        mViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        mAdapter = new ViatorTourGradeAdapter(this);
        mViewHolder.recyclerView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();

        // The spinner starts before the lookup because showTourGrades stops it on both the cached
        // path and the fetched path.
        startProgressAnimation();

        ViatorViewEntity viatorViewEntity = ViatorCollection.getInstance().getViatorOfferView(mCode);

        if (viatorViewEntity != null) {
            showTourGrades(viatorViewEntity.tourGrades);
        } else {
            // Subscribed before sending, so a quick result is not missed; onStart keeps it.
            Bus.subscribe(this);
            BusEventWrapper.sendEventGetViatorViews(mCode);
        }

        // Must exist before any grade can be tapped, since onTourGradeClick shows it without a
        // null check.
        mProgressDlg = new ProgressDialogFragment();

        // Back from the travellers step, the chosen grade and date can go on as they are.
        if (mBuyOfferInfo.getBuyDate() != null) {
            mViewHolder.continueContainer.setVisibility(View.VISIBLE);
            mViewHolder.continueContainer.setOnClickListener(this);
        }

        return root;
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

    @Override
    public void onClick(View view) {
        if (view.getId() == mViewHolder.continueContainer.getId()) {
            // Skips grade and date selection and goes straight to the questions step with the
            // stored purchase state.
            IntentWrapper.openViatorQuestions(getActivity(), mCode, mBuyOfferInfo);
        }
    }

    // Progress
    private void startProgressAnimation() {
        mViewHolder.progress.setVisibility(View.VISIBLE);
        mViewHolder.progress.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate));
    }

    // Progress
    private void stopProgressAnimation() {
        // The drawable is cleared here and restored from ViewHolder.progressDrawable on retry;
        // getAnimation() is dereferenced, so a call must follow startProgressAnimation or the
        // retry handler.
        mViewHolder.progress.setImageDrawable(null);
        mViewHolder.progress.getAnimation().reset();
        mViewHolder.progress.setVisibility(View.GONE);
    }

    /**
     * Used by both the cache path and the bus result, so the spinner always stops before the list
     * appears.
     */
    private void showTourGrades(List<ViatorTourGradeEntity> list) {
        stopProgressAnimation();

        mAdapter.updateList(list);
        mAdapter.notifyDataSetChanged();
    }

    @BusEvent.EventTakerResult(value = "GET_OFFER_VIEW")
    public void onGetOfferView(BusEvent busEvent) {
        if (busEvent.resultCode == Activity.RESULT_OK) {
            // On success the grades are read back from the shared collection by code rather than
            // from the event bundle.
            showTourGrades(ViatorCollection.getInstance().getViatorOfferView(mCode).tourGrades);
        } else {
            stopProgressAnimation();
            // A failure carries an ErrorException under the "exception" key; the spinner is
            // stopped before the dialog offers a retry.
            showTourGradeErrorDialog((ErrorException) busEvent.bundleOutput.getSerializable("exception"));
        }
    }

    private void showTourGradeErrorDialog(ErrorException exception) {
        DialogBuilder.showErrorDialog(getFragmentManager(),
                R.string.exception_viator_tour_grades,
                exception,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Retry repeats the start of onCreateView inline: it restores the drawable
                        // cleared by stopProgressAnimation, shows and spins it, then resends the
                        // request, whose result returns through onGetOfferView.
                        mViewHolder.progress.setImageDrawable(mViewHolder.progressDrawable);
                        mViewHolder.progress.setVisibility(View.VISIBLE);
                        mViewHolder.progress.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate));

                        BusEventWrapper.sendEventGetViatorViews(mCode);
                    }
                });
    }

    @BusEvent.EventTakerResult(value = "GET_OFFER_AVAILABILITY")
    public void onGetOfferAvailability(BusEvent busEvent) {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
        }

        if (busEvent.resultCode == Activity.RESULT_OK) {
            IntentWrapper.openSelectDate(getActivity(), mCode, mBuyOfferInfo);
            // Finishing here keeps back navigation from the date screen from returning to this
            // list.
            getActivity().finish();
        } else {
            ErrorException exception = (ErrorException) busEvent.bundleOutput.getSerializable("exception");

            // There is no retry here; the user can tap a grade again to resend the request.
            DialogBuilder.showErrorDialog(getFragmentManager(),
                    R.string.exception_viator_availability_dates,
                    exception);
        }
    }

    @Override
    public void onTourGradeClick(ViatorTourGradeEntity tourGradeEntity) {
        // The grade is stored before either branch, so the date screen receives it whether or not
        // dates had to be fetched.
        mBuyOfferInfo.setTourGradeEntity(tourGradeEntity);

        // Dates already cached for this code skip the request and open the date screen at once,
        // finishing this screen just as the bus path does.
        if (ViatorCollection.getInstance().containsViatorAvailabilityDates(mCode)) {
            IntentWrapper.openSelectDate(getActivity(), mCode, mBuyOfferInfo);
            getActivity().finish();
        } else {
            // The dialog stays up until onGetOfferAvailability dismisses it and either opens the
            // date screen or shows an error.
            mProgressDlg.setMessage(R.string.viator_finding_dates).show(getActivity().getSupportFragmentManager(), null);
            BusEventWrapper.sendEventGetViatorAvailabilityDates(mCode);
        }
    }

    /**
     * Looks up the layout's views once; progressDrawable keeps the original spinner image so it
     * survives stopProgressAnimation clearing the ImageView.
     */
    private class ViewHolder {
        public final Toolbar toolbar;
        public final View continueContainer;
        public final RecyclerView recyclerView;
        public final ImageView progress;
        public final Drawable progressDrawable;

        public ViewHolder(View root) {
            toolbar = (Toolbar) root.findViewById(R.id.toolbar);

            continueContainer = root.findViewById(R.id.continue_container);
            recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
            progress = (ImageView) root.findViewById(R.id.progress);
            progressDrawable = progress.getDrawable();
        }
    }

}
