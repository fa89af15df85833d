/*
 * Shows a tour offer taken from the hosting activity's "offer" intent extra, with a one-image
 * pager, rating, review count and summary, and a details block of departure, voucher, operating
 * days, duration and return that comes from ViatorCollection. If the collection has no details for
 * the offer's code yet, the fragment subscribes to the Bus, sends a request and shows an animated
 * progress image until onGetOfferView reads the collection and fills the block. Otherwise the
 * block is filled at once. Bus subscription also follows onStart and onStop. The offer is saved to
 * the instance state and rendered again from it in onActivityCreated.
 */
package com.ralbetor.ui.fragment.preview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.R;
import com.ralbetor.api.entities.viator.ViatorOffer;
import com.ralbetor.api.entities.viator.ViatorViewEntity;
import com.ralbetor.data.collection.PaymentMethodsCollection;
import com.ralbetor.data.collection.ViatorCollection;
import com.ralbetor.data.database.table.Image;
import com.ralbetor.data.entity.BuyOfferInfo;
import com.ralbetor.ui.adapter.ImagesSlidePageAdapter;
import com.ralbetor.ui.dialog.AlertDialogFragment;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.ui.widget.ViatorOfferRatingView;
import com.ralbetor.ui.widget.pulltozoomview.PullToZoomScrollViewEx;
import com.ralbetor.utils.IntentWrapper;
import com.ralbetor.utils.bus.BusEventWrapper;

import java.util.ArrayList;

public class ViatorOfferPreviewFragment extends BaseToolbarFragment implements View.OnClickListener, BusResultReceiver {

    private ViewHolder mViewHolder;
    /**
     * Read from the activity intent in onCreateView and overwritten from saved state in
     * onActivityCreated, and handlers dereference it without null checks.
     */
    private ViatorOffer mViatorOffer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_viator_offer_preview, container, false);

        View zoomView = inflater.inflate(R.layout.include_viator_offer_preview_zoom, container, false);
        View contentView = inflater.inflate(R.layout.include_viator_offer_preview_content, container, false);

        mViewHolder = new ViewHolder(root, zoomView, contentView);
        mViewHolder.scrollView.setZoomView(zoomView);
        mViewHolder.scrollView.setScrollContentView(contentView);
        mViewHolder.scrollView.setZoomEnabled(true);
        mViewHolder.scrollView.setParallax(true);


        handleToolbar(mViewHolder.toolbar);

        // Comes from the activity's intent, not from the fragment arguments.
        mViatorOffer = getActivity().getIntent().getParcelableExtra("offer");

        // The animation must be attached here because showViatorViewInfo resets it through
        // getAnimation.
        mViewHolder.progress.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate));

        if (mViatorOffer == null) {
            // Without an offer the activity is finished, but the inflated view is still returned
            // with nothing rendered.
            getActivity().finish();
        } else {

            // A null entry for this code means the details have not been fetched yet.
            if(ViatorCollection.getInstance().getViatorOfferView(mViatorOffer.getCode()) == null) {
                // Subscribed before sending, so a quick result is not missed; onStart keeps it.
                Bus.subscribe(this);
                // The answer comes back as a GET_OFFER_VIEW bus result handled by onGetOfferView.
                BusEventWrapper.sendEventGetViatorViews(mViatorOffer.getCode());
            } else {
                showViatorViewInfo(ViatorCollection.getInstance().getViatorOfferView(mViatorOffer.getCode()));
            }
            // Runs after the details branch, so when details were cached, the offer's own duration
            // text overwrites the one just set from the details.
            showInfo();
        }


        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onActivityCreated can restore and render the offer after the fragment is
        // recreated.
        outState.putParcelable("offer", mViatorOffer);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On first creation nothing was saved and onCreateView has already rendered the offer.
        if (savedInstanceState == null) {
            return;
        }
        mViatorOffer = savedInstanceState.getParcelable("offer");
        showInfo();
    }

    /**
     * Stops and hides the progress image and shows the details container before filling it, so
     * even a null entry ends the loading state, leaving the layout defaults and a toast.
     */
    private void showViatorViewInfo(@NonNull ViatorViewEntity viatorOfferView) {
        mViewHolder.progress.setImageDrawable(null);
        mViewHolder.progress.getAnimation().reset();
        mViewHolder.progress.setVisibility(View.GONE);
        mViewHolder.progressContainer.setVisibility(View.GONE);
        mViewHolder.viatorViewContainer.setVisibility(View.VISIBLE);

        if (viatorOfferView != null) {
            mViewHolder.departureTime.setText(Html.fromHtml(viatorOfferView.departureTime));
            mViewHolder.departurePoint.setText(Html.fromHtml(viatorOfferView.departurePoint));
            // The voucher text is set as plain text, while the other detail fields are parsed as
            // HTML.
            mViewHolder.voucherInfo.setText(viatorOfferView.voucherRequirements);
            mViewHolder.operates.setText(Html.fromHtml(viatorOfferView.operates));
            // This shares the duration view with showInfo, so the text that is set later wins:
            // cached details are overwritten by the offer's duration, but details that arrive over
            // the bus replace it.
            mViewHolder.duration.setText(Html.fromHtml(viatorOfferView.duration));
            mViewHolder.returnDetails.setText(Html.fromHtml(viatorOfferView.returnDetails));
        } else {
            Toast.makeText(getActivity(), R.string.exception_viator_view, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The pager gets a single image built from the thumbnail URL, and the method is a no-op
     * without an offer.
     */
    private void showInfo() {
        if(mViatorOffer == null)
            return;

        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(mViatorOffer.getThumbnailURL()));

        ImagesSlidePageAdapter adapter = new ImagesSlidePageAdapter(getActivity(), images);
        mViewHolder.pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        mViewHolder.description.setText(mViatorOffer.getShortDescription());
        mViewHolder.location.setText(mViatorOffer.getPrimaryDestinationName());
        mViewHolder.duration.setText(mViatorOffer.getDuration());
        mViewHolder.tourCode.setText(mViatorOffer.getCode());
        // The rating goes through its string form into a Float, so a rating of 4.5 becomes "4.5"
        // and then 4.5f.
        mViewHolder.rating.setRating(Float.valueOf(String.valueOf(mViatorOffer.getRating())));
        // The review count is formatted into the reviews string, so 12 reviews passes "12" as the
        // argument.
        mViewHolder.reviews.setText(getResources().getString(R.string.viator_reviews, String.valueOf(mViatorOffer.getReviewCount())));
        mViewHolder.title.setText(mViatorOffer.getTitle());
        // Listeners are attached only once an offer has been rendered, so with no offer these
        // views stay inert.
        mViewHolder.reviewContainer.setOnClickListener(this);
        mViewHolder.bookNow.setOnClickListener(this);

    }


    /**
     * Reads the details from the collection, not from the event, so it shows whatever entry the
     * collection holds for the code when the event arrives.
     */
    @BusEvent.EventTakerResult("GET_OFFER_VIEW")
    public void onGetOfferView(BusEvent event) {
        showViatorViewInfo(ViatorCollection.getInstance().getViatorOfferView(mViatorOffer.getCode()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Ties the subscription to the started state, and onStop removes it.
        Bus.subscribe(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Bus.unSubscribe(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mViewHolder.reviewContainer.getId()) {
            // With zero reviews a toast is shown instead of opening the reviews screen.
            if (mViatorOffer.getReviewCount() == 0) {
                Toast.makeText(getActivity(), R.string.viator_no_reviews_found, Toast.LENGTH_SHORT).show();
                return;
            }
            IntentWrapper.openViatorReviews(getActivity(), mViatorOffer.getCode());
        } else if (v.getId() == mViewHolder.bookNow.getId()) {

            // Booking goes ahead only with a saved payment method, and BuyOfferInfo carries both
            // the offer and its code to the tour-grades screen.
            if (PaymentMethodsCollection.getInstance().isHasPaymentMethod()) {
                BuyOfferInfo offerInfo = new BuyOfferInfo();
                offerInfo.setViatorOffer(mViatorOffer);
                offerInfo.setViatorOfferCode(mViatorOffer.getCode());
                IntentWrapper.openViatorTourGrades(getActivity(),mViatorOffer.getCode(), offerInfo);
            } else {
                // Without a payment method, a dialog asks the user to add one: the positive button
                // opens the add-payment screen with no extra arguments, and the negative button
                // has no listener.
                AlertDialogFragment fragment = new AlertDialogFragment();
                fragment.setTitle(getString(R.string.viator_payment_method_not_exist_title));
                fragment.setMessage(getString(R.string.viator_payment_method_not_exist_text));
                fragment.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentWrapper.openAddPayment(getActivity(), null,  null,  null);
                    }
                });
                fragment.setNegativeButton(getString(R.string.no), null);
                fragment.show(getActivity().getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * Finds views across the three inflated trees: the toolbar, scroll view and buttons in the
     * root, the pager, title, rating and reviews in the zoom header, and the summary, detail
     * fields and progress views in the content.
     */
    private class ViewHolder {
        public final View root;
        public final View share;
        public final View pricing;
        public final View bookNow;
        public final PullToZoomScrollViewEx scrollView;
        public final Toolbar toolbar;
        public final ViewPager pager;
        public final TextView title;
        public final TextView description;
        public final TextView location;
        public final TextView duration;
        public final TextView tourCode;
        public final TextView voucherInfo;
        public final TextView inclusions;

        public final TextView departureTime;
        public final TextView departurePoint;
        public final TextView operates;
        public final TextView returnDetails;

        public final ViatorOfferRatingView rating;
        public final TextView reviews;
        public final View reviewContainer;

        public final View progressContainer;
        public final View viatorViewContainer;
        /**
         * The animated image shown while the details load, which showViatorViewInfo clears and
         * hides.
         */
        public final ImageView progress;

        public ViewHolder(View root,  View zoomView, View contentView) {
            this.root = root;
            this.share = root.findViewById(R.id.share);
            this.pricing = root.findViewById(R.id.pricing);
            this.bookNow = root.findViewById(R.id.book_now);
            this.scrollView = (PullToZoomScrollViewEx) root.findViewById(R.id.scrollView);
            this.toolbar = (Toolbar) root.findViewById(R.id.toolbar);
            this.pager = (ViewPager) zoomView.findViewById(R.id.pager);
            this.title = (TextView) zoomView.findViewById(R.id.title);
            this.description = (TextView) contentView.findViewById(R.id.description);
            this.location = (TextView) contentView.findViewById(R.id.location);
            this.duration = (TextView) contentView.findViewById(R.id.duration);
            this.tourCode = (TextView) contentView.findViewById(R.id.tour_code);
            this.voucherInfo = (TextView) contentView.findViewById(R.id.voucher_code);
            this.inclusions = (TextView) contentView.findViewById(R.id.inclusions);
            this.departureTime = (TextView) contentView.findViewById(R.id.departure_time);
            this.departurePoint = (TextView) contentView.findViewById(R.id.departure_point);
            this.operates = (TextView) contentView.findViewById(R.id.operates);
            this.returnDetails = (TextView) contentView.findViewById(R.id.return_details);
            this.rating = (ViatorOfferRatingView) zoomView.findViewById(R.id.rating);
            this.reviews = (TextView) zoomView.findViewById(R.id.reviews);
            this.reviewContainer = zoomView.findViewById(R.id.review_container);
            this.progressContainer = contentView.findViewById(R.id.progress_container);
            this.viatorViewContainer = contentView.findViewById(R.id.viator_view_container);
            this.progress = (ImageView) contentView.findViewById(R.id.progress);
        }
    }
}
