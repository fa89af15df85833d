/*
 * Process-wide holder of beacon state. It keeps one optional subscriber and sets the SDK scan
 * periods according to the app's foreground or background state. It also holds the timestamps that
 * BeaconRangingListener updates. ServiceReadyListener starts ranging through the mBeaconManager
 * field. In debug builds with the generate-beacons preference on, a runnable on the main looper
 * fires every five minutes. It produces a reservation notification with no beacon whenever no real
 * beacon has been detected in the last ten minutes.
 */
package com.ralbetor.beacon;

import android.os.Handler;
import android.os.Looper;

import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.ralbetor.RalbetorApplication;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.preferences.FlagsPreferences;
import com.ralbetor.event.ApplicationStateEventManager;
import com.ralbetor.notification.BeaconNotification;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.TimeUtils;

public class EstimoteBeaconManager {

    final static Region RALBETOR_BEACONS_REGION = new Region("rid", "B323CC19-BC95-475D-A5EB-CCF4811BEF0D", null,
            null);

    private static final long FOREGROUND_SCAN_PERIOD = 60000;

    private static final long BACKGROUND_SCAN_PERIOD = 120000;

    static final boolean LOG = Settings.LOG;

    static final String TAG = EstimoteBeaconManager.class.getSimpleName();

    /**
     * SDK manager. Every method here checks it for null before use.
     */
    BeaconManager mBeaconManager;

    /**
     * Bound to the main looper, so generationBeaconsRunnable always runs on the main thread,
     * whichever thread called generateBeacons.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mSdkListenerInited = false;

    // 10 minutes in debug builds, 30 minutes otherwise
    static final long NOTIFY_DELAY = Settings.DEBUG ? 600000 : 1800000;

    /**
     * Only one subscriber is kept at a time, and subscribe replaces any earlier one.
     */
    Listener mListener;

    long mLastTimeBeaconDetected = 0;

    long mLastTimeNotify = 0;

    public EstimoteBeaconManager() {
        if (Settings.LOG) {
            Logger.d(TAG, TAG + " create ");
        }
    }

    public static EstimoteBeaconManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void subscribe(final Listener listener) {
        mListener = listener;
    }

    /**
     * Clears the subscriber only if it is the one passed in. A stale unSubscribe from an old
     * screen therefore cannot remove a newer subscriber.
     */
    public void unSubscribe(final Listener listener) {
        if (mListener != listener) {
            return;
        }
        mListener = null;
    }

    private void initSDKListeners() {
        if (LOG) Logger.d(TAG, "initSDKListeners");
    }

    /**
     * Holder-class idiom: INSTANCE is created when getInstance first touches this class, and the
     * JVM's class initialization makes that creation happen once.
     */
    private static class InstanceHolder {

        private static EstimoteBeaconManager INSTANCE = new EstimoteBeaconManager();

    }

    /**
     * Both periods use the longer 120-second scan, so ranging slows in background whichever mode
     * the SDK considers itself in. The second argument is a 1-second wait between scans.
     */
    public void enableBackgroundMode() {
        if (LOG) Logger.d(TAG, "enableBackgroundMode");
        if (mBeaconManager != null)
            mBeaconManager.setBackgroundScanPeriod(BACKGROUND_SCAN_PERIOD, 1 * 1000);
        if (mBeaconManager != null)
            mBeaconManager.setForegroundScanPeriod(BACKGROUND_SCAN_PERIOD, 1 * 1000);
    }

    public void enableForegroundMode() {
        if (LOG) Logger.d(TAG, "enableForegroundMode");
        if (mBeaconManager != null)
            mBeaconManager.setBackgroundScanPeriod(FOREGROUND_SCAN_PERIOD, 1 * 1000);
        if (mBeaconManager != null)
            mBeaconManager.setForegroundScanPeriod(FOREGROUND_SCAN_PERIOD, 1 * 1000);
    }

    /**
     * Resetting the flag makes the next init call initSDKListeners again.
     */
    public void disconnect() {
        if (mBeaconManager != null)
            mBeaconManager.disconnect();
        mSdkListenerInited = false;
    }

    /**
     * Picks the scan mode from the current app state. If the app later moves between foreground
     * and background, enableBackgroundMode or enableForegroundMode must be called again.
     */
    public void init() {
        if (LOG) Logger.d(TAG, "init");
        if (!mSdkListenerInited) {
            initSDKListeners();
        }
        if (ApplicationStateEventManager.getInstance().isBackground()) {
            enableBackgroundMode();
        } else {
            enableForegroundMode();
        }
    }

    public static interface Listener {

        void onBeaconFound(final BeaconInfo beaconInfo);

    }

    /**
     * For example, with a detection at time T, this returns true at T+9 min and false at T+11 min.
     */
    public boolean isNearBeacon() {
        // 10 minutes
        final long timeout = 600000L;
        return (TimeUtils.getCurrentTime() - mLastTimeBeaconDetected) < timeout;
    }

    /**
     * Every path except an unregistered user ends in generateBeacons, which reschedules this
     * runnable. An unregistered user therefore stops the cycle until generateBeacons is called
     * again.
     */
    private final Runnable generationBeaconsRunnable = new Runnable() {
        @Override
        public void run() {
            if (LOG) Logger.d(TAG, "generationBeaconsRunnable");
            final Reservation reservation = RuntimeStateManager.getInstance().getCurrentReservation();
            if (!RuntimeStateManager.getInstance().isUserRegistered()) {
                return;
            }
            if (reservation == null) {
                generateBeacons();
                return;
            }
            if (isNearBeacon()) {
                generateBeacons();
                return;
            }
            // Updates the same timestamp the ranging listener throttles on, so a real beacon
            // matched soon after is suppressed for NOTIFY_DELAY.
            mLastTimeNotify = TimeUtils.getCurrentTime();
            final BeaconInfo info = new BeaconInfo(reservation, null);
            if (ApplicationStateEventManager.getInstance().isBackground()) {
                new BeaconNotification(RalbetorApplication.getContext(), null, info);
            } else {
                if (mListener == null) {
                    new BeaconNotification(RalbetorApplication.getContext(), null, info);
                } else {
                    mListener.onBeaconFound(info);
                }
            }
            generateBeacons();
        }
    };

    /**
     * Removing pending callbacks first keeps at most one run queued, however often this is called.
     * In non-debug builds, or with the flag off, it returns after the removal, which cancels any
     * scheduled run.
     */
    public void generateBeacons() {
        mHandler.removeCallbacks(generationBeaconsRunnable);
        if (LOG) Logger.d(TAG, "generationBeaconsRunnable flag=" + FlagsPreferences.getGenerateBeacons());
        if (!Settings.DEBUG) return;
        if (!FlagsPreferences.getGenerateBeacons()) {
            return;
        }
        mHandler.postDelayed(generationBeaconsRunnable, TimeUtils.getTimeOneMinuteMilliseconds() * 5);
    }
}
