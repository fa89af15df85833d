/*
 * Drives the app's main screen. It builds a check-in/check-out card, a right-side drawer listing
 * common messages and a floating action button whose look follows lock-status results arriving on
 * the Bus. The messages list comes from a loader kept by the activity's LoaderManager. The Bus
 * handlers reload it and reread the new-messages flag in FlagsPreferences to show or hide the
 * badge. Button, hint and card state all read the current reservation from the RuntimeStateManager
 * singleton, and the hint's dismissal is stored in MainPreferences. The host activity must
 * implement Listener before attach, and the Bus subscription lives from onCreateView to onDestroy.
 */
package com.ralbetor.ui.fragment.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.R;
import com.ralbetor.api.entities.AugustStatusEntity;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.AppNotification;
import com.ralbetor.data.database.table.CommonMessage;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.loader.CommonMessagesLoader;
import com.ralbetor.data.loader.LoaderParams;
import com.ralbetor.data.loader.result.BaseLoaderResult;
import com.ralbetor.data.loader.result.CommonMessagesResult;
import com.ralbetor.data.preferences.FlagsPreferences;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.ui.adapter.CommonMessagesAdapter;
import com.ralbetor.ui.dialog.AlertDialogFragment;
import com.ralbetor.ui.dialog.DialogManager;
import com.ralbetor.ui.widget.AugustFloatingActionButton;
import com.ralbetor.ui.widget.CheckInCheckOutView;
import com.ralbetor.ui.widget.CustomDrawerLayout;
import com.ralbetor.ui.widget.tooltip.TooltipHintView;
import com.ralbetor.utils.GoogleAnalyticsHelper;
import com.ralbetor.utils.IdScanUtil;
import com.ralbetor.utils.IntentWrapper;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.bus.BusEventWrapper;

public class RalbetorFragment extends Fragment implements View.OnClickListener, BusResultReceiver, LoaderManager.LoaderCallbacks<BaseLoaderResult>,
        AdapterView.OnItemClickListener, DrawerLayout.DrawerListener, CheckInCheckOutView.Listener {

    /**
     * Tag passed to Logger for every debug line written by this fragment.
     */
    private static String TAG = "RalbetorFragment";
    /**
     * Copied once from Settings.LOG when the class loads, so changing that setting later has no
     * effect on this fragment's logging.
     */
    private static boolean LOG = Settings.LOG;


    /**
     * Host activity cast in onAttach; the navigation calls in onClick and onChooseReservation go
     * through it.
     */
    private Listener mListener;
    private CommonMessagesAdapter mAdapter;
    /**
     * Set both by onCreateLoader and by the initLoader return value; the notification handlers
     * reload only while it is non-null.
     */
    private CommonMessagesLoader mLoader;

    /**
     * Cross-fade length in milliseconds for the toolbar and logo transitions, so each drawer open
     * or close animates over a quarter second.
     */
    private static final int TOOLBAR_ANIM_DURATION = 250;

    /**
     * Created in onCreateView; every Bus handler and lifecycle method below touches its views, so
     * none of them may run before the view exists.
     */
    private ItemHolder mItemHolder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        mItemHolder = new ItemHolder(view);


        // All these clicks go to the single onClick dispatcher, which tells the views apart by
        // identity or id.
        mItemHolder.iconMain.setOnClickListener(this);
        mItemHolder.appIcon.setOnClickListener(this);
        mItemHolder.openDeals.setOnClickListener(this);
        mItemHolder.openContact.setOnClickListener(this);
        mItemHolder.call.setOnClickListener(this);
        mItemHolder.messages.setOnClickListener(this);
        mItemHolder.checkInOutView.setListener(this);
        mItemHolder.fab.setOnClickListener(this);

        mItemHolder.tooltipHint.setOnClickListener(this);

        // Subscribes only after mItemHolder is built, because the Bus handlers write to its views
        // right away; onDestroy undoes this.
        Bus.subscribe(this);

        mAdapter = new CommonMessagesAdapter(getActivity());
        mItemHolder.drawerListView.setAdapter(mAdapter);


        // If no loader with this id exists, initLoader calls onCreateLoader, which creates it and
        // forces a load; otherwise the existing loader is returned and reused. The cast relies on
        // this id always mapping to a CommonMessagesLoader.
        mLoader = (CommonMessagesLoader) getActivity().getSupportLoaderManager().initLoader(LoaderParams.ID_COMMON_MESSAGES_LOADER, new Bundle(), this);
        mItemHolder.drawerListView.setOnItemClickListener(this);

        // Asks the drawer's parents not to intercept touch events, so drags reach the drawer.
        mItemHolder.drawer.requestDisallowInterceptTouchEvent(true);
        mItemHolder.drawer.setDrawerListener(this);

        // The hint starts hidden once it has been dismissed, and also on platforms older than
        // Lollipop.
        if (MainPreferences.isTooltipHintWasShown())
            mItemHolder.tooltipHint.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            mItemHolder.tooltipHint.setVisibility(View.GONE);

        // Fills the card at once; onResume repeats this in case reservations changed while the
        // screen was away.
        updateCheckInOutView();
        return view;
    }

    @Override
    final public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time with a clear message rather than with a null listener at the first
        // click.
        if (!(activity instanceof Listener)) {
            throw new RuntimeException("activity isn't implement Listener interface");
        } else {
            mListener = (Listener) activity;
        }
    }

    private void updateCheckInOutView() {
        // Shows the current and upcoming reservations from runtime state, using the details string
        // as the card's label.
        mItemHolder.checkInOutView.showData(RuntimeStateManager.getInstance().getCurrentAndUpcomingReservations(), R.string.details, true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkSmartLockApp();

        // Reservations and the new-messages flag can change while the fragment is paused, so both
        // are refreshed on every resume.
        updateCheckInOutView();
        configMessagesBadge();

        // Without an entity list the button and hint are hidden outright; otherwise
        // updateFabButton decides from the latest status entity, which may be null.
        if (RuntimeStateManager.getInstance().getAugustListEntity() != null) {
            updateFabButton(RuntimeStateManager.getInstance().getAugustStatusEntity());
        } else {
            mItemHolder.fab.setVisibility(View.GONE);
            mItemHolder.tooltipHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Clears the flag before configMessagesBadge runs, so opening the drawer always hides the
        // badge.
        FlagsPreferences.setHaveNewMessages(false);
        changeToolbarToMessagesMode();
        configMessagesBadge();
    }

    public void configMessagesBadge() {
        // The badge mirrors the stored flag: visible when new messages are pending, gone
        // otherwise.
        if (FlagsPreferences.getHaveNewMessages()) {
            mItemHolder.badge.setVisibility(View.VISIBLE);
        } else {
            mItemHolder.badge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        changeToolbarFromMessagesMode();
    }

    @Override
    public void onChooseReservation(Reservation reservation) {
        if (reservation == null) {
            // open my bookings
            GoogleAnalyticsHelper.getInstance().sendMainAction("open_bookings");
            mListener.openFragment(20001);
        } else {
            // open check in and check out fragment
            GoogleAnalyticsHelper.getInstance().sendMainAction("open_check_in_check_out");
            mListener.openCheckInCheckOutReservation(reservation);
        }

    }

    @Override
    public void onChooseCheckedOutReservation(Reservation reservation) {
        // An information dialog only; its single button dismisses it and does nothing else.
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        dialogFragment.setTitle(getString(R.string.checked_out_dialog_title));
        dialogFragment.setMessage(getString(R.string.checked_out_dialog_message));
        dialogFragment.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogFragment.show(getActivity().getSupportFragmentManager(), null);
    }

    private boolean isSmartLockInstalled() {
        // Returns true when the package manager finds the named package, and false when it throws
        // NameNotFoundException.
        PackageManager manager = getActivity().getPackageManager();
        try {
            manager.getPackageInfo("com.august.luna", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    private void checkSmartLockApp() {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.unSubscribe(this);
    }

    @BusEvent.EventTakerResult({"FIND_CHECK_IN_OUT_RESERVATION"})
    public void onFindCheckInOutReservation(BusEvent event) {
        // Runs after the reservation lookup: refreshes the card, then asks for offers only when a
        // current reservation exists and is not canceled; otherwise the button is shown disabled.
        if (LOG) Logger.d(TAG, "onFindCheckInOutReservation");
        updateCheckInOutView();


        if (RuntimeStateManager.getInstance().getCurrentReservation() != null && !RuntimeStateManager.getInstance().getCurrentReservation().isStatusCanceled()) {
            BusEventWrapper.sendEventLoadOffers();
        } else {
            mItemHolder.fab.showAsDisabled();
        }


    }

    @BusEvent.EventTakerResult({"CHECK_OUT"})
    public void onCheckOut(BusEvent event) {
        // A failed check-out leaves the button as it was.
        if (event.resultCode == Activity.RESULT_OK) {
            if (Settings.LOG) Logger.d(TAG, "onCheckOut");
            mItemHolder.fab.showAsDisabled();
        }
    }

    /**
     * Picks the button state from the current reservation and the status entity. No reservation
     * hides everything. A null entity shows a disabled button while waiting for events. A canceled
     * or finished reservation hides it. A matching reservation shows locked, unlocked or disabled.
     * For example, current server id 42 and entity id 42 with isLocked true show the locked look.
     * If the ids differ, nothing is changed.
     */
    private void updateFabButton(AugustStatusEntity entity) {
        if (RuntimeStateManager.getInstance().getCurrentReservation() == null) // clear events
        {
            mItemHolder.tooltipHint.setVisibility(View.GONE);
            mItemHolder.fab.showAsDisabled();
            mItemHolder.fab.setVisibility(View.GONE);
            return;
        }

        if (entity == null) // cannot find augustStatusEntity
        {
            // The hint appears with the disabled button unless it was dismissed earlier.
            if (!MainPreferences.isTooltipHintWasShown()) {
                mItemHolder.tooltipHint.setVisibility(View.VISIBLE);
            }

            mItemHolder.fab.showAsDisabled();
            mItemHolder.fab.setVisibility(View.VISIBLE);
            return; // do not change fab, waitng for events
        }


        // Read again from runtime state; the null test below repeats the one above.
        Reservation reservation = RuntimeStateManager.getInstance().getCurrentReservation();

        // Do not show the key icon on a checked-out reservation.
        if (reservation == null || (reservation.isAlreadyCheckedOut() && !reservation.isCheckedOutBefore()) || reservation.isStatusCanceled()) {
            mItemHolder.fab.showAsDisabled();
            mItemHolder.fab.setVisibility(View.GONE);
            mItemHolder.tooltipHint.setVisibility(View.GONE);
            return;
        } else {
            if (Settings.LOG)
                Logger.d(TAG, "updateFabButton already checkedOut=[" + reservation.isAlreadyCheckedOut() + "] canceled=[" + reservation.isStatusCanceled() + "]");
        }


        // only if equal
        if (RuntimeStateManager.getInstance().getCurrentReservation().getServerId() == entity.getReservationServerId()) {
            // Each branch re-registers this fragment as the click listener; a status that is
            // neither locked nor unlocked still shows a tappable disabled button.
            if (entity.isLocked()) {
                mItemHolder.fab.showAsLocked();
                mItemHolder.fab.setOnClickListener(this);
            } else if (entity.isUnlocked()) {
                mItemHolder.fab.showAsUnlocked();
                mItemHolder.fab.setOnClickListener(this);
            } else {
                mItemHolder.fab.showAsDisabled();
                mItemHolder.fab.setOnClickListener(this);
            }

            mItemHolder.fab.setVisibility(View.VISIBLE);

            if (!MainPreferences.isTooltipHintWasShown()) {
                mItemHolder.tooltipHint.setVisibility(View.VISIBLE);
            }
        }


    }

    @BusEvent.EventTakerResult({"GET_AUGUST_LIST"})
    public void onGetAugustList(BusEvent event) {
        // A missing key yields 0, which never matches a reservation, so such events are ignored.
        long inSid = event.bundleOutput.getLong("reservation_server_id", 0L);

        if (event.resultCode == Activity.RESULT_OK) {
            if (RuntimeStateManager.getInstance().getCurrentReservation() != null && inSid != 0 && inSid == RuntimeStateManager.getInstance().getCurrentReservation().getServerId()) {
                // Only a hidden button is switched to disabled, so a locked or unlocked look set
                // by an earlier status result is kept.
                if (mItemHolder.fab.getVisibility() != View.VISIBLE) {
                    mItemHolder.fab.setVisibility(View.VISIBLE);
                    mItemHolder.fab.showAsDisabled();
                }
                if (!MainPreferences.isTooltipHintWasShown()) {
                    mItemHolder.tooltipHint.setVisibility(View.VISIBLE);
                }

            }
        } else {
            // A failed list request for the current reservation hides the button and hint; results
            // for other reservations are ignored.
            if (RuntimeStateManager.getInstance().getCurrentReservation() != null && inSid != 0 && inSid == RuntimeStateManager.getInstance().getCurrentReservation().getServerId()) {
                mItemHolder.fab.showAsDisabled();
                mItemHolder.fab.setVisibility(View.GONE);
                mItemHolder.tooltipHint.setVisibility(View.GONE);
            }
        }
    }

    @BusEvent.EventTakerResult({"GET_AUGUST_STATUS"})
    public void onGetAugustStatus(BusEvent event) {
        // Results that are not OK are ignored, so the button keeps its last state.
        if (event.resultCode == Activity.RESULT_OK) {
            if (RuntimeStateManager.getInstance().getCurrentReservation() == null) // clear events
            {
                mItemHolder.fab.showAsDisabled();
                mItemHolder.fab.setVisibility(View.GONE);
                mItemHolder.tooltipHint.setVisibility(View.GONE);
                return;
            }


            // May be null if the bundle lacks the key; updateFabButton then shows the disabled
            // button and waits.
            AugustStatusEntity augustStatusEntity = event.bundleOutput.getParcelable("august_status");
            updateFabButton(augustStatusEntity);

        }
    }

    @BusEvent.EventTakerResult({"INTERNET_CONNECTION_STATUS_UPDATED"})
    public void onChangedInternetConnectionStatus(BusEvent busEvent) {
        // Read from the input bundle; a missing key gives false and so disables the button.
        boolean inStatus = busEvent.bundleInput.getBoolean("internet_connection_status");
        if (!inStatus) {
            // Regaining the connection does not re-enable the button; a later status event has to
            // do that.
            mItemHolder.fab.showAsDisabled();
        }
    }


    private void contactHousekeeper() {
        GoogleAnalyticsHelper.getInstance().sendMainAction("contact_housekeeping");

        Reservation reservation = RuntimeStateManager.getInstance().getCurrentReservation();

        // With a reservation the dialog uses it; without one it falls back to the call-center
        // phone saved in preferences.
        if (reservation != null) {
            DialogManager.showContactHousekeeperDialog(getActivity(), reservation);
        } else {
            DialogManager.showContactHousekeeperDialog(getActivity(), MainPreferences.getCallCenterPhone());
        }
    }

    private void animTransitionDrawable(@DrawableRes int resId, View view) {
        // Sets a new transition drawable as the view's background and plays it from its first
        // layer to its second; cross-fade makes the first layer fade out while the second fades
        // in.
        TransitionDrawable transitionDrawable = (TransitionDrawable) getResources().getDrawable(resId);
        view.setBackground(transitionDrawable);
        transitionDrawable.setCrossFadeEnabled(true);
        transitionDrawable.startTransition(TOOLBAR_ANIM_DURATION);
    }

    public void changeToolbarToMessagesMode() {
        // Paired with changeToolbarFromMessagesMode; opening and closing the drawer call them in
        // turn, so each starts from the other's end look.
        animTransitionDrawable(R.drawable.transition_to_messages_background, mItemHolder.root);
        animTransitionDrawable(R.drawable.transition_to_messages_logo, mItemHolder.appIcon);
    }

    public void changeToolbarFromMessagesMode() {
        animTransitionDrawable(R.drawable.transition_from_messages_background, mItemHolder.root);
        animTransitionDrawable(R.drawable.transition_from_messages_logo, mItemHolder.appIcon);
    }


    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }


    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity; two pairs of controls share an action: both icons open
        // the left panel, and call and openContact both contact housekeeping.
        if (v == mItemHolder.iconMain) {
            mListener.openLeftPanel();

        } else if (v == mItemHolder.appIcon) {
            mListener.openLeftPanel();
        } else if (v == mItemHolder.call) {
            contactHousekeeper();
        } else if (v == mItemHolder.messages) {
            GoogleAnalyticsHelper.getInstance().sendMainAction("show_messages");
            // Toggles the right drawer; the open and close callbacks then switch the toolbar mode.
            if (!mItemHolder.drawer.isDrawerOpen(Gravity.RIGHT)) {
                mItemHolder.drawer.openDrawer(Gravity.RIGHT);
            } else {
                mItemHolder.drawer.closeDrawer(Gravity.RIGHT);
            }
        } else if (v == mItemHolder.openContact) {
            contactHousekeeper();
        } else if (v == mItemHolder.openDeals) {
            GoogleAnalyticsHelper.getInstance().sendMainAction("open_offers");
            IntentWrapper.openOffersList(getActivity());
        } else if (v.getId() == mItemHolder.fab.getId()) {

            // Any tap on the button marks the hint as seen, even when the ID-scan dialog stops the
            // flow below.
            MainPreferences.setTooltipHintWasShown(true);

            Reservation reservation = RuntimeStateManager.getInstance().getCurrentReservation();


            // A reservation whose listing-source check is false needs ID scans first; with none
            // stored, the alert is shown for its server id and the hint stays as it is. A null
            // reservation skips this check and reaches the toast.
            if (reservation != null && !reservation.isListingSourceAirbnb() && !IdScanUtil.isHasIdScans()) {
                IdScanUtil.showAlertDialog(getActivity(), getActivity().getSupportFragmentManager(), reservation.getServerId());
                return;
            } else {
                mItemHolder.tooltipHint.setVisibility(View.GONE);
            }


            // Do not show the key icon on a checked-out reservation.
            if (reservation == null || ((reservation.isAlreadyCheckedOut() && !reservation.isCheckedOutBefore()) || reservation.isStatusCanceled())) {
                Toast.makeText(getActivity(), R.string.no_reservation_found, Toast.LENGTH_SHORT).show();
                return;
            }


            IntentWrapper.openAugustStatus(getActivity(), reservation);
        } else if (v.getId() == mItemHolder.tooltipHint.getId()) {
            MainPreferences.setTooltipHintWasShown(true);
            mItemHolder.tooltipHint.setVisibility(View.GONE);
        }


    }

    @Override
    public Loader<BaseLoaderResult> onCreateLoader(int id, Bundle args) {

        // Only the messages loader id is handled; any other id gets null. forceLoad starts loading
        // at once instead of waiting for a started state.
        if (id == LoaderParams.ID_COMMON_MESSAGES_LOADER) {
            mLoader = new CommonMessagesLoader(getActivity());
            mLoader.forceLoad();
            return mLoader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<BaseLoaderResult> loader, BaseLoaderResult res) {
        // update container info
        if (LOG) Logger.d(TAG, "onLoadFinished start");
        // Results of other types are ignored.
        if (res instanceof CommonMessagesResult) {
            CommonMessagesResult result = (CommonMessagesResult) res;
            if (LOG) Logger.d(TAG, "onLoadFinished result.isSuccess=" + result.isSuccess);
            // A failed load and an empty list both show the empty view; for example, zero messages
            // hide the list and show the empty view.
            if (result.isSuccess) {
                if (LOG)
                    Logger.d(TAG, "onLoadFinished messages=" + result.getCommonMessages().size());
                mAdapter.updateContainer(result. getCommonMessages());

                // The ListView redraws only after the adapter signals that its data changed.
                mAdapter.notifyDataSetChanged();

                if (result.getCommonMessages().size() > 0) {
                    mItemHolder.drawerListView.setVisibility(View.VISIBLE);
                    mItemHolder.emptyView.setVisibility(View.GONE);
                } else {
                    mItemHolder.drawerListView.setVisibility(View.GONE);
                    mItemHolder.emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                mItemHolder.drawerListView.setVisibility(View.GONE);
                mItemHolder.emptyView.setVisibility(View.VISIBLE);
            }


        }

    }

    @Override
    public void onLoaderReset(Loader<BaseLoaderResult> loader) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // navigate based on item click
        CommonMessage item = mAdapter.getItem(position);
        if (item.getNotification() != null) {
            AppNotification notification = item.getNotification();
            if (notification.getReservation() != null) {
                //open reservation info
                IntentWrapper.openReservationPreview(getActivity(), notification.getReservation());
            } else if (notification.getOffer() != null) {
                IntentWrapper.openOfferPreview(getActivity(), notification.getOffer());
            }
        }

    }

    /**
     * Contract the host activity must implement; onAttach enforces it.
     */
    public interface Listener {
        void openLeftPanel();

        void openCheckInCheckOutReservation(Reservation reservation);

        void openFragment(int fragmentStack);
    }

    @BusEvent.EventTakerResult({"SAVE_NOTIFICATION"})
    public void onSaveNotification(BusEvent event) {
        if (LOG) Logger.d(TAG, "onSaveNotification");

        // Reloads only after a successful save and once the loader exists; the badge is refreshed
        // either way.
        if (event.resultCode == Activity.RESULT_OK && mLoader != null) {
            mLoader.forceLoad();
        }
        configMessagesBadge();
    }

    @BusEvent.EventTakerResult({"CONFIG_NOTIFICATIONS"})
    public void onConfigNotifications(BusEvent event) {
        if (LOG) Logger.d(TAG, "onConfigNotifications");
        // Same rule as onSaveNotification: reload on success only, badge always.
        if (event.resultCode == Activity.RESULT_OK && mLoader != null) {
            mLoader.forceLoad();
        }

        configMessagesBadge();
    }

    @BusEvent.EventTakerResult({"CLEAR_NOTIFICATIONS"})
    public void onClearNotifications(BusEvent event) {
        if (LOG) Logger.d(TAG, "onClearNotifications");
        // Same rule: a successful clear reloads the list, and the badge follows the stored flag.
        if (event.resultCode == Activity.RESULT_OK && mLoader != null) {
            mLoader.forceLoad();
        }
        configMessagesBadge();
    }

    @BusEvent.EventTakerResult({"UPDATE_NOTIFICATIONS"})
    public void onUpdateNotification(BusEvent event) {
        // Changes only the badge; the message list is not reloaded here.
        configMessagesBadge();
    }

    /**
     * Looks up each view once per inflated layout, so handlers reach them without repeated
     * findViewById calls.
     */
    private class ItemHolder {
        public final View root;
        public final View iconMain;
        public final ImageView appIcon;
        public final View openDeals;
        public final View openContact;
        public final View smartLockContainer;
        public final CheckInCheckOutView checkInOutView;
        public final View offersContainer;
        public final View call;
        public final View messages;
        public final CustomDrawerLayout drawer;
        public final ListView drawerListView;
        public final RelativeLayout emptyView;
        public final ImageView badge;
        private final AugustFloatingActionButton fab;


        private final View tooltipHint;

        private ItemHolder(View view) {
            // The casts throw ClassCastException if the layout's view types change, and a missing
            // id leaves the field null.
            drawer = (CustomDrawerLayout) view.findViewById(R.id.drawer_layout);
            root = view.findViewById(R.id.root_view);
            iconMain = view.findViewById(R.id.icon_main);
            appIcon = (ImageView) view.findViewById(R.id.ralbetor_icon);
            openDeals = view.findViewById(R.id.offers_container_btn);
            openContact = view.findViewById(R.id.contact_container_btn);
            smartLockContainer = view.findViewById(R.id.smart_lock_container);
            checkInOutView = (CheckInCheckOutView) view.findViewById(R.id.check_in_check_out_view);
            offersContainer = view.findViewById(R.id.offers_container);
            call = view.findViewById(R.id.call);
            messages = view.findViewById(R.id.message);
            drawerListView = (ListView) view.findViewById(R.id.list);
            emptyView = (RelativeLayout) view.findViewById(R.id.empty_view);
            badge = (ImageView) view.findViewById(R.id.new_messages_badge);
            fab = (AugustFloatingActionButton) view.findViewById(R.id.fab);
            // Cast to TooltipHintView, which checks the layout's type, but stored as a plain View
            // since only click and visibility are used.
            tooltipHint = (TooltipHintView) view.findViewById(R.id.tooltip_hint);
        }
    }

}
