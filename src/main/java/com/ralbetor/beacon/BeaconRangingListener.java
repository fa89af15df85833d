/*
 * Handles each ranging result from the beacon SDK and decides whether to report the beacons found.
 * It reads the current reservation and the registration state from RuntimeStateManager, and the
 * notify-near-beacons preference. It reports either to the listener subscribed on the shared
 * EstimoteBeaconManager or, when the app is in background or nobody is subscribed, by posting a
 * BeaconNotification. It also writes the manager's detection and notification timestamps, which
 * isNearBeacon and the notification throttle rely on.
 */
package com.ralbetor.beacon;

import static com.ralbetor.beacon.EstimoteBeaconManager.LOG;
import static com.ralbetor.beacon.EstimoteBeaconManager.NOTIFY_DELAY;
import static com.ralbetor.beacon.EstimoteBeaconManager.TAG;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.ralbetor.RalbetorApplication;
import com.ralbetor.data.database.table.EstimoteBeacon;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.preferences.FlagsPreferences;
import com.ralbetor.event.ApplicationStateEventManager;
import com.ralbetor.notification.BeaconNotification;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.ReservationUtils;
import com.ralbetor.utils.TimeUtils;

import java.util.List;

class BeaconRangingListener implements BeaconManager.RangingListener {

    /**
     * Shared manager. Its package-private fields mListener, mLastTimeBeaconDetected and
     * mLastTimeNotify are read and written here directly.
     */
    final EstimoteBeaconManager manager;

    BeaconRangingListener(final EstimoteBeaconManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBeaconsDiscovered(Region region, List<Beacon> foundBeacons) {
        final Reservation reservation = RuntimeStateManager.getInstance().getCurrentReservation();
        if (LOG)
            Logger.d(TAG, "onBeaconsDiscovered reservation " + reservation);
        if (LOG)
            Logger.d(TAG, "onBeaconsDiscovered " + foundBeacons);
        // With this preference on, every beacon in the result is reported, even if the user is not
        // registered or no reservation exists (the reservation in BeaconInfo may then be null).
        // There is no throttling, and the return skips the reservation matching below.
        if (FlagsPreferences.getNotifyNearBeacons()) {
            for (final Beacon beacon : foundBeacons) {
                final BeaconInfo info = new BeaconInfo(reservation, beacon);
                if (ApplicationStateEventManager.getInstance().isBackground()) {
                    new BeaconNotification(RalbetorApplication.getContext(), null, info);
                } else {
                    if (manager.mListener == null) {
                        new BeaconNotification(RalbetorApplication.getContext(), null, info);
                    } else {
                        manager.mListener.onBeaconFound(info);
                    }
                }
            }
            return;
        }

        if (!RuntimeStateManager.getInstance().isUserRegistered()) {
            return;
        }
        if (reservation == null) return;
        if (reservation.getProperty() == null) return;
        if (LOG)
            Logger.d(TAG, "onBeaconsDiscovered reservation beacons: " + reservation.getProperty().getArrayOfBeacons());
        // Nothing is reported unless the reservation is currently in a check-in or check-out
        // notification window.
        if (!ReservationUtils.canNotifyCheckIn(reservation) && !ReservationUtils.canNotifyCheckOut(reservation)) {
            if (LOG)
                Logger.d(TAG, "onBeaconsDiscovered break reservation can not be notified");
            return;
        }
        // A found beacon matches when both its major and minor equal those of one of the
        // property's configured beacons.
        for (final Beacon beacon : foundBeacons) {
            if (LOG)
                Logger.d(TAG, "founded beacon major=" + beacon.getMajor() + " minor=" + beacon.getMinor());
            for (final EstimoteBeacon esti : reservation.getProperty().getArrayOfBeacons()) {
                if (beacon.getMajor() == esti.getMajor() && beacon.getMinor() == esti.getMinor()) {
                    if (LOG)
                        Logger.d(TAG, "FOUNDED BEACON FOR CURRENT RESERVATION: reservation=" + reservation + "  major=" + esti.getMajor() + " minor=" + esti.getMinor());
                    // The detection time is recorded before the throttle check, so isNearBeacon
                    // stays true even when the notification is suppressed.
                    manager.mLastTimeBeaconDetected = TimeUtils.getCurrentTime();
                    // Throttle: with NOTIFY_DELAY at 1800000 ms, a match 20 minutes after the last
                    // notification is dropped, and one 31 minutes after is reported. The return
                    // leaves the whole method, so the remaining beacons in this result are not
                    // checked.
                    if ((System.currentTimeMillis() - manager.mLastTimeNotify) < NOTIFY_DELAY) {
                        return;
                    }
                    manager.mLastTimeNotify = TimeUtils.getCurrentTime();
                    final BeaconInfo info = new BeaconInfo(reservation, beacon);
                    if (ApplicationStateEventManager.getInstance().isBackground() || manager.mListener == null) {
                        new BeaconNotification(RalbetorApplication.getContext(), null, info);
                    } else {
                        manager.mListener.onBeaconFound(info);
                    }
                }
            }
        }
    }

}
