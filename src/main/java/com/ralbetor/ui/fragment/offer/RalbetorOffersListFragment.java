/*
 * Shows a list of offers beneath a Google map that the user expands by touching the list header
 * and collapses by touching the list, and opens an offer from either a list row or a map marker.
 * Offers come from an OffersLoader that is forced to reload on creation, when the map becomes
 * ready, and when a GET_OFFERS bus event arrives while the fragment is started; onLoadFinished
 * then fills the adapter, places one marker per offer and sizes the empty-state footer. The
 * adapter is centred on the user's location or the current reservation, as chosen in
 * createUpdateAdapter. Expand and collapse share mMapEnabled and mLastMapAction, which limit
 * toggles to one per 1200 ms.
 */
package com.ralbetor.ui.fragment.offer;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.ralbetor.R;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.loader.LoaderParams;
import com.ralbetor.data.loader.OffersLoader;
import com.ralbetor.data.loader.result.BaseLoaderResult;
import com.ralbetor.data.loader.result.OffersResult;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.ui.adapter.OffersAdapter;
import com.ralbetor.ui.widget.EmptyView;
import com.ralbetor.utils.DisplayUtils;
import com.ralbetor.utils.ExtraParams;
import com.ralbetor.utils.GoogleAnalyticsHelper;
import com.ralbetor.utils.GoogleMapsUtil;
import com.ralbetor.utils.GpsUtils;
import com.ralbetor.utils.IntentWrapper;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.TimeUtils;
import com.ralbetor.utils.bus.BusEventWrapper;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

public class RalbetorOffersListFragment extends Fragment implements View.OnClickListener, BusResultReceiver, LoaderManager.LoaderCallbacks<BaseLoaderResult>, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, View.OnTouchListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    private static final String TAG = OffersFragment.class.getSimpleName();

    private static final boolean LOG = Settings.LOG;
    /**
     * Share of the screen height, in percent, that feeds the extra top margin of the list when the
     * map is expanded; see enableMap.
     */
    private static final int MAP_HEIGHT_PERCENT = 75;
    /**
     * Length in ms of every expand, collapse and fade animation; six times this value (1200 ms) is
     * both the throttle window and the delay before mMapEnabled flips.
     */
    private static final long ANIM_DURATION = 200;

    private ItemHolder mItemHolder;

    /**
     * Offers from the last successful load; openOfferFromMarker searches it, and it stays null
     * until the first successful result.
     */
    private ArrayList<Offer> mList;

    /**
     * Marker whose info window was shown by a first tap; a second tap on a marker at the same
     * position opens its offer.
     */
    private Marker mLastSelectedMarker;

    private OffersLoader mLoader;

    private OffersAdapter mAdapter;
    /**
     * Becomes true only 1200 ms after an expand starts and false again 1200 ms after a collapse
     * starts, because it is set from delayed runnables rather than when the animation begins.
     */
    private boolean mMapEnabled = false;
    /**
     * Time of the last expand, collapse or marker tap, read by isMapActionValid to throttle
     * toggles.
     */
    private long mLastMapAction = 0;
    private float mPreviousLastPos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ralbetor_offers, container, false);
        // The footer doubles as the empty-state view; calcFooter shows or hides its info and
        // stretches it to fill the list when there are no offers.
        EmptyView footerView = new EmptyView(getActivity());
        View headerView = inflater.inflate(R.layout.view_offers_header, null);
        mItemHolder = new ItemHolder(view, headerView, footerView);
        mItemHolder.footer.setOnTouchListener(this);
        mItemHolder.header.setOnTouchListener(this);
        mItemHolder.list.setOnTouchListener(this);

        footerView.setText(R.string.offers_no_offers);
        footerView.setImage(R.drawable.no_connection_icon);
        footerView.setBackgroundColor(getResources().getColor(R.color.background_color));
        // Header and footer are added before setAdapter so the ListView wraps the adapter with
        // them; list positions therefore start with the header at 0.
        mItemHolder.list.addHeaderView(headerView);
        mItemHolder.list.addFooterView(footerView);

        createUpdateAdapter();

        mItemHolder.list.setAdapter(mAdapter);
        mItemHolder.list.setOnItemClickListener(this);

        // MapView needs its lifecycle forwarded from the host; this call and the pause, resume,
        // destroy and low-memory overrides below do that.
        mItemHolder.googleMap.onCreate(savedInstanceState);
        // The list stays hidden until onLoadFinished delivers a result while the fragment is
        // visible.
        mItemHolder.list.setVisibility(View.GONE);
        // initLoader calls onCreateLoader only when no loader with this id exists yet; the
        // returned instance is kept so bus events and showData can force reloads.
        mLoader = (OffersLoader) getActivity().getSupportLoaderManager().initLoader(LoaderParams.ID_OFFERS_LOADER, new Bundle(), this);

        // The map may not be ready yet, so showData runs again from onMapReady once it is.
        showData();
        return view;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        if (LOG) {
            Logger.d(TAG, "onAttach");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (LOG) {
            Logger.d(TAG, "onHiddenChanged hidden=" + hidden);
        }

        // Hiding collapses the map when the throttle allows; showing recentres the adapter in case
        // the location or reservation changed while hidden.
        if (hidden) {
            disableMapIfCan();
            calcFooter(false);
        } else {
            createUpdateAdapter();
            calcFooter(false);
        }


    }

    @Override
    public void onStart() {
        super.onStart();

        // Subscribed only between onStart and onStop, so GET_OFFERS events arriving while stopped
        // cause no reload.
        Bus.subscribe(this);

        if (LOG) {
            Logger.d(TAG, "onStart");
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
    public void onStop() {
        super.onStop();
        Bus.unSubscribe(this);
        if (LOG) {
            Logger.d(TAG, "onStop");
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
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row, so tapping it expands the map; adapter items start at list
        // position 1.
        if (position == 0) {
            enableMapIfCan();
            return;
        }

        // Shift to adapter indexes; an index at or past the adapter count is the footer and is
        // ignored. For example, with 3 offers, list position 4 becomes index 3 and returns here.
        position--;
        if (position >= mAdapter.getCount()) {
            return;
        }

        Offer model = mAdapter.getItem(position);

        // The analytics event is sent before the null check, so it fires even when no offer is
        // found at that index.
        GoogleAnalyticsHelper.getInstance().sendOfferAction("open_item", model);

        if (model == null) {
            return;
        }

        IntentWrapper.openOfferPreview(getActivity(), model);

    }

    @Override
    public void onRefresh() {
        // Only posts a load request on the bus; the list reloads when a GET_OFFERS event later
        // reaches onGetDetailsReceived.
        BusEventWrapper.sendEventLoadOffers();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the header expands the map and touching the list while expanded collapses it;
        // returning false lets the list still scroll and handle clicks. Footer touches match
        // neither branch.
        if (v == mItemHolder.header) {
            enableMapIfCan();
        } else if (v == mItemHolder.list && mMapEnabled) {
            disableMapIfCan();
        }
        return false;
    }

    private boolean isMapActionValid() {
        // True only when more than 1200 ms (six animation lengths) have passed since
        // mLastMapAction; a marker tap also resets that time, so tapping the map cannot
        // immediately toggle it.
        long timeFromLastAction = TimeUtils.getCurrentTime() - mLastMapAction;
        if (timeFromLastAction > ANIM_DURATION * 6) {
            return true;
        }

        return false;
    }

    private void enableMapIfCan() {
        if (LOG) {
            Logger.d(TAG, "enableMapIfCan");
        }

        if (mMapEnabled)
            return;
        if (!isMapActionValid()) {
            return;
        }
        // Stamped before starting so the throttle covers the whole animation and its settle time.
        mLastMapAction = TimeUtils.getCurrentTime();

        enableMap();
    }

    private void disableMapIfCan() {
        if (LOG) {
            Logger.d(TAG, "disableMapIfCan");
        }
        if (!mMapEnabled)
            return;
        if (!isMapActionValid()) {
            return;
        }
        mLastMapAction = TimeUtils.getCurrentTime();

        disableMap();
        mPreviousLastPos = -DisplayUtils.getScreenHeight() * 2;
    }

    private void enableMap() {
        if (LOG) {
            Logger.d(TAG, "enableMap");
        }
        // Until this runs, onTouch ignores list touches, so a list touch within 1200 ms of
        // expanding cannot collapse the map.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMapEnabled = true;
            }
        }, ANIM_DURATION * 6);

        final int mapHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.offers_map_height);
        // Extra list offset: screen height times 75 / 100, divided by getScreenDestiny. For a 1920
        // px screen with a factor of 3, 1920 * 75 / 100 = 1440 and 1440 / 3 = 480.
        final int increaseMapHeight = (int) ((DisplayUtils.getScreenHeight() * MAP_HEIGHT_PERCENT / 100) / DisplayUtils.getScreenDestiny());

        if (LOG) {
            Logger.d(TAG, "enableMap  mapHeight=" + mapHeight + "  increaseMapHeight=" + increaseMapHeight);
        }
        mItemHolder.list.setSelectionAfterHeaderView();


        // Over ANIM_DURATION the header shrinks from mapHeight to 0 while the list's top margin
        // grows from 0 to mapHeight + increaseMapHeight, sliding the list down to uncover the map.
        // Halfway through, with mapHeight 300 and increaseMapHeight 480, the header is 150 and the
        // margin 390.
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) mItemHolder.header.getLayoutParams();
                layoutParams.height = (int) (mapHeight * (1 - interpolatedTime));
                mItemHolder.header.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParamsList = (RelativeLayout.LayoutParams) mItemHolder.list.getLayoutParams();
                layoutParamsList.setMargins(0, (int) ((mapHeight + increaseMapHeight) * (interpolatedTime)), 0, 0);
                mItemHolder.list.setLayoutParams(layoutParamsList);

                if (interpolatedTime == 1) {
                    mItemHolder.list.setSelectionAfterHeaderView();
                    // At the end the header is left at 1 pixel rather than 0.
                    layoutParams.height = 1;
                    mItemHolder.header.setLayoutParams(layoutParams);
                }
                mItemHolder.list.smoothScrollToPosition(0);
            }

        };
        a.setDuration(ANIM_DURATION); // in ms
        // The root only drives the timing; applyTransformation edits layout params and leaves the
        // Transformation untouched, so the root itself is not moved or faded.
        mItemHolder.root.startAnimation(a);


        // The address bar fades out and, with fillAfter, stays invisible after the animation ends.
        AlphaAnimation anima = new AlphaAnimation(1.0f, 0.0f);
        anima.setFillAfter(true);
        anima.setDuration(ANIM_DURATION);
        mItemHolder.addressContainer.startAnimation(anima);

    }


    private void disableMap() {
        if (LOG) {
            Logger.d(TAG, "disableMap");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMapEnabled = false;
            }
        }, ANIM_DURATION * 6);

        final int mapHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.offers_map_height);
        final int increaseMapHeight = (int) ((DisplayUtils.getScreenHeight() * MAP_HEIGHT_PERCENT / 100) / DisplayUtils.getScreenDestiny());
        final int topMargin = ((RelativeLayout.LayoutParams) mItemHolder.list.getLayoutParams()).topMargin;

        if (LOG) {
            Logger.d(TAG, "disableMap  mapHeight=" + mapHeight + "  increaseMapHeight=" + increaseMapHeight);
        }

        mItemHolder.list.setSelectionAfterHeaderView();
        // Reverse of enableMap: the header grows from 0 to mapHeight and the list margin falls
        // from mapHeight + increaseMapHeight to 0. Each frame also recomputes the footer with the
        // 12/10 stretch.
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) mItemHolder.header.getLayoutParams();
                layoutParams.height = (int) (mapHeight * interpolatedTime);
                mItemHolder.header.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParamsList = (RelativeLayout.LayoutParams) mItemHolder.list.getLayoutParams();
                layoutParamsList.setMargins(0, (int) (mapHeight + increaseMapHeight - (mapHeight + increaseMapHeight) * (interpolatedTime)), 0, 0);
                mItemHolder.list.setLayoutParams(layoutParamsList);
                if (interpolatedTime == 1) {
                    mItemHolder.list.setSelectionAfterHeaderView();
                }
                calcFooter(true);

            }

        };

        // Sizes the footer once from the current layout before the animation starts.
        calcFooter(false);
        a.setDuration(ANIM_DURATION); // in ms


        mItemHolder.root.startAnimation(a);

        // The address bar fades back in and, with fillAfter, stays visible.
        AlphaAnimation anima = new AlphaAnimation(0.0f, 1.0f);
        anima.setFillAfter(true);
        anima.setDuration(ANIM_DURATION);
        mItemHolder.addressContainer.startAnimation(anima);

    }


    /**
     * Two markers count as equal only when both exist, both have positions, and latitude and
     * longitude match exactly; titles are not compared.
     */
    private boolean markersEquals(Marker first, Marker second) {
        if (first == null)
            return false;
        if (second == null)
            return false;

        if (first.getPosition() == null) {
            return false;
        }

        if (second.getPosition() == null) {
            return false;
        }

        return first.getPosition().latitude == second.getPosition().latitude && first.getPosition().longitude == second.getPosition().longitude;


    }

    /**
     * Opens the first offer in mList whose store name equals the marker title and whose store
     * coordinates equal the marker's exactly; with no match nothing opens. Clearing
     * mLastSelectedMarker first means the next tap on any marker starts over by showing its info
     * window. Exceptions propagate to both callers, which catch them.
     */
    private void openOfferFromMarker(Marker marker) throws Exception {
        mLastSelectedMarker = null;
        String locationName = marker.getTitle();
        double latitude = marker.getPosition().latitude;
        double longitude = marker.getPosition().longitude;
        Logger.d(TAG, "onMarkerClick title=" + locationName + "   latitude=" + latitude + "   longitude=" + longitude);
        for (Offer offer : mList) {
            if (offer.getStore().getName().equals(locationName)) {
                if (offer.getStore().getLatitude() == latitude) {
                    if (offer.getStore().getLongitude() == longitude) {
                        IntentWrapper.openOfferPreview(getActivity(), offer);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            // Stamping the time blocks map expand or collapse for 1200 ms after a marker tap.
            mLastMapAction = TimeUtils.getCurrentTime();
            // A tap on a marker whose info window is already open, or a repeat tap at the last
            // selected marker's position, opens the offer and returns true to consume the event. A
            // first tap records the marker, shows its info window and returns false, leaving the
            // map's default handling in place.
            if (marker.isInfoWindowShown() || markersEquals(marker, mLastSelectedMarker)) {
                openOfferFromMarker(marker);
                return true;
            } else {
                mLastSelectedMarker = marker;
                marker.showInfoWindow();
                return false;
            }
        } catch (Exception e) {
            // Any failure falls back to the map's default handling by returning false.
            return false;
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        try {
            openOfferFromMarker(marker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the point the adapter centres on: the device location when present and either there
     * is no reservation or the reservation lies within the range canShowUserLocation accepts;
     * otherwise the reservation point; with neither, temp keeps its default 0, 0. For example, a
     * user 80 miles from the reservation gets the reservation coordinates.
     */
    public void createUpdateAdapter() {
        Location location = GpsUtils.getLastLocation(getActivity(), ExtraParams.PERMISSION_LOCATION_OFFER);
        Reservation reservation = RuntimeStateManager.getInstance().getCurrentReservation();
        double[] temp = new double[2];
        if (location != null) {
            temp[0] = location.getLatitude();
            temp[1] = location.getLongitude();
            if (reservation != null) {
                double distance = GoogleMapsUtil.calculateDistance(location.getLatitude(), location.getLongitude(), reservation.getLatitude(), reservation.getLongitude(), "mile");
                if (!canShowUserLocation(distance)) {
                    temp[0] = reservation.getLatitude();
                    temp[1] = reservation.getLongitude();
                }
            }
        } else if (reservation != null) {
            temp[0] = reservation.getLatitude();
            temp[1] = reservation.getLongitude();
        }


        // The first call creates the adapter; later calls, such as from onHiddenChanged, update it
        // in place so the ListView keeps the same adapter.
        if (mAdapter == null) {
            mAdapter = new OffersAdapter(getActivity(), temp[0], temp[1]);
        } else {
            mAdapter.update(temp[0], temp[1]);
            mAdapter.notifyDataSetChanged();
        }
    }


    @BusEvent.EventTakerResult("GET_OFFERS")
    public void onGetDetailsReceived(BusEvent event) {
        if (LOG) {
            Logger.d(TAG, "onGetDetailsReceived");
        }
        // Null until initLoader has run in onCreateView.
        if (mLoader != null)
            mLoader.forceLoad();
    }

    @Override
    public Loader<BaseLoaderResult> onCreateLoader(int id, Bundle args) {
        if (id == LoaderParams.ID_OFFERS_LOADER) {
            mLoader = new OffersLoader(getActivity());
            // A hidden fragment does not start loading here; onLoadFinished would drop its result
            // anyway.
            if (!isHidden()) {
                mLoader.forceLoad();
            }
            return mLoader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<BaseLoaderResult> loader, BaseLoaderResult result) {

        if (LOG) {
            Logger.d(TAG, "onLoadFinished");
        }
        // Results arriving while hidden are dropped, leaving the list and markers as they were; a
        // later showData or GET_OFFERS event reloads.
        if (isHidden()) {
            return;
        }

        mItemHolder.list.setVisibility(View.VISIBLE);

        if (result instanceof OffersResult) {
            OffersResult dataResult = (OffersResult) result;

            if (LOG) {
                Logger.d(TAG, "onGetDetailsReceived onLoadFinished result.isSuccess=" + dataResult.isSuccess);
            }
            // A failed load keeps the previous list and markers and only recomputes the footer.
            if (dataResult.isSuccess) {
                mList = dataResult.getOffers();
                mAdapter.updateContainer(mList);
                mAdapter.notifyDataSetChanged();
                if (mList.size() != 0) {
                    for (Offer offer : mList) {
                        // Each marker reports clicks and info-window clicks back to this fragment.
                        // Markers from an earlier load are not removed here; only showData clears
                        // the map.
                        GoogleMapsUtil.showOfferPoint(mItemHolder.map, offer, this, this);
                    }
                }
            }
            calcFooter(false);
        }

    }

    /**
     * When the adapter has offers, the footer's info is hidden and its size left alone. Otherwise
     * the footer fills the list below the header: list height minus header height plus the header
     * top padding, times 12/10 while the collapse animation runs. With a 1000 px list, a 300 px
     * header and 40 px padding that is 740, or 888 during the animation.
     */
    private void calcFooter(boolean afterAnimation) {
        if (mAdapter.getCount() > 0) {
            mItemHolder.footer.hideInfo();
            return;
        }

        mItemHolder.footer.showInfo();

        if (mItemHolder.footer.getLayoutParams() != null) {
            int headerPadding = getResources().getDimensionPixelOffset(R.dimen.offers_header_top_padding);
            if (afterAnimation) {
                mItemHolder.footer.getLayoutParams().height = (mItemHolder.list.getHeight() - mItemHolder.header.getHeight() + headerPadding) * 12 / 10;
            } else {
                mItemHolder.footer.getLayoutParams().height = mItemHolder.list.getHeight() - mItemHolder.header.getHeight() + headerPadding;
            }
            if (LOG) {
                Logger.d(TAG, "calcFooter height=" + mItemHolder.footer.getLayoutParams().height);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // Layout params stay null until the footer has been laid out in the list, so the info
            // stays hidden and the calculation retries every 200 ms while the fragment is visible.
            mItemHolder.footer.hideInfo();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isHidden())
                        calcFooter(false);
                }
            }, 200);
            if (LOG) {
                Logger.d(TAG, "mItemHolder.footer.getLayoutParams()=null");
            }
        }
        if (LOG) {
            Logger.d(TAG, "calcFooter done");
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseLoaderResult> loader) {

    }

    /**
     * Forces a reload, clears every marker from the map, then shows the reservation pin and
     * address, plus the user's own location when it is close enough; without a reservation the
     * address bar is hidden and the map shows its default location. Offer markers return when the
     * reload finishes.
     */
    public void showData() {
        if (mLoader != null) {
            mLoader.forceLoad();
        }
        if (LOG) {
            Logger.d(TAG, "showData mLoader=" + mLoader);
        }
        if (mItemHolder.map != null) {
            mItemHolder.map.clear();
        }

        Reservation reservation = RuntimeStateManager.getInstance().getCurrentReservation();
        Location location = GpsUtils.getLastLocation(null, ExtraParams.PERMISSION_LOCATION_OFFER);
        if (reservation != null) {
            mItemHolder.address.setText(reservation.getAddress());
            mItemHolder.addressContainer.setVisibility(View.VISIBLE);
            // Distance stays 0 when the location is unknown, and canShowUserLocation rejects 0, so
            // showMyLocation below is never reached with a null location.
            double distance = 0;
            if (location != null)
                distance = GoogleMapsUtil.calculateDistance(location.getLatitude(), location.getLongitude(), reservation.getLatitude(), reservation.getLongitude(), "mile");
            Logger.d(TAG, "showData: distance=" + distance + "  location=" + location);
            // The last argument is true exactly when the user's location will not be drawn below.
            GoogleMapsUtil.showReservationPointForOffers(mItemHolder.map, reservation.getLatitude(), reservation.getLongitude(), "", location == null || !canShowUserLocation(distance));
            if (canShowUserLocation(distance)) {
                GoogleMapsUtil.showMyLocation(mItemHolder.map, location.getLatitude(), location.getLongitude(), true);
            }
        } else {
            mItemHolder.addressContainer.setVisibility(View.GONE);
            GoogleMapsUtil.showDefaultLocation(mItemHolder.map, true);
            mItemHolder.address.setText("");
        }
    }

    /**
     * Accepts distances up to and including 60 in the miles unit requested from calculateDistance,
     * so 60 passes and 60.1 fails. 0 is rejected, which is also the value showData uses when the
     * location is unknown.
     */
    private boolean canShowUserLocation(double distance) {
        if (distance == 0)
            return false;

        return distance <= 60;
    }


    /**
     * Holds the fragment's views and the map. map stays null until getMapAsync delivers it, and
     * that callback reruns showData so pins and markers are drawn on a ready map.
     */
    private class ItemHolder {
        public final View root;
        public final View addressContainer;
        public final View header;
        public final ListView list;
        public final EmptyView footer;

        public final View mapContainer;

        public final TextView address;

        public MapView googleMap;
        public GoogleMap map;

        private ItemHolder(View root, View header, EmptyView footer) {
            this.root = root;
            this.addressContainer = root.findViewById(R.id.address_container);
            this.header = header;
            this.list = (ListView) root.findViewById(R.id.list);
            this.footer = footer;
            mapContainer = root.findViewById(R.id.map_container);

            address = (TextView) root.findViewById(R.id.address);
            googleMap = (MapView) root.findViewById(R.id.map);
            googleMap.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    showData();
                }
            });
        }
    }
}
