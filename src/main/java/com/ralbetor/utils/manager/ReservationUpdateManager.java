/*
 * Polls reservations hourly. The runnable sends a load-all-reservations bus event when
 * NetworkUtils reports a connection, then posts a fresh copy of itself an hour later.
 */
package com.ralbetor.utils.manager;

import com.ralbetor.RalbetorApplication;
import com.ralbetor.config.Settings;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.NetworkUtils;
import com.ralbetor.utils.bus.BusEventWrapper;

public class ReservationUpdateManager extends BaseManager {

    public static ReservationUpdateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public Runnable getUpdateRunnable() {
        // Each call builds a new Runnable, and every run schedules the next one through this
        // method.
        return new Runnable() {
            @Override
            public void run() {
                if (Settings.LOG) {
                    Logger.d(getLogTag(), "updateRunnable run");
                }
                if (NetworkUtils.isHasConnection(RalbetorApplication.getInstance())) {
                    BusEventWrapper.sendEventLoadAllReservation();
                }
                // Reposted unconditionally, so a missing connection only skips one load and does
                // not end polling.
                getHandler().postDelayed(getUpdateRunnable(), 3600000L);
            }
        };
    }

    @Override
    public long getFirsUpdatePeriod() {
        // Reports 1000 ms as the first update period read by BaseManager.
        return 1000L;
    }

    @Override
    public String getLogTag() {
        return ReservationUpdateManager.class.getSimpleName();
    }

    private static class InstanceHolder {
        private static ReservationUpdateManager INSTANCE = new ReservationUpdateManager();
    }
}
