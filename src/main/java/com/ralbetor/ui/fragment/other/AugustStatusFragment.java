/*
 * Shows the lock screen for one reservation passed in the "entity" argument: title, image, door
 * code, check-in and check-out times, and a circle view whose taps refresh, lock or unlock. When
 * RuntimeStateManager already holds the current reservation's status and it matches this
 * reservation, that status and lock list are shown straight away. Otherwise a GET_AUGUST_LIST
 * request loads the lock list. Each lock command needs mAugustListEntity with a current entry,
 * whose lockId goes into the bus request together with the reservation's server id. Before
 * check-in, results are shown as a no-access message rather than as a lock state.
 */
package com.ralbetor.ui.fragment.other;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.R;
import com.ralbetor.api.entities.AugustListEntity;
import com.ralbetor.api.entities.AugustStatusEntity;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.ui.widget.AugustCircleView;
import com.ralbetor.ui.widget.CustomTextView;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.NetworkUtils;
import com.ralbetor.utils.TimeUtils;
import com.ralbetor.utils.bus.BusEventWrapper;
import com.squareup.picasso.Picasso;

public class AugustStatusFragment extends BaseToolbarFragment implements AugustCircleView.Listener, BusResultReceiver {

    private static final String TAG = "AugustStatusFragment";

    private ItemHolder mItemHolder;

    /**
     * Lock list, set either from runtime state or from a GET_AUGUST_LIST result; every tap handler
     * does nothing while it or its current entry is null.
     */
    private AugustListEntity mAugustListEntity;

    /**
     * Reservation from the fragment arguments; its server id goes into every bus request, and its
     * check-in fields drive isStatusBeforeCheckIn.
     */
    private Reservation mReservation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_august_status, container, false);

        mItemHolder = new ItemHolder(root);

        handleToolbar(mItemHolder.toolbar);

        mItemHolder.augustCircleView.setListener(this);

        // The "entity" argument must be present, as its title is read on the next line.
        mReservation = (Reservation) getArguments().getParcelable("entity");

        mItemHolder.reservationName.setText(mReservation.getTitle());

        Picasso.with(mItemHolder.image.getContext()).load(mReservation.getFirstImageUrl()).into(mItemHolder.image);

        // A blank or null door code keeps the container's space but hides it, using INVISIBLE
        // rather than GONE.
        if (!TextUtils.isEmpty(mReservation.getPropertyDoorCode())) {
            mItemHolder.mainDoorContainer.setVisibility(View.VISIBLE);
            mItemHolder.mainDoorText.setText(mReservation.getPropertyDoorCode());
        } else {
            mItemHolder.mainDoorContainer.setVisibility(View.INVISIBLE);
        }

        // The four checks run in order so that each null test guards the dereference after it; a
        // cached status is reused only when both the reservation's external id and its server id
        // match this one.
        if (RuntimeStateManager.getInstance().getCurrentReservation() != null
                && RuntimeStateManager.getInstance().getCurrentReservation().getExternalId().equals(mReservation.getExternalId())
                && RuntimeStateManager.getInstance().getAugustStatusEntity() != null
                && RuntimeStateManager.getInstance().getAugustStatusEntity().getReservationServerId() == mReservation.getServerId()) {
            AugustStatusEntity augustStatusEntity = RuntimeStateManager.getInstance().getAugustStatusEntity();

            // Online, the cached status drives the circle; offline, only the check-in and
            // check-out times come from it, and the circle shows a connection error.
            if (NetworkUtils.isHasConnection()) {
                showAugustStatusEntity(augustStatusEntity);

                // showAugustStatusEntity leaves the circle untouched before check-in, so the
                // no-access message and unknown state are set here instead.
                if (isStatusBeforeCheckIn()) {
                    mItemHolder.augustCircleView.showMessage(RuntimeStateManager.getInstance().getAugustStatusEntity().noAccessError);
                    mItemHolder.augustCircleView.updateStatus(AugustCircleView.Status.UNKNOWN_STATUS);
                }
            } else {
                mItemHolder.augustCircleView.updateStatus(AugustCircleView.Status.ERROR);
                mItemHolder.augustCircleView.showMessage(R.string.august_could_not_connect);

                mItemHolder.checkIn.setText(TimeUtils.augustCheckInOutDateTime(augustStatusEntity.checkIn, null));
                mItemHolder.checkOut.setText(TimeUtils.augustCheckInOutDateTime(augustStatusEntity.checkOut, null));
            }

            // Taking the lock list from runtime state lets taps work at once without sending a
            // GET_AUGUST_LIST request.
            mAugustListEntity = RuntimeStateManager.getInstance().getAugustListEntity();
        } else {
            // With no matching cached status, the circle shows fetching until onGetAugustList
            // answers.
            mItemHolder.augustCircleView.updateStatus(AugustCircleView.Status.FETCHING_STATUS);
            mItemHolder.augustCircleView.showMessage(R.string.august_fetching_status);

            // Subscribed before sending, so a quick result is not missed; onStart keeps it.
            Bus.subscribe(this);
            BusEventWrapper.sendEventGetAugustList(mReservation.getServerId());
        }

        // A resource flag decides whether the title container is shown at all.
        if (getResources().getBoolean(R.bool.show_august_picture)) {
            mItemHolder.titleContainer.setVisibility(View.VISIBLE);
        } else {
            mItemHolder.titleContainer.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onAugustFetchingStatusClick() {
        if (Settings.LOG) Logger.d(TAG, "onAugustFetchingStatusClick mAugustListEntity=" + mAugustListEntity);

        // Refresh is ignored until a lock list with a current entry is loaded.
        if (mAugustListEntity != null && mAugustListEntity.getCurrentAugustEntity() != null) {
            mItemHolder.augustCircleView.showMessage(R.string.august_fetching_status);

            // The label reads unknown while the request runs; onGetAugustStatus replaces it with
            // the result.
            mItemHolder.augustStatus.setText(getResources().getString(R.string.august_status_unknown));

            BusEventWrapper.sendEventGetAugustStatus(mReservation.getServerId(), mAugustListEntity.getCurrentAugustEntity().lockId);
        }
    }

    @Override
    public void onAugustUnlockClick() {
        if (Settings.LOG) Logger.d(TAG, "onAugustUnlockClick mAugustListEntity=" + mAugustListEntity);

        // Shows the locking label and sends the lock command for the current lock, behind the same
        // guard as refresh.
        if (mAugustListEntity != null && mAugustListEntity.getCurrentAugustEntity() != null) {
            mItemHolder.augustStatus.setText(getResources().getString(R.string.august_status_locking));
            BusEventWrapper.sendEventLockAugust(mReservation.getServerId(), mAugustListEntity.getCurrentAugustEntity().lockId);
        } else {
            if (Settings.LOG) Logger.d(TAG, "onAugustUnlockClick could not =" + mAugustListEntity);
        }
    }

    @Override
    public void onAugustLockClick() {
        if (Settings.LOG) Logger.d(TAG, "onAugustLockClick");

        // Shows the unlocking label and sends the unlock command for the current lock.
        if (mAugustListEntity != null && mAugustListEntity.getCurrentAugustEntity() != null) {
            mItemHolder.augustStatus.setText(getResources().getString(R.string.august_status_unlocking));
            BusEventWrapper.sendEventUnlockAugust(mReservation.getServerId(), mAugustListEntity.getCurrentAugustEntity().lockId);
        }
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

    @BusEvent.EventTakerResult(value = "GET_AUGUST_LIST")
    public void onGetAugustList(BusEvent busEvent) {
        // A list result that arrives before check-in is dropped, so mAugustListEntity is not set
        // from it, and lock taps stay inert unless runtime state supplied the list.
        if (!isStatusBeforeCheckIn()) {
            if (busEvent.resultCode == Activity.RESULT_OK) {
                mAugustListEntity = (AugustListEntity) busEvent.bundleOutput.getParcelable("august_list");

                // UNKNOWN is set only when no status is held at all; otherwise the circle keeps
                // whatever state it already shows.
                if (RuntimeStateManager.getInstance().getAugustStatusEntity() == null) {
                    mItemHolder.augustCircleView.updateStatus(AugustCircleView.Status.UNKNOWN_STATUS);
                }

                if (Settings.LOG) Logger.d(TAG, "onGetAugustList success mAugustListEntity=" + mAugustListEntity);

                // A success with no list, or with no current lock, is treated like a failure.
                if (mAugustListEntity == null || mAugustListEntity.getCurrentAugustEntity() == null) {
                    mItemHolder.augustCircleView.updateStatus(AugustCircleView.Status.ERROR);
                    mItemHolder.augustCircleView.showMessage(R.string.august_could_not_connect);
                }
            } else {
                if (Settings.LOG) Logger.d(TAG, "onGetAugustList failed mAugustListEntity=" + mAugustListEntity);

                mItemHolder.augustCircleView.updateStatus(AugustCircleView.Status.ERROR);
                mItemHolder.augustCircleView.showMessage(R.string.august_could_not_connect);
            }
        }
    }

    @BusEvent.EventTakerResult(value = "INTERNET_CONNECTION_STATUS_UPDATED")
    public void onChangedInternetConnectionStatus(BusEvent busEvent) {
        // The flag arrives in bundleInput, as the event's input rather than as a result.
        boolean status = busEvent.bundleInput.getBoolean("internet_connection_status");

        if (status) {
            // Connection is back: fetch the lock list again
            BusEventWrapper.sendEventGetAugustList(mReservation.getServerId());

            mItemHolder.augustCircleView.updateStatus(AugustCircleView.Status.FETCHING_STATUS);
            mItemHolder.augustCircleView.showMessage(R.string.august_fetching_status);
        } else {
            // Losing the connection shows the error right away, whatever state the circle held.
            mItemHolder.augustCircleView.updateStatus(AugustCircleView.Status.ERROR);
            mItemHolder.augustCircleView.showMessage(R.string.august_could_not_connect);
        }
    }

    private boolean isStatusBeforeCheckIn() {
        // True only when the user has not checked in and the check-in time is still ahead. That
        // time is compared with System.currentTimeMillis() and so is taken as epoch milliseconds.
        // For example, a user who has not checked in, with check-in two hours away, gives true; a
        // past check-in, or getUserCheckedIn() of 1, gives false.
        return mReservation.getUserCheckedIn() == 0 && mReservation.getCheckIn() > System.currentTimeMillis();
    }

    private void showAugustStatusEntity(AugustStatusEntity augustStatusEntity) {
        // Before check-in, only the times are written and the circle is left to the caller. After
        // it, the first match among locked, unlocked, blank or none picks the label and circle
        // state, and blank is the one case that shows the entity's noAccessError.
        if (!isStatusBeforeCheckIn()) {
            if (augustStatusEntity.isLocked()) {
                mItemHolder.augustStatus.setText(getResources().getString(R.string.august_status_locked));
                mItemHolder.augustCircleView.updateStatus(AugustCircleView.Status.LOCKED);
            } else if (augustStatusEntity.isUnlocked()) {
                mItemHolder.augustStatus.setText(getResources().getString(R.string.august_status_unlocked));
                mItemHolder.augustCircleView.updateStatus(AugustCircleView.Status.UNLOCKED);
            } else if (augustStatusEntity.isBlank()) {
                mItemHolder.augustStatus.setText(getResources().getString(R.string.august_status_unknown));
                mItemHolder.augustCircleView.updateStatus(AugustCircleView.Status.ERROR);
                mItemHolder.augustCircleView.showMessage(augustStatusEntity.noAccessError);
            } else {
                mItemHolder.augustStatus.setText(getResources().getString(R.string.august_status_unknown));
                mItemHolder.augustCircleView.updateStatus(AugustCircleView.Status.UNKNOWN_STATUS);
                mItemHolder.augustCircleView.showMessage(R.string.august_could_not_connect);
            }
        }

        // Times are written in every case, so even a status received before check-in shows them.
        mItemHolder.checkIn.setText(TimeUtils.augustCheckInOutDateTime(augustStatusEntity.checkIn, null));
        mItemHolder.checkOut.setText(TimeUtils.augustCheckInOutDateTime(augustStatusEntity.checkOut, null));
    }

    @BusEvent.EventTakerResult(value = "GET_AUGUST_STATUS")
    public void onGetAugustStatus(BusEvent busEvent) {
        if (!isStatusBeforeCheckIn()) {
            if (busEvent.resultCode == Activity.RESULT_OK) {
                // After check-in, a success goes through showAugustStatusEntity and a failure
                // shows the connection error.
                showAugustStatusEntity((AugustStatusEntity) busEvent.bundleOutput.getParcelable("august_status"));
            } else {
                mItemHolder.augustCircleView.updateStatus(AugustCircleView.Status.ERROR);
                mItemHolder.augustCircleView.showMessage(R.string.august_could_not_connect);
            }
        } else {
            // Before check-in, a successful status still shows its noAccessError and times, while
            // a failure clears the message and shows unknown.
            if (busEvent.resultCode == Activity.RESULT_OK) {
                AugustStatusEntity augustStatusEntity = (AugustStatusEntity) busEvent.bundleOutput.getParcelable("august_status");

                mItemHolder.augustCircleView.updateStatus(AugustCircleView.Status.ERROR);
                mItemHolder.augustCircleView.showMessage(augustStatusEntity.noAccessError);

                mItemHolder.checkIn.setText(TimeUtils.augustCheckInOutDateTime(augustStatusEntity.checkIn, null));
                mItemHolder.checkOut.setText(TimeUtils.augustCheckInOutDateTime(augustStatusEntity.checkOut, null));
            } else {
                mItemHolder.augustCircleView.updateStatus(AugustCircleView.Status.UNKNOWN_STATUS);
                mItemHolder.augustCircleView.showMessage(null);
            }
        }
    }

    /**
     * Looks up each view of the layout once, when the view is created.
     */
    private class ItemHolder {
        private final Toolbar toolbar;
        private final AugustCircleView augustCircleView;
        private final ImageView image;
        private final CustomTextView reservationName;
        private final CustomTextView checkIn;
        private final CustomTextView checkOut;
        private final View mainDoorContainer;
        private final CustomTextView mainDoorText;
        private final CustomTextView augustStatus;
        private final View titleContainer;

        public ItemHolder(View root) {
            toolbar = (Toolbar) root.findViewById(R.id.toolbar);
            augustCircleView = (AugustCircleView) root.findViewById(R.id.august_circle);
            image = (ImageView) root.findViewById(R.id.image);
            reservationName = (CustomTextView) root.findViewById(R.id.reservation_name);
            checkIn = (CustomTextView) root.findViewById(R.id.check_in_data);
            checkOut = (CustomTextView) root.findViewById(R.id.check_out_data);
            mainDoorContainer = root.findViewById(R.id.main_door_container);
            mainDoorText = (CustomTextView) root.findViewById(R.id.main_door_data);
            augustStatus = (CustomTextView) root.findViewById(R.id.august_status);
            titleContainer = root.findViewById(R.id.title_container);
        }
    }

}
