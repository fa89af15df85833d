/*
 * Schedules reservation prompts on the manager's handler for the first reservation held by
 * RuntimeStateManager: check-in and check-out prompts, an offers prompt and an automatic check-in
 * request. getUpdateRunnable subscribes to the bus and requests the check-in/out lookup. When the
 * result arrives, onFindCheckInOutReservation cancels every pending runnable and posts new ones
 * with delays computed from the reservation's times. Each runnable re-reads the reservation when
 * it fires and returns early if it no longer applies. Otherwise it calls the single Listener in
 * the foreground or shows a notification in the background, rate-limited by two shared timestamps.
 */
package com.ralbetor.utils.manager;

import android.content.Context;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.RalbetorApplication;
import com.ralbetor.R;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.event.ApplicationStateEventManager;
import com.ralbetor.notification.NotificationWrapper;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.utils.BluetoothUtils;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.NetworkUtils;
import com.ralbetor.utils.ReservationUtils;
import com.ralbetor.utils.TimeUtils;
import com.ralbetor.utils.bus.BusEventWrapper;

import java.util.List;
import java.util.Random;

public class ReservationRuntimeManager extends BaseManager implements BusResultReceiver {

    /**
     * Minimum gap between two foreground prompts, compared against mLastNotifyTimeInForeground: 5
     * minutes with Settings.DEBUG, otherwise 30 minutes.
     */
    private static final long MIN_DELAY_BETWEEN_NOTIFICATION_IN_FOREGROUND =
            Settings.DEBUG ? 300000L : 1800000L;

    /**
     * Minimum gap between background notifications; it also serves as the fallback check-out delay
     * once the 1.5-hour mark has already passed.
     */
    private static final long MIN_DELAY_BETWEEN_NOTIFICATION_IN_BACKGROUND =
            Settings.DEBUG ? 300000L : 1800000L;

    /**
     * Lead time for the check-out prompt, one and a half times TimeUtils' hour length, so the
     * prompt is aimed that long before check-out.
     */
    private static final long CHECK_OUT_NOTIFY_DELAY =
            TimeUtils.getTimeOneHourMilliseconds() * 3 / 2;

    /**
     * Lower bound, 5 seconds, for the check-in prompt delay.
     */
    private static final long DEFAULT_NOTIFY_DELAY = 5000l;

    /**
     * Zero means no prompt yet: now minus zero exceeds any gap, so the first prompt is never
     * throttled.
     */
    private long mLastNotifyTimeInForeground = 0l;
    private long mLastNotifyTimeInBackground = 0l;

    /**
     * Single receiver of foreground prompts; when it is null, the runnables fall back to system
     * notifications.
     */
    private Listener mListener;

    public static ReservationRuntimeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Replaces any previous listener rather than adding another.
     */
    public void subscribe(Listener listener) {
        mListener = listener;
    }

    /**
     * Clears only when the caller is the current listener, so a caller that was already replaced
     * cannot remove the newer one.
     */
    public void unSubscribe(Listener listener) {
        if (mListener != listener) {
            return;
        }
        mListener = null;
    }

    @Override
    public Runnable getUpdateRunnable() {
        Bus.subscribe(this);
        BusEventWrapper.sendEventFindCheckInCheckOutReservation();
        return null;
    }

    @Override
    public long getFirsUpdatePeriod() {
        return 0;
    }

    @Override
    public String getLogTag() {
        return ReservationRuntimeManager.class.getSimpleName();
    }


    /**
     * Unsubscribing at the start handles one result per getUpdateRunnable call; later results are
     * ignored until it subscribes again.
     */
    @BusEvent.EventTakerResult("FIND_CHECK_IN_OUT_RESERVATION")
    public void onFindCheckInOutReservation(BusEvent event) {
        Bus.unSubscribe(this);
        if (Settings.LOG) {
            Logger.d(getLogTag(), "onFindCheckInOutReservation");
        }
        Reservation reservation = RuntimeStateManager.getInstance().getFirstReservation();
        if (Settings.LOG) {
            Logger.d(getLogTag(), "onFindCheckInOutReservation reservation=" + reservation);
        }
        // With no reservation, nothing is cancelled or posted, because the clearing only happens
        // below.
        if (reservation == null) {
            return;
        }
        if (Settings.LOG) {
            Logger.d(getLogTag(), "onFindCheckInOutReservation checkIn=" + getDelay((reservation.getCheckIn() -
                    TimeUtils.getCurrentTime())) + "  checkOut=" +
                    getDelay((reservation.getCheckOut() - TimeUtils.getCurrentTime())));
        }

        // reset runnable
        if (Settings.LOG) {
            Logger.d(getLogTag(), "onFindCheckInOutReservation remove all callbacks");
        }
        // Cancels all five runnables, restartRunnable included, so repeated lookups never leave
        // duplicate timers.
        removeCallbacks();

        if (Settings.LOG) {
            Logger.d(getLogTag(), "onFindCheckInOutReservation reservation canCheckIn=" + reservation.canCheckIn() + "  canCheckOut=" + reservation.canCheckOut());
        }

        if (ReservationUtils.canNotifyOffers(reservation)) {
            // Aims the offers prompt at two hours after the user checked in; a check-in 30 minutes
            // ago gives 7,200,000 - 1,800,000 = 5,400,000 ms. Past two hours the delay is negative
            // and the handler runs it as soon as it can.
            long delay = 7200000L -
                    (TimeUtils.getCurrentTime() - reservation.getUserCheckedIn());
            if (Settings.LOG) {
                Logger.d(getLogTag(), "onFindCheckInOutReservation post offersNotifyRunnable with delay=" + getDelay(delay));
            }
            getHandler().postDelayed(offersNotifyRunnable, delay);
        }

        if (!reservation.isAlreadyCheckedIn()) {
            // Aims auto check-in at eight hours after scheduled check-in; if that moment passed,
            // e.g. check-in nine hours ago gives -3,600,000, it retries in one hour.
            long delay = reservation.getCheckIn() + 28800000L - TimeUtils.getCurrentTime();
            if (delay < 0) {
                delay = 3600000L;
            }
            if (Settings.LOG) {
                Logger.d(getLogTag(), "onFindCheckInOutReservation post autoCheckInRunnable with delay=" + getDelay(delay));
            }
            getHandler().postDelayed(autoCheckInRunnable, delay);
        }
        if (!reservation.isAlreadyCheckedIn()) {
            long delay = reservation.getCheckIn() - TimeUtils.getCurrentTime();
            int status = delay < 0 ? -1 : (delay == 0 ? 0 : 1);
        } else {
            if (!reservation.isAlreadyCheckedOut()) {
                long delay = reservation.getCheckOut() - TimeUtils.getCurrentTime();
                int status = delay < 0 ? -1 : (delay == 0 ? 0 : 1);
            }
        }

        // Check-in takes precedence, so each lookup schedules at most one of the two prompts.
        if (reservation.canCheckIn()) {
            long checkInDelay = DEFAULT_NOTIFY_DELAY;
            // When check-in is further off than DELAY_FOR_CURRENT_RESERVATION_NOTIFY, the prompt
            // is aimed exactly that much before check-in.
            if (reservation.getCheckIn() - TimeUtils.getCurrentTime() > Settings.DELAY_FOR_CURRENT_RESERVATION_NOTIFY) {
                checkInDelay = reservation.getCheckIn() - TimeUtils.getCurrentTime() - Settings.DELAY_FOR_CURRENT_RESERVATION_NOTIFY;
            } else {
                // use the time left to check in as delay, but not less than the default notify delay
                long timeToCheckIn = reservation.getCheckIn() > TimeUtils.getCurrentTime()
                        ? reservation.getCheckIn() - TimeUtils.getCurrentTime() :
                        reservation.getCheckIn() + Settings.DELAY_FOR_CURRENT_RESERVATION_NOTIFY - TimeUtils.getCurrentTime();
                // A check-in 2 seconds away gives 2,000 ms, which is raised to 5,000.
                checkInDelay = timeToCheckIn < DEFAULT_NOTIFY_DELAY ? DEFAULT_NOTIFY_DELAY : timeToCheckIn;
            }
            if (Settings.LOG) {
                Logger.d(getLogTag(), "onFindCheckInOutReservation post checkIn runnable with delay=" + getDelay(checkInDelay));
            }
            getHandler().removeCallbacks(checkInNotifyRunnable);
            getHandler().postDelayed(checkInNotifyRunnable, checkInDelay);
        } else if (reservation.canCheckOut()) {
            // A check-out 3 hours away gives 1.5 hours. One only 1 hour away gives a negative
            // value, which falls back to the background gap (30 minutes, or 5 with debug).
            long delay = reservation.getCheckOut() - TimeUtils.getCurrentTime() - CHECK_OUT_NOTIFY_DELAY;
            if (delay < 0) {
                delay = MIN_DELAY_BETWEEN_NOTIFICATION_IN_BACKGROUND;
            }
            if (Settings.LOG) {
                Logger.d(getLogTag(), "onFindCheckInOutReservation post checkOut runnable with delay=" + getDelay(delay));
            }
            getHandler().removeCallbacks(checkOutNotifyRunnable);
            getHandler().postDelayed(checkOutNotifyRunnable, delay);
        }
    }

    /**
     * Formats milliseconds as whole minutes for logs, truncating toward zero: 5,400,000 gives
     * 90min, -90,000 gives -1min.
     */
    private String getDelay(long delay) {
        return delay / 1000 / 60 + "min";
    }

    /**
     * Callers that post restartRunnable right after this call leave a single pending restart.
     */
    private void removeCallbacks() {
        getHandler().removeCallbacks(checkInNotifyRunnable);
        getHandler().removeCallbacks(checkOutNotifyRunnable);
        getHandler().removeCallbacks(offersNotifyRunnable);
        getHandler().removeCallbacks(autoCheckInRunnable);
        getHandler().removeCallbacks(restartRunnable);
    }

    /**
     * Requests an automatic check-in once eight hours have passed since the scheduled check-in. It
     * re-reads the reservation at fire time, so check-in, check-out or cancellation since
     * scheduling stops it.
     */
    private final Runnable autoCheckInRunnable = new Runnable() {
        @Override
        public void run() {
            Reservation reservation = RuntimeStateManager.getInstance().getFirstReservation();
            if (Settings.LOG) {
                Logger.d(getLogTag(), "autoCheckInRunnable reservation=" + reservation);
            }
            if (reservation == null) {
                return;
            }
            if (reservation.isAlreadyCheckedOut()) {
                return;
            }
            if (reservation.isAlreadyCheckedIn()) {
                return;
            }
            if (reservation.isStatusCanceled()) {
                return;
            }

            // Without a connection it posts restartRunnable after
            // DELAY_FOR_CURRENT_RESERVATION_NOTIFY instead of sending the event now.
            if (!NetworkUtils.isHasConnection()) {
                getHandler().postDelayed(restartRunnable, Settings.DELAY_FOR_CURRENT_RESERVATION_NOTIFY);
                return;
            }

            // Sends only once at least 28,800,000 ms (eight hours) have passed since check-in;
            // otherwise it ends without re-posting anything.
            if (TimeUtils.getCurrentTime() - reservation.getCheckIn() >= 28800000L) {
                if (Settings.LOG) {
                    Logger.d(getLogTag(), "autoCheckInRunnable send event for reservation");
                }
                BusEventWrapper.sendEventCheckInReservation(reservation);
            }
        }
    };

    /**
     * Delivers one offers prompt unless check-out prompting already applies or the reservation is
     * canceled. The listener gets it in the foreground; otherwise a notification shows a randomly
     * chosen offer.
     */
    private final Runnable offersNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            Reservation reservation = RuntimeStateManager.getInstance().getFirstReservation();
            if (reservation == null) {
                return;
            }

            if (ReservationUtils.canNotifyCheckOut(reservation)) {
                return;
            }

            if (reservation.isStatusCanceled()) {
                return;
            }

            if (!ApplicationStateEventManager.getInstance().isBackground() &&
                    mListener != null) {
                mListener.onNotifyOffers();
            } else {
                List<Offer> offers = RuntimeStateManager.getInstance().getOffers();
                // With a null or empty offer list no notification is shown, yet the restart below
                // is still posted.
                if (offers != null && offers.size() > 0) {
                    Random rand = new Random();
                    // nextInt(n) yields 0 to n-1, so with three offers the index is 0, 1 or 2.
                    int offerIndex = rand.nextInt(offers.size());
                    if (offerIndex >= offers.size() || offerIndex < 0) {
                        offerIndex = 0;
                    }
                    Offer offer = offers.get(offerIndex);
                    NotificationWrapper.showOffers(RalbetorApplication.getContext(),
                            offer, reservation);
                }
            }

            getHandler().postDelayed(restartRunnable, Settings.DELAY_FOR_CURRENT_RESERVATION_NOTIFY);
        }
    };

    /**
     * Prompts for check-in when it lies within two hours either side of now and no more than
     * DELAY_FOR_CURRENT_RESERVATION_NOTIFY ahead, subject to the per-mode rate limit.
     */
    private final Runnable checkInNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            Reservation reservation = RuntimeStateManager.getInstance().getFirstReservation();

            if (Settings.LOG) {
                Logger.d(getLogTag(), "checkInNotifyRunnable reservation=" + reservation);
            }

            if (reservation == null) {
                if (Settings.LOG) {
                    Logger.d(getLogTag(), "checkInNotifyRunnable break because no reservation");
                }
                return;
            }

            if (reservation.isAlreadyCheckedIn()) {
                if (Settings.LOG) {
                    Logger.d(getLogTag(), "checkInNotifyRunnable break because already checked in");
                }
                return;
            }

            // Outside the two-hour window it simply ends, with no restart posted.
            if (!isAroundTime(reservation.getCheckIn())) {
                if (Settings.LOG) {
                    long delay = (reservation.getCheckIn() - TimeUtils.getCurrentTime()) / 1000;
                    Logger.d(getLogTag(), "checkInNotifyRunnable break because not isAroundTime delay=" + delay);
                }
                return;
            }

            if (reservation.isStatusCanceled()) {
                return;
            }

            long delay = reservation.getCheckIn() - TimeUtils.getCurrentTime();
            // Still too early: it clears everything and tries again through restart() after the
            // notify delay.
            if (delay > Settings.DELAY_FOR_CURRENT_RESERVATION_NOTIFY) {
                removeCallbacks();
                getHandler().postDelayed(restartRunnable, Settings.DELAY_FOR_CURRENT_RESERVATION_NOTIFY);
                return;
            }

            if (!ApplicationStateEventManager.getInstance().isBackground() &&
                    mListener != null) {
                // A prompt 20 minutes ago gives 1,200,000 < 1,800,000 and is blocked. A blocked
                // attempt schedules a restart rather than ending the cycle.
                if (TimeUtils.getCurrentTime() - mLastNotifyTimeInForeground <
                        MIN_DELAY_BETWEEN_NOTIFICATION_IN_FOREGROUND) {
                    if (Settings.LOG) {
                        Logger.d(getLogTag(), "checkInNotifyRunnable 3 break because just notified");
                    }
                    removeCallbacks();
                    getHandler().postDelayed(restartRunnable, Settings.DELAY_FOR_CURRENT_RESERVATION_NOTIFY);
                    return;
                }
                mLastNotifyTimeInForeground = TimeUtils.getCurrentTime();
                mListener.onCheckInNotify(reservation);
            } else {
                if (TimeUtils.getCurrentTime() - mLastNotifyTimeInBackground <
                        MIN_DELAY_BETWEEN_NOTIFICATION_IN_BACKGROUND) {
                    if (Settings.LOG) {
                        Logger.d(getLogTag(), "checkInNotifyRunnable 1 break because just notified");
                    }
                    removeCallbacks();
                    getHandler().postDelayed(restartRunnable, Settings.DELAY_FOR_CURRENT_RESERVATION_NOTIFY);
                    return;
                }
                mLastNotifyTimeInBackground = TimeUtils.getCurrentTime();
                Context context = RalbetorApplication.getContext();
                // When Bluetooth is off and the Bluetooth hint is still enabled, the notification
                // asks to enable Bluetooth and passes 1002L; otherwise it uses the plain check-in
                // text with 1003L.
                if (!BluetoothUtils.isBluetoothEnabled() && mEnabledBluetoothNotification) {
                    NotificationWrapper.showCheckInNotification(context,
                            reservation,
                            context.getString(R.string.check_in_text),
                            context.getString(R.string.enable_bluetooth_for_check_in),
                            1002L);
                } else {
                    NotificationWrapper.showCheckInNotification(context,
                            reservation,
                            context.getString(R.string.check_in_text),
                            context.getString(R.string.message_to_check_in),
                            1003L);
                }
            }

            // After a delivered prompt, restart() is scheduled so later prompts can follow.
            getHandler().postDelayed(restartRunnable, Settings.DELAY_FOR_CURRENT_RESERVATION_NOTIFY);
        }
    };

    /**
     * Applies the same checks and rate limits as the check-in prompt, keyed on check-out time, but
     * schedules nothing afterwards.
     */
    private final Runnable checkOutNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            Reservation reservation = RuntimeStateManager.getInstance().getFirstReservation();

            if (Settings.LOG) {
                Logger.d(getLogTag(), "checkOutNotifyRunnable reservation=" + reservation);
            }

            if (reservation == null) {
                if (Settings.LOG) {
                    Logger.d(getLogTag(), "checkOutNotifyRunnable break because no reservation");
                }
                return;
            }

            if (reservation.isAlreadyCheckedOut()) {
                if (Settings.LOG) {
                    Logger.d(getLogTag(), "checkOutNotifyRunnable break because already checked out");
                }
                return;
            }

            if (!isAroundTime(reservation.getCheckOut())) {
                if (Settings.LOG) {
                    Logger.d(getLogTag(), "checkOutNotifyRunnable break because not isAroundTime");
                }
                return;
            }

            if (reservation.isStatusCanceled()) {
                return;
            }

            if (!ApplicationStateEventManager.getInstance().isBackground() &&
                    mListener != null) {
                if (TimeUtils.getCurrentTime() - mLastNotifyTimeInForeground <
                        MIN_DELAY_BETWEEN_NOTIFICATION_IN_FOREGROUND) {
                    if (Settings.LOG) {
                        Logger.d(getLogTag(), "checkOutNotifyRunnable 3 break because just notified");
                    }
                    removeCallbacks();
                    getHandler().postDelayed(restartRunnable, Settings.DELAY_FOR_CURRENT_RESERVATION_NOTIFY);
                    return;
                }
                mLastNotifyTimeInForeground = TimeUtils.getCurrentTime();
                mListener.onCheckOutNotify(reservation);
            } else {
                if (TimeUtils.getCurrentTime() - mLastNotifyTimeInBackground <
                        MIN_DELAY_BETWEEN_NOTIFICATION_IN_BACKGROUND) {
                    if (Settings.LOG) {
                        Logger.d(getLogTag(), "checkOutNotifyRunnable 1 break because just notified");
                    }
                    removeCallbacks();
                    getHandler().postDelayed(restartRunnable, Settings.DELAY_FOR_CURRENT_RESERVATION_NOTIFY);
                    return;
                }
                mLastNotifyTimeInBackground = TimeUtils.getCurrentTime();
                Context context = RalbetorApplication.getContext();
                NotificationWrapper.showCheckOutNotification(context,
                        reservation,
                        context.getString(R.string.check_out_text),
                        context.getString(R.string.message_check_out_2_hours,
                                TimeUtils.reservationOnlyTimeToString(reservation.getCheckOut())),
                        2002L);
            }

            // Cancels every pending runnable, including any restart, so the schedule stays empty
            // until new work is posted.
            removeCallbacks();

            // do not post next one check out
        }
    };

    /**
     * Posted by the runnables above to call restart() on the handler later.
     */
    private final Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            restart();
        }
    };

    /**
     * True when the time is within two hours of now either side. 90 minutes gives 5,400,000 -
     * 7,200,000 < 0 (true), three hours gives 3,600,000 (false), and exactly two hours is still
     * true.
     */
    private boolean isAroundTime(long checkIn) {
        long result = TimeUtils.getCurrentTime() > checkIn ?
                TimeUtils.getCurrentTime() - checkIn : checkIn - TimeUtils.getCurrentTime();
        result -= 7200000L;
        return result <= 0;
    }

    /**
     * Replaces the whole schedule with one check-out prompt 1.5 hours before check-out, or one
     * background gap from now if that point has passed.
     */
    public void notifyCheckOutIn1_5Hour(Reservation reservation) {
        removeCallbacks();
        long delay = reservation.getCheckOut() - TimeUtils.getCurrentTime() - CHECK_OUT_NOTIFY_DELAY;
        if (delay < 0) {
            delay = MIN_DELAY_BETWEEN_NOTIFICATION_IN_BACKGROUND;
        }
        // Both throttle timestamps are set so that the minimum gap ends at the planned fire
        // time.
        mLastNotifyTimeInBackground = TimeUtils.getCurrentTime() + delay - MIN_DELAY_BETWEEN_NOTIFICATION_IN_BACKGROUND;
        mLastNotifyTimeInForeground = TimeUtils.getCurrentTime() + delay - MIN_DELAY_BETWEEN_NOTIFICATION_IN_FOREGROUND;
        // With a 2-hour delay and a 30-minute gap, the stamps become now + 90 minutes. Earlier
        // prompts are throttled, while at fire time the difference is exactly 30 minutes, which
        // passes.
        getHandler().postDelayed(checkOutNotifyRunnable, delay);
    }

    public void notifyOffersOutIn2Hour() {
        // Replaces the whole schedule with only the offers prompt, two of TimeUtils' hours from
        // now.
        removeCallbacks();
        getHandler().postDelayed(offersNotifyRunnable, TimeUtils.getTimeOneHourMilliseconds() * 2);
    }

    /**
     * Read from preferences once, when the singleton is built; disableBluetoothNotification keeps
     * this field and the stored value in step.
     */
    private boolean mEnabledBluetoothNotification = !MainPreferences.isDisabledBluetoothNotification();

    /**
     * Holder class: the instance is created when getInstance first touches it.
     */
    private static class InstanceHolder {
        private static ReservationRuntimeManager INSTANCE = new ReservationRuntimeManager();
    }

    /**
     * Receives foreground prompts, each called from a runnable posted to the manager's handler.
     */
    public interface Listener {
        void onCheckInNotify(Reservation reservation);

        void onCheckOutNotify(Reservation reservation);

        void onNotifyOffers();
    }

    /**
     * Turns off the enable-Bluetooth hint for later check-in notifications and persists that
     * choice.
     */
    public void disableBluetoothNotification() {
        mEnabledBluetoothNotification = false;
        MainPreferences.setDisabledBluetoothNotification(true);
    }
}
