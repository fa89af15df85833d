/*
 * Shows one reservation, passed in the fragment arguments, as a detail screen. The screen has a
 * zooming, parallax header of property images above content with dates, guests, address, a map,
 * Wi-Fi, door and kaba codes, and a floating lock-status button. ItemHolder looks up the views
 * once, and showInfo fills them from mReservation; showInfo runs again when the map becomes ready
 * and when a CHECK_IN result replaces the reservation. Between onStart and onStop the fragment is
 * subscribed to the Bus, and results for check-in, check-out, the lock list and the lock status
 * update mReservation, RuntimeStateManager and the button state. Every MapView lifecycle call is
 * forwarded from the matching fragment callback.
 */
package com.ralbetor.ui.fragment.preview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.ralbetor.R;
import com.ralbetor.api.entities.AugustStatusEntity;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.preferences.FlagsPreferences;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.ui.adapter.ImagesSlidePageAdapter;
import com.ralbetor.ui.dialog.AlertDialogFragment;
import com.ralbetor.ui.dialog.DialogManager;
import com.ralbetor.ui.dialog.ProgressDialogFragment;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.ui.util.ZendeskManager;
import com.ralbetor.ui.widget.AugustFloatingActionButton;
import com.ralbetor.ui.widget.CheckInCheckOutView;
import com.ralbetor.ui.widget.pulltozoomview.PullToZoomScrollViewEx;
import com.ralbetor.utils.GoogleAnalyticsHelper;
import com.ralbetor.utils.GoogleMapsUtil;
import com.ralbetor.utils.IdScanUtil;
import com.ralbetor.utils.IntentWrapper;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.NetworkUtils;
import com.ralbetor.utils.ReservationUtils;
import com.ralbetor.utils.TimeUtils;
import com.ralbetor.utils.bus.BusEventWrapper;

/**
 * Acts as the click listener for the share, call, address, button and Wi-Fi views, as the Bus
 * result receiver for the annotated methods below, and as the CheckInCheckOutView listener that
 * starts check-in and check-out.
 */
public class ReservationPreviewFragment extends BaseToolbarFragment implements View.OnClickListener, BusResultReceiver, CheckInCheckOutView.Listener {

    private static final String TAG = ReservationPreviewFragment.class.getSimpleName();
    private static final boolean LOG = Settings.LOG;

    /**
     * Read from the "entity" argument in onCreateView and replaced by CHECK_IN, CHECK_OUT and
     * FIND_CHECK_IN_OUT_RESERVATION results; almost every method reads it without a null check, so
     * it must hold a reservation before showInfo runs.
     */
    private Reservation mReservation;
    /**
     * Created once per onCreateView and reused for every request; it is shown when a check-in or
     * check-out event is sent and dismissed when its result arrives or in onStop.
     */
    private ProgressDialogFragment mProgressDlg;

    /**
     * Caches the views of three separately inflated layouts: the root (toolbar, buttons, scroll
     * view), the zoom header (title, image pager, fallback background) and the scrolling content.
     */
    private class ItemHolder {
        public final View root;
        public final View call;
        public final AugustFloatingActionButton fab;
        public final View share;

        public final PullToZoomScrollViewEx scrollView;
        public final TextView title;
        public final ViewPager pager;
        public final ImageView defaultBackground;

        public final CheckInCheckOutView checkInCheckOutView;
        public final TextView guest;
        public final TextView checkInDate;
        public final TextView checkOutDate;
        public final TextView guestQTI;
        public final TextView address;
        public final MapView googleMap;
        public final TextView description;
        public final RelativeLayout imageContainer;
        public final View infoContainer;
        public final TextView bookedThru;
        public final TextView infoGuest;
        public final TextView infoGuestQTI;
        public final TextView stay;
        public final TextView totalPrice;
        public final TextView descriptionTitle;
        public final View wifiContainer;
        public final View mainDoorContainer;
        public final View propertyLine;
        public final View propertyInfoContainer;
        public final TextView wifiName;
        public final TextView wifiPassword;
        public final TextView mainDoor;
        public final View kabaContainer;
        public final TextView kabaCode;

        /**
         * Stays null until the getMapAsync callback fires, so any showInfo call made before then
         * passes a null map to GoogleMapsUtil.
         */
        public GoogleMap map;
        public final Toolbar toolbar;

        public ItemHolder(View root, View zoomView, View contentView){
            this.root = root;
            toolbar = (Toolbar) root.findViewById(R.id.toolbar);
            call = root.findViewById(R.id.call);
            fab = (AugustFloatingActionButton) root.findViewById(R.id.fab);
            share = root.findViewById(R.id.share);

            scrollView = (PullToZoomScrollViewEx) root.findViewById(R.id.scrollView);

            title = (TextView) zoomView.findViewById(R.id.title);
            pager = (ViewPager) zoomView.findViewById(R.id.pager);

            defaultBackground = (ImageView) zoomView.findViewById(R.id.default_background);

            checkInCheckOutView = (CheckInCheckOutView) contentView.findViewById(R.id.check_in_check_out_view);
            guest = (TextView) contentView.findViewById(R.id.guest);
            checkInDate = (TextView) contentView.findViewById(R.id.check_in_date);
            checkOutDate = (TextView) contentView.findViewById(R.id.check_out_date);
            guestQTI = (TextView) contentView.findViewById(R.id.guest_qti);
            address = (TextView) contentView.findViewById(R.id.address);
            googleMap = (MapView)contentView.findViewById(R.id.map);
            // The map arrives asynchronously after the constructor returns, so the first showInfo
            // from onCreateView runs without it; calling showInfo again here draws the
            // reservation's point or the default location once the map exists.
            googleMap.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    showInfo();
                }
            });
            description = (TextView) contentView.findViewById(R.id.description);

            imageContainer = (RelativeLayout) contentView.findViewById(R.id.image_container);
            infoContainer = contentView.findViewById(R.id.info_container);
            bookedThru = (TextView) contentView.findViewById(R.id.booked_thru);
            infoGuest = (TextView) contentView.findViewById(R.id.info_guest);
            infoGuestQTI = (TextView) contentView.findViewById(R.id.info_guest_qti);
            stay = (TextView) contentView.findViewById(R.id.stay);
            totalPrice = (TextView) contentView.findViewById(R.id.total_price);
            descriptionTitle = (TextView) contentView.findViewById(R.id.description_title);
            wifiContainer = contentView.findViewById(R.id.wifi_container);
            mainDoorContainer = contentView.findViewById(R.id.main_door_container);
            propertyLine = contentView.findViewById(R.id.property_line);
            propertyInfoContainer = contentView.findViewById(R.id.property_info_container);
            wifiName = (TextView) contentView.findViewById(R.id.wifi_name_data);
            wifiPassword = (TextView) contentView.findViewById(R.id.wifi_pass_data);
            mainDoor = (TextView) contentView.findViewById(R.id.main_door_data);
            kabaContainer = contentView.findViewById(R.id.kaba_container);
            kabaCode = (TextView) contentView.findViewById(R.id.kaba_name_data);
        }
    }

    private ItemHolder mItemHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The "entity" argument must hold a parcelable Reservation, because the rest of
        // onCreateView and showInfo dereference it directly.
        mReservation = getArguments().getParcelable("entity");

        final View view = inflater.inflate(R.layout.fragment_reservation_preview, container, false);
        // The header and content are inflated with attachToRoot false and handed to the
        // pull-to-zoom scroll view below, which places them itself.
        final View zoomView = inflater.inflate(R.layout.include_reservation_preview_zoom, container, false);
        final View contentView = inflater.inflate(R.layout.include_reservation_preview_content, container, false);
        mItemHolder = new ItemHolder(view, zoomView, contentView);

        //parallax scroll view settings
        mItemHolder.scrollView.setZoomView(zoomView);
        mItemHolder.scrollView.setScrollContentView(contentView);
        mItemHolder.scrollView.setZoomEnabled(true);
        mItemHolder.scrollView.setParallax(true);

        // The header is sized to the full screen width in pixels and the bookings_image_height
        // dimension, so the image pager fills the width regardless of the container.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(screenWidth, getResources().getDimensionPixelOffset(R.dimen.bookings_image_height));
        mItemHolder.scrollView.setHeaderLayoutParams(localObject);

        handleToolbar(mItemHolder.toolbar);
        // Fills the views once now; the map part runs again from the map callback.
        showInfo();

        mItemHolder.share.setOnClickListener(this);
        mItemHolder.address.setOnClickListener(this);
        mItemHolder.fab.setOnClickListener(this);
        // Canceled reservations get no listener, so taps on the check-in view never reach
        // onChooseReservation for them.
        if(!mReservation.isStatusCanceled()) {
            mItemHolder.checkInCheckOutView.setListener(this);
        }
        mItemHolder.call.setOnClickListener(this);

        mProgressDlg = new ProgressDialogFragment();

        // Picks one of three starts for the lock button. If this reservation is
        // RuntimeStateManager's current one and the cached status entity has its server id, the
        // status is drawn when online or shown disabled when offline. If a cached list entity
        // matches the server id, the button is just made visible. Otherwise the button is hidden
        // and the list may be requested.
        if(RuntimeStateManager.getInstance().getCurrentReservation() != null
                && RuntimeStateManager.getInstance().getCurrentReservation().getExternalId().equals(mReservation.getExternalId())
                && RuntimeStateManager.getInstance().getAugustStatusEntity() != null
                && RuntimeStateManager.getInstance().getAugustStatusEntity().getReservationServerId() == mReservation.getServerId()) {
            if(NetworkUtils.isHasConnection()) {
                showAugustStatusEntity(RuntimeStateManager.getInstance().getAugustStatusEntity());
            }else{
                mItemHolder.fab.showAsDisabled();
            }
        }else if(RuntimeStateManager.getInstance().getAugustListEntity() != null && RuntimeStateManager.getInstance().getAugustListEntity().getReservationServerId() == mReservation.getServerId()){
            mItemHolder.fab.setVisibility(View.VISIBLE);
        }else{
            mItemHolder.fab.setVisibility(View.GONE);
            // The list is requested unless the reservation is already checked out without
            // isCheckedOutBefore; for example, a checked-out reservation with isCheckedOutBefore
            // false sends nothing and keeps the button hidden. The answer comes back in
            // onGetAugustList.
            if(!mReservation.isAlreadyCheckedOut() || mReservation.isCheckedOutBefore()) {
                BusEventWrapper.sendEventGetAugustList(mReservation.getServerId());
            }
        }

        // MapView requires onCreate to be called from the host's create step with the saved state;
        // the other lifecycle methods below forward pause, resume, destroy and low memory.
        mItemHolder.googleMap.onCreate(savedInstanceState);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null checks cover lifecycle calls made when onCreateView has not built the holder.
        if(mItemHolder != null && mItemHolder.googleMap != null){
            mItemHolder.googleMap.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mItemHolder != null && mItemHolder.googleMap != null){
            mItemHolder.googleMap.onResume();
        }

        // Re-applies a status entity that RuntimeStateManager holds for this server id, so a
        // status stored while the fragment was paused shows on return; unlike onCreateView, this
        // path checks neither the connection nor the current reservation.
        if (RuntimeStateManager.getInstance().getAugustStatusEntity() != null
                && RuntimeStateManager.getInstance().getAugustStatusEntity().getReservationServerId() == mReservation.getServerId()) {
            showAugustStatusEntity(RuntimeStateManager.getInstance().getAugustStatusEntity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Results are only delivered while subscribed, so any event that completes between onStop
        // and the next onStart is never seen by this fragment.
        Bus.subscribe(this);
        if(LOG){
            Logger.d(TAG, "onStart");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mItemHolder != null && mItemHolder.googleMap != null){
            mItemHolder.googleMap.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(mItemHolder != null && mItemHolder.googleMap != null){
            mItemHolder.googleMap.onLowMemory();
        }
    }



    @Override
    public void onStop() {
        super.onStop();
        Bus.unSubscribe(this);
        // The progress dialog is closed on stop because its result, which would otherwise dismiss
        // it, can no longer arrive once unsubscribed.
        if (mProgressDlg != null && !mProgressDlg.isDetached()) {
            mProgressDlg.dismiss();
        }
        if(LOG){
            Logger.d(TAG, "onStop");
        }
    }

    /**
     * Shows the kaba code only when the pay status allows it and the code is non-empty; a null or
     * empty code hides the row just like a blocking pay status.
     */
    private void configKaba() {
        // Hide kaba code for reservations with any of these 4 pay statuses
        boolean hideCode = mReservation.isPayStatusUnpaid() || mReservation.isPayStatusCcinvalid() ||
                                 mReservation.isPayStatusPartial() || mReservation.isPayStatusDisputed();

        if(hideCode){
            mItemHolder.kabaContainer.setVisibility(View.GONE);
            return;
        }

        String code = mReservation.getKabaCode();

        if(TextUtils.isEmpty(code)){
                mItemHolder.kabaContainer.setVisibility(View.GONE);
        }else{
            mItemHolder.kabaContainer.setVisibility(View.VISIBLE);
            mItemHolder.kabaCode.setText(code);
        }
    }

    /**
     * Copies mReservation into the views and sets each section's visibility; it runs from
     * onCreateView, the map callback and a successful CHECK_IN.
     */
    private void showInfo() {
        if(Settings.LOG){
            Logger.d(TAG,"showInfo reservation=" + mReservation);
        }

        mItemHolder.title.setText(mReservation.getTitle());
        // With no property the description text is left as it was, but the share action below
        // still works by sending an empty string.
        if (mReservation.getProperty() != null) {
            mItemHolder.description.setText(mReservation.getProperty().getPropertyDetails());
        }
        // A non-null, non-empty image list shows the swipeable pager; a null or empty list hides
        // the pager and shows the default background instead.
        if (mReservation.getArrayOfImages() != null && mReservation.getArrayOfImages().size() > 0) {
            ImagesSlidePageAdapter adapter = new ImagesSlidePageAdapter(getActivity(), mReservation.getArrayOfImages());
            mItemHolder.pager.setAdapter(adapter);
            mItemHolder.pager.setVisibility(View.VISIBLE);
            mItemHolder.defaultBackground.setVisibility(View.GONE);
            if(Settings.LOG){
                Logger.d(TAG,"showInfo hide background");
            }
        } else {
            mItemHolder.pager.setVisibility(View.GONE);
            mItemHolder.defaultBackground.setVisibility(View.VISIBLE);
            if(Settings.LOG){
                Logger.d(TAG,"showInfo show background");
            }
        }
        mItemHolder.address.setText(mReservation.getAddress());
        mItemHolder.checkInDate.setText(TimeUtils.reservationOnlyDateToStringDWShort(mReservation.getCheckIn()));
        mItemHolder.checkOutDate.setText(TimeUtils.reservationOnlyDateToStringDWShort(mReservation.getCheckOut()));
        // The empty-string concatenation turns the number into a String, so the CharSequence
        // setText is used; a plain integer would select setText(int), which treats the value as a
        // string resource id.
        mItemHolder.guestQTI.setText(mReservation.getGuests() + "");
        mItemHolder.guest.setText(mReservation.getFullname());

        // Without coordinates the map falls back to GoogleMapsUtil's default location rather than
        // staying blank.
        if (GoogleMapsUtil.haveLocation(mReservation)) {
            GoogleMapsUtil.showPoint(mItemHolder.map, mReservation.getLatitude(), mReservation.getLongitude(),
                    mReservation.getTitle());
        } else {
            GoogleMapsUtil.showDefaultLocation(mItemHolder.map);
        }

        // While the reservation is active the view gets the update_status label and false; after
        // check-out the handlers below pass the details label and true.
        mItemHolder.checkInCheckOutView.showData(mReservation, R.string.update_status, false);
        mItemHolder.bookedThru.setText(mReservation.getListingSource());
        mItemHolder.infoGuest.setText(mReservation.getFullname());
        mItemHolder.infoGuestQTI.setText(mReservation.getGuests() + "");
        mItemHolder.stay.setText(getString(R.string.count_nights, String.valueOf(mReservation.getNumOfNights())));
        mItemHolder.totalPrice.setText(mReservation.getEstimatedPay() + "");

        // The check-in view is shown for the signed-in user's own reservations, or for every
        // reservation when ReservationUtils does not limit the app to the user's own.
        if(mReservation.getGuestId() == MainPreferences.getUserId() || !ReservationUtils.isUseOnlyMineReservations()){
            mItemHolder.checkInCheckOutView.setVisibility(View.VISIBLE);
        }else{
            mItemHolder.checkInCheckOutView.setVisibility(View.GONE);
        }

        // The info container is hidden unconditionally here, so its booked-through, guest, stay
        // and price fields are filled but never shown by this method.
        mItemHolder.infoContainer.setVisibility(View.GONE);

        // The description heading is hidden only when a property exists and its details are empty;
        // with a null property the heading stays visible.
        if (mReservation.getProperty() != null && TextUtils.isEmpty(mReservation.getProperty().getPropertyDetails())) {
            mItemHolder.descriptionTitle.setVisibility(View.GONE);
        } else {
            mItemHolder.descriptionTitle.setVisibility(View.VISIBLE);
        }

        // Wi-Fi counts as present only when both the name and the password are non-empty; a name
        // without a password hides the whole Wi-Fi row.
        boolean isHasWifiData = true;
        if (TextUtils.isEmpty(mReservation.getPropertyWifiName()) || TextUtils.isEmpty(mReservation.getPropertyWifiPassword())) {
            isHasWifiData = false;
        }

        if (isHasWifiData) {
            mItemHolder.wifiName.setText(mReservation.getPropertyWifiName());
            mItemHolder.wifiPassword.setText(mReservation.getPropertyWifiPassword());
        } else {
            mItemHolder.wifiContainer.setVisibility(View.GONE);
        }

        boolean isHasDoorCode = true;
        if (TextUtils.isEmpty(mReservation.getPropertyDoorCode())) {
            isHasDoorCode = false;
        }

        if (isHasDoorCode) {
            mItemHolder.mainDoor.setText(mReservation.getPropertyDoorCode());
        } else {
            mItemHolder.mainDoorContainer.setVisibility(View.GONE);
        }

        // The separator between Wi-Fi and door code needs both sections, and the outer container
        // is hidden only when both are missing; for example, a door code with no Wi-Fi hides the
        // Wi-Fi row and the line but keeps the container.
        if (!isHasWifiData || !isHasDoorCode) {
            mItemHolder.propertyLine.setVisibility(View.GONE);
        }

        if (!isHasWifiData && !isHasDoorCode) {
            mItemHolder.propertyInfoContainer.setVisibility(View.GONE);
        }

        // A checked-out or canceled reservation hides the property info and the lock button even
        // when their data exists, overriding every choice above and the button decision in
        // onCreateView.
        if (mReservation.isAlreadyCheckedOut() || mReservation.isStatusCanceled()) {
            mItemHolder.propertyInfoContainer.setVisibility(View.GONE);

            mItemHolder.fab.setVisibility(View.GONE);
        }

        // Tapping the Wi-Fi row copies the password; see the wifiContainer branch of onClick.
        mItemHolder.wifiContainer.setOnClickListener(this);

        configKaba();

    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing view ids, and each branch sends its analytics action before
        // doing the work.
        if (v.getId() == mItemHolder.share.getId()) {
            GoogleAnalyticsHelper.getInstance().sendReservationAction("share", mReservation);
            IntentWrapper.shareViaIntent(getActivity(), mReservation.getTitle(), mReservation.getProperty() != null ? mReservation.getProperty().getPropertyDetails() : "", mReservation.getFirstImageUrl());
        } else if (v.getId() == mItemHolder.call.getId()) {
            GoogleAnalyticsHelper.getInstance().sendReservationAction("contact_housekeeping", mReservation);
            DialogManager.showContactHousekeeperDialog(getActivity(), mReservation);
        } else if (v.getId() == mItemHolder.address.getId()) {
            GoogleAnalyticsHelper.getInstance().sendReservationAction("open_google_maps", mReservation);
            IntentWrapper.openGoogleMaps(getActivity(), mReservation.getLatitude(), mReservation.getLongitude(),
                    mReservation.getTitle());
        } else if (v.getId() == mItemHolder.fab.getId()) {
            // The lock button is checked in a fixed order. First, a reservation whose listing
            // source is not the one tested here needs ID scans and gets the scan dialog. Next, a
            // checked-out reservation without isCheckedOutBefore gets an access-denied toast. Only
            // after both checks does the status screen open.
            if (!mReservation.isListingSourceAirbnb() && !IdScanUtil.isHasIdScans()) {
                IdScanUtil.showAlertDialog(getActivity(), getActivity().getSupportFragmentManager(), mReservation.getServerId());
            } else if (mReservation.isAlreadyCheckedOut() && !mReservation.isCheckedOutBefore()) {
                Toast.makeText(getActivity(), R.string.access_denied, Toast.LENGTH_SHORT).show();
            }else {
                IntentWrapper.openAugustStatus(getActivity(), mReservation);
            }
        } else if (v.getId() == mItemHolder.wifiContainer.getId()) {
            try {
                // Any exception while copying ends the action silently and skips the confirmation
                // toast.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("", mReservation.getPropertyWifiPassword()));
                Toast.makeText(getActivity(), "Password copied to clipboard!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Handles a tap on the check-in view. The steps run in this order: the ID-scan requirement, a
     * stop when the user has already checked out, then check-in when canCheckIn allows it, then
     * check-out when canCheckOut allows it, otherwise a toast.
     */
    private void checkInCheckOut() {
        if(!mReservation.isListingSourceAirbnb() && !IdScanUtil.isHasIdScans()){
            IdScanUtil.showAlertDialog(getActivity(), getActivity().getSupportFragmentManager(), mReservation.getServerId());
            return;
        }
        // Any non-zero getUserCheckedOut value returns with no dialog and no toast.
        if (mReservation.getUserCheckedOut() != 0) {
            return;
        }
        if (mReservation.canCheckIn()) {
            // A check-in time still in the future only shows how long remains until check-in,
            // using TimeUtils.getCalcDiffPeriod, and sends nothing.
            if (mReservation.getCheckIn() > TimeUtils.getCurrentTime()) {
                AlertDialogFragment alertDialog = new AlertDialogFragment();
                alertDialog.setTitle(getString(R.string.check_in_text));
                alertDialog.setMessage(getString(R.string.check_in_before_message_text, TimeUtils.getCalcDiffPeriod(mReservation.getCheckIn())));
                alertDialog.setPositiveButton(getString(R.string.ok), null);
                alertDialog.show(getActivity().getSupportFragmentManager(), null);
            } else if (mReservation.isPayStatusUnpaid() || mReservation.isPayStatusCcinvalid() || mReservation.isPayStatusRefund()) {
                AlertDialogFragment alertDialog = new AlertDialogFragment();
                alertDialog.setTitle(getString(R.string.check_in_text));
                alertDialog.setMessage(getString(R.string.check_in_not_paid_message_text));
                alertDialog.setPositiveButton(getString(R.string.ok), null);
                alertDialog.show(getActivity().getSupportFragmentManager(), null);
            } else {
                String title = getString(R.string.check_in_text);
                String message = getString(R.string.message_to_check_in);
                AlertDialogFragment alertDialog = new AlertDialogFragment();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setPositiveButton(getString(R.string.check_in_now_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GoogleAnalyticsHelper.getInstance().sendCheckInCheckOutAction("check_in");
                        // The result arrives in onCheckIn, which dismisses the progress dialog
                        // shown here.
                        BusEventWrapper.sendEventCheckInReservation(mReservation);
                        mProgressDlg.setMessage(R.string.wait_progress_text).show(ReservationPreviewFragment.this.getFragmentManager(), null);
                    }
                });
                alertDialog.setNegativeButton(getString(R.string.cancel), null);
                alertDialog.show(getActivity().getSupportFragmentManager(), null);
            }
        } else if (mReservation.canCheckOut()) {
            String title = getString(R.string.check_out_text);
            String message = getString(R.string.message_check_out_question);
            String positiveText = getString(R.string.check_out_now_text);
            String negativeText = getString(R.string.cancel);
            // The early-check-out wording is used only when check-out is still ahead and not
            // today; for example, a check-out two days away asks the early question with yes and
            // no, while one later today uses the standard question.
            if (TimeUtils.getCurrentTime() < mReservation.getCheckOut() && !TimeUtils.isToday(mReservation.getCheckOut())) {
                message = getString(R.string.message_check_out_early_question);
                positiveText = getString(R.string.yes);
                negativeText = getString(R.string.no);
            }
            AlertDialogFragment alertDialog = new AlertDialogFragment();
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GoogleAnalyticsHelper.getInstance().sendCheckInCheckOutAction("check_out");
                    mProgressDlg.setMessage(R.string.wait_progress_text).show(ReservationPreviewFragment.this.getFragmentManager(), null);
                    BusEventWrapper.sendEventCheckOutReservation(mReservation);
                }
            });
            alertDialog.setNegativeButton(negativeText, null);
            alertDialog.show(getActivity().getSupportFragmentManager(), null);
        } else {
            // Reached when neither canCheckIn nor canCheckOut allows an action.
            Toast.makeText(getActivity(), R.string.can_not_check_in_or_check_out, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Matches the reply by reservation_server_id; a missing key reads as 0 and is treated as no
     * match, so replies for other reservations are ignored. Success shows the button in its
     * disabled state, and failure hides it.
     */
    @BusEvent.EventTakerResult("GET_AUGUST_LIST")
    public void onGetAugustList(BusEvent event){
        long reservationId = event.bundleOutput.getLong("reservation_server_id", 0);
        if (event.resultCode == Activity.RESULT_OK) {
            if(mReservation != null && reservationId != 0 && reservationId == mReservation.getServerId()){
                mItemHolder.fab.showAsDisabled();
                mItemHolder.fab.setVisibility(View.VISIBLE);
            }
        } else {
           if(mReservation != null && reservationId != 0 && reservationId == mReservation.getServerId()){
                mItemHolder.fab.showAsDisabled();
               mItemHolder.fab.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The progress dialog is dismissed before the hidden check, so it closes even when the
     * fragment is hidden and the rest is skipped.
     */
    @BusEvent.EventTakerResult("CHECK_IN")
    public void onCheckIn(BusEvent event) {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
        }
        if (this.isHidden()) {
            return;
        }
        if (event.resultCode == Activity.RESULT_OK) {
            // A returned reservation replaces the local copy, becomes RuntimeStateManager's
            // current reservation and is redrawn; if none is returned, only the success toast
            // appears.
            Reservation reservation = event.bundleOutput.getParcelable("reservation");
            if(reservation != null){
                mReservation = reservation;
                RuntimeStateManager.getInstance().setCurrentReservation(reservation);
                showInfo();
            }
            Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_LONG).show();
        } else {
            // The error dialog's button repeats the same check-in send and shows the progress
            // dialog again, so the retry also ends in this handler.
            DialogManager.showExceptionErrorDialog(getActivity(), getActivity().getSupportFragmentManager(), event, R.string.can_not_check_in, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GoogleAnalyticsHelper.getInstance().sendCheckInCheckOutAction("check_in");
                    BusEventWrapper.sendEventCheckInReservation(mReservation);
                    mProgressDlg.setMessage(R.string.wait_progress_text).show(ReservationPreviewFragment.this.getFragmentManager(), null);
                }
            });
        }
    }

    /**
     * Only a lost connection is acted on, by disabling the button; regaining the connection does
     * not re-enable it here. The flag is read from bundleInput.
     */
    @BusEvent.EventTakerResult("INTERNET_CONNECTION_STATUS_UPDATED")
    public void onChangedInternetConnectionStatus(BusEvent event){
        boolean status = event.bundleInput.getBoolean("internet_connection_status");
        if(!status){
            mItemHolder.fab.showAsDisabled();
        }
    }

    /**
     * Maps the entity to the button's look: locked, unlocked, or disabled for any other state. In
     * all three cases the button is made visible.
     */
    private void showAugustStatusEntity(AugustStatusEntity entity){
        if(entity.isLocked()){
            mItemHolder.fab.showAsLocked();
            mItemHolder.fab.setVisibility(View.VISIBLE);
        }else if(entity.isUnlocked()){
            mItemHolder.fab.showAsUnlocked();
            mItemHolder.fab.setVisibility(View.VISIBLE);
        } else {
            mItemHolder.fab.showAsDisabled();
            mItemHolder.fab.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Results without RESULT_OK are ignored. A null reservation, or a checked-out one without
     * isCheckedOutBefore, hides the button; the second case also re-attaches the click listener
     * that onCheckOut removes.
     */
    @BusEvent.EventTakerResult("GET_AUGUST_STATUS")
    public void onGetAugustStatus(BusEvent event) {
        if(event.resultCode == Activity.RESULT_OK) {
            if (mReservation == null) {
                mItemHolder.fab.showAsDisabled();
                mItemHolder.fab.setVisibility(View.GONE);
                return;
            }
            if(mReservation.isAlreadyCheckedOut() && !mReservation.isCheckedOutBefore()) {
                mItemHolder.fab.showAsDisabled();
                mItemHolder.fab.setOnClickListener(this);
                mItemHolder.fab.setVisibility(View.GONE);
                return;
            }
            AugustStatusEntity status = event.bundleOutput.getParcelable("august_status");
            // The status is drawn only when its reservation server id matches this reservation, so
            // replies meant for other reservations leave the button as it is.
            if (mReservation.getServerId() == status.getReservationServerId()){
                showAugustStatusEntity(status);
            }
        }
    }

    /**
     * Returns the installed versionName, or an empty string when the package lookup fails; it keys
     * the rate-us flag, so the prompt is tracked separately for each app version.
     */
    private String getVersion() {
        String version = "";
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Like onCheckIn, the progress dialog is dismissed before the hidden check.
     */
    @BusEvent.EventTakerResult("CHECK_OUT")
    public void onCheckOut(BusEvent event) {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
        }
        if (this.isHidden()) {
            return;
        }
        if (event.resultCode == Activity.RESULT_OK) {
            // On success the returned reservation replaces the local one. The property info and
            // the button are hidden, the button's listener is removed so taps do nothing, and the
            // check-in view switches to the details label.
            mReservation = event.bundleOutput.getParcelable("reservation");
            mItemHolder.propertyInfoContainer.setVisibility(View.GONE);
            mItemHolder.fab.setVisibility(View.GONE);
            mItemHolder.fab.setOnClickListener(null);
            mItemHolder.checkInCheckOutView.showData(mReservation, R.string.details, true);
            Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_LONG).show();

            // The flag is saved as soon as the prompt is shown, whichever button the user picks,
            // so the prompt appears at most once per version string.
            if (!FlagsPreferences.getRateUsWasShown(getVersion())) {
                AlertDialogFragment alertDialog = new AlertDialogFragment();
                alertDialog.setTitle(getString(R.string.rate_us));
                alertDialog.setMessage(getString(R.string.check_out_rate_us_message));
                alertDialog.setPositiveButton(getString(R.string.rate_us), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        //Rate Us
                        final Uri uri = Uri.parse("market://details?id=com.ralbetor");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The store app's link is tried first; when no activity can handle it, the
                        // same page opens through a web link instead.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.ralbetor"));
                            startActivity(intent);
                        }
                    }
                });
                alertDialog.setNegativeButton(getString(R.string.later), null);
                alertDialog.show(getActivity().getSupportFragmentManager(), null);
                FlagsPreferences.setRateUsWasShown(true, getVersion());
            }
        } else {
            // The retry shows the progress dialog before sending, the reverse of the check-in
            // retry, and its result comes back to this handler.
            DialogManager.showExceptionErrorDialog(getActivity(), getActivity().getSupportFragmentManager(), event, R.string.can_not_check_out, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GoogleAnalyticsHelper.getInstance().sendCheckInCheckOutAction("check_out");
                    mProgressDlg.setMessage(R.string.wait_progress_text).show(ReservationPreviewFragment.this.getFragmentManager(), null);
                    BusEventWrapper.sendEventCheckOutReservation(mReservation);
                }
            });
        }
    }

    /**
     * Matches by local id from getId, not server id. It updates the check-in view with the details
     * label and replaces mReservation, but does not rerun showInfo, so the other views keep the
     * old data.
     */
    @BusEvent.EventTakerResult("FIND_CHECK_IN_OUT_RESERVATION")
    public void onFindCheckInOutReservation(BusEvent event) {
        if(LOG){
            Logger.d(TAG,"onFindCheckInOutReservation");
        }
        if(event.resultCode == Activity.RESULT_OK){
            Reservation reservation = event.bundleOutput.getParcelable("reservation");
            if(reservation != null && mReservation != null && reservation.getId() == mReservation.getId()){
                mItemHolder.checkInCheckOutView.showData(reservation, R.string.details, true);
                mReservation = reservation;
            }
        }
    }

    /**
     * Opens the chat from the host activity whenever this event arrives, without checking its
     * result code.
     */
    @BusEvent.EventTakerResult("OPEN_ZENDESK_CHAT_FOR_ID_SCAN")
    public void onOpenZendeskChatForIdScan(BusEvent event){
        ZendeskManager.openChat(getActivity());
    }

    /**
     * The reservation passed by the view is ignored; checkInCheckOut always works on mReservation.
     */
    @Override
    public void onChooseReservation(Reservation reservation) {
        checkInCheckOut();
    }

    /**
     * Only informs the user that the reservation is already checked out; the OK button just closes
     * the dialog.
     */
    @Override
    public void onChooseCheckedOutReservation(Reservation reservation) {
        AlertDialogFragment alertDialog = new AlertDialogFragment();
        alertDialog.setTitle(getString(R.string.checked_out_dialog_title));
        alertDialog.setMessage(getString(R.string.checked_out_dialog_message));
        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show(getActivity().getSupportFragmentManager(), null);
    }


}
