/*
 * Singleton manager that requests a load of all beacons right after start and then once a day,
 * because each run reposts a fresh copy of the job.
 */
package com.ralbetor.utils.manager;

import com.ralbetor.utils.TimeUtils;
import com.ralbetor.utils.bus.BusEventWrapper;

public class EstimoteBeaconUpdateManager extends BaseManager {

    private static class InstanceHolder {
        private static EstimoteBeaconUpdateManager INSTANCE = new EstimoteBeaconUpdateManager();
    }

    public static EstimoteBeaconUpdateManager getInstance() {
        return EstimoteBeaconUpdateManager.InstanceHolder.INSTANCE;
    }


    @Override
    public long getFirsUpdatePeriod() {
        return 0;
    }

    @Override
    public Runnable getUpdateRunnable() {

        return new Runnable() {
            @Override
            public void run() {

                // The repost goes to the handler made by the latest start, and stop removes the
                // pending copy, which ends the daily chain.
                BusEventWrapper.sendEventLoadAllBeacons();

                // reschedule the next load in one day
                getHandler().postDelayed(getUpdateRunnable(), TimeUtils.getTimeOneDayMilliseconds());
            }
        };
    }

    @Override
    public String getLogTag() {
        return null;
    }
}
