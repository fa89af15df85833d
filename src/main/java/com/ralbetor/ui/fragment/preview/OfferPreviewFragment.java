/*
 * Shows one offer, passed in the fragment arguments, as a pull-to-zoom screen with an image pager,
 * title, HTML description, store address and map, and then refreshes it through a loader.
 * onCreateView reads the "entity" offer, builds the holder, renders it once through showInfo and
 * restarts the offer loader. On a successful load, onLoadFinished replaces mOffer and renders the
 * screen again. The map arrives later: the holder's ready callback stores the GoogleMap and calls
 * showLocation, while showInfo passes the holder's map field, which stays null until then, so
 * whichever runs later draws the location. Button clicks are dispatched by view id to share, maps,
 * pricing or booking intents.
 */
package com.ralbetor.ui.fragment.preview;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.ralbetor.R;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.loader.GetOfferLoader;
import com.ralbetor.data.loader.LoaderParams;
import com.ralbetor.data.loader.result.BaseLoaderResult;
import com.ralbetor.data.loader.result.GetOfferResult;
import com.ralbetor.ui.adapter.ImagesSlidePageAdapter;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.ui.widget.pulltozoomview.PullToZoomScrollViewEx;
import com.ralbetor.utils.GoogleAnalyticsHelper;
import com.ralbetor.utils.GoogleMapsUtil;
import com.ralbetor.utils.IntentWrapper;

public class OfferPreviewFragment extends BaseToolbarFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<BaseLoaderResult> {

    private static final String TAG = "OfferPreviewFragment";
    private static boolean LOG = Settings.LOG;
    /**
     * Null until onCreateView runs, which is why each lifecycle forwarder checks it before
     * touching the MapView.
     */
    private ItemHolder mItemHolder;
    /**
     * Starts as the argument copy and is replaced by the loaded offer on success, so click
     * handlers and the map callback always read the latest one.
     */
    private Offer mOffer;
    private String mImageUrl;
    private GetOfferLoader mLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "entity" argument must be present, because showInfo and the options check below
        // dereference mOffer without a null check.
        mOffer = getArguments().getParcelable("entity");
        mImageUrl = getArguments().getString("url");
        View root = inflater.inflate(R.layout.fragment_offer_preview, container, false);
        View zoomView = inflater.inflate(R.layout.include_offer_preview_zoom, container, false);
        View contentView = inflater.inflate(R.layout.include_offer_preview_content, container, false);
        mItemHolder = new ItemHolder(root, zoomView, contentView);
        mItemHolder.scrollView.setZoomView(zoomView);
        mItemHolder.scrollView.setScrollContentView(contentView);
        mItemHolder.scrollView.setZoomEnabled(true);
        mItemHolder.scrollView.setParallax(true);
        // The zoom header is sized to the full display width in pixels by a fixed dimension
        // height, so a 1080 px wide display gives a 1080 px wide header.
        DisplayMetrics l_metrics = new DisplayMetrics();
        Display l_display = this.getActivity().getWindowManager().getDefaultDisplay();
        l_display.getMetrics(l_metrics);
        int l_width = l_metrics.widthPixels;
        int height = getResources().getDimensionPixelOffset(R.dimen.bookings_image_height);
        LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(l_width, height);
        mItemHolder.scrollView.setHeaderLayoutParams(localObject);
        handleToolbar(mItemHolder.toolbar);
        // At this point the map callback has not fired, so the showLocation call inside showInfo
        // returns early and the location is drawn later.
        showInfo();

        mItemHolder.share.setOnClickListener(this);
        mItemHolder.address.setOnClickListener(this);
        // Pricing and booking are made visible and wired only when the offer has at least one
        // option; with a null or empty list they keep their layout visibility and get no listener.
        if (mOffer.getOptions() != null && mOffer.getOptions().size() > 0) {
            mItemHolder.pricing.setVisibility(View.VISIBLE);
            mItemHolder.pricing.setOnClickListener(this);
            mItemHolder.bookNow.setVisibility(View.VISIBLE);
            mItemHolder.bookNow.setOnClickListener(this);
        }
        // MapView needs onCreate with the saved state before it renders, and the lifecycle
        // overrides below forward the remaining calls.
        mItemHolder.googleMap.onCreate(savedInstanceState);
        // restartLoader discards any existing loader with this id in the activity's LoaderManager,
        // so a fresh fetch runs each time the view is created.
        getActivity().getSupportLoaderManager().restartLoader(LoaderParams.ID_GET_OFFER_LOADER, new Bundle(), this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Dispatch compares ids, not view references, so the four clickable views need distinct
        // ids.
        if (v.getId() == mItemHolder.share.getId()) {
            GoogleAnalyticsHelper.getInstance().sendOfferAction("share", mOffer);
            IntentWrapper.shareViaIntent(getActivity(), mOffer.getName(), mOffer.getDescription(), mOffer.getImageUrl());
        } else if (v.getId() == mItemHolder.address.getId()) {
            // Offers without a store have no location to open
            if (mOffer.getStore() == null) {
                return;
            }
            GoogleAnalyticsHelper.getInstance().sendOfferAction("open_google_maps", mOffer);
            IntentWrapper.openGoogleMaps(getActivity(), mOffer.getStore().getLatitude(), mOffer.getStore().getLongitude(), mOffer.getName());
        } else if (v.getId() == mItemHolder.pricing.getId()) {
            IntentWrapper.openOfferPricing(getActivity(), mOffer);
        } else if (v.getId() == mItemHolder.bookNow.getId()) {
            IntentWrapper.openSelectCount(getActivity(), mOffer);
        }
    }

    /**
     * Called both at view creation and after each successful load, so it builds a new pager
     * adapter every time instead of updating the old one.
     */
    private void showInfo() {
        ImagesSlidePageAdapter adapter = new ImagesSlidePageAdapter(getActivity(), mOffer.getArrayOfImages());
        mItemHolder.pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mItemHolder.title.setText(mOffer.getName());
        // If HTML parsing throws, the raw description is shown as plain text.
        try {
            mItemHolder.description.setText(Html.fromHtml(mOffer.getDescription()));
        } catch (Exception e) {
            mItemHolder.description.setText(mOffer.getDescription());
        }
        // Passes the holder's map, which is null until the map is ready, in which case
        // showLocation does nothing.
        showLocation(mItemHolder.map);
        if (mOffer.getStore() != null) {
            mItemHolder.address.setText(mOffer.getStore().getAddress());
        } else {
            // Cleared explicitly so that a reloaded offer without a store does not keep the
            // previous address.
            mItemHolder.address.setText("");
        }
    }

    /**
     * Centres the map on the store coordinates when GoogleMapsUtil reports a location, otherwise
     * shows the default location, and does nothing without a map or offer.
     */
    private void showLocation(GoogleMap map) {
        if (map == null || mOffer == null) {
            return;
        }
        if (GoogleMapsUtil.haveLocation(mOffer)) {
            GoogleMapsUtil.showPoint(map, mOffer.getStore().getLatitude(), mOffer.getStore().getLongitude(), mOffer.getName());
        } else {
            GoogleMapsUtil.showDefaultLocation(map);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mItemHolder != null && mItemHolder.googleMap != null) {
            mItemHolder.googleMap.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mItemHolder != null && mItemHolder.googleMap != null) {
            mItemHolder.googleMap.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mItemHolder != null && mItemHolder.googleMap != null) {
            mItemHolder.googleMap.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mItemHolder != null && mItemHolder.googleMap != null) {
            mItemHolder.googleMap.onLowMemory();
        }

    }

    @Override
    public Loader<BaseLoaderResult> onCreateLoader(int id, Bundle args) {
        if (id == LoaderParams.ID_GET_OFFER_LOADER) {
            // The loader fetches by the ext id of the offer from the arguments, so mOffer must
            // already be set, and forceLoad starts the fetch as soon as the loader is created.
            mLoader = new GetOfferLoader(getActivity(), mOffer.getExtId());
            mLoader.forceLoad();
            return mLoader;
        }
        // Any id other than the offer loader gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<BaseLoaderResult> loader, BaseLoaderResult result) {
        // A failed result or a result of another type leaves the current offer on screen.
        if (result instanceof GetOfferResult && result.isSuccess) {
            mOffer = ((GetOfferResult) result).getOffer();
            showInfo();
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseLoaderResult> loader) {

    }

    private class ItemHolder {
        public final View root;
        public final View share;
        public final View pricing;
        public final View bookNow;
        public final PullToZoomScrollViewEx scrollView;
        public final Toolbar toolbar;
        public final ViewPager pager;
        public final TextView title;
        public final TextView description;
        public final TextView address;
        public MapView googleMap;
        /**
         * Set by the ready callback and null until then, which showLocation treats as "nothing to
         * draw".
         */
        public GoogleMap map;

        public ItemHolder(View root, View zoomView, View contentView) {
            this.root = root;
            this.share = root.findViewById(R.id.share);
            this.pricing = root.findViewById(R.id.pricing);
            this.bookNow = root.findViewById(R.id.book_now);
            this.scrollView = (PullToZoomScrollViewEx) root.findViewById(R.id.scrollView);
            this.toolbar = (Toolbar) root.findViewById(R.id.toolbar);
            this.pager = (ViewPager) zoomView.findViewById(R.id.pager);
            this.title = (TextView) zoomView.findViewById(R.id.title);
            this.description = (TextView) contentView.findViewById(R.id.description);
            googleMap = (MapView) contentView.findViewById(R.id.map);
            // The callback reads mOffer when it fires, so it draws the location of whichever offer
            // is current, whether from the arguments or from the loader.
            googleMap.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    showLocation(googleMap);
                }
            });
            this.address = (TextView) contentView.findViewById(R.id.address);
        }
    }
}
