/*
 * Singleton manager that sends a notification cleanup event right after start and then every day,
 * because each run reposts the job on the manager's handler.
 */
package com.ralbetor.utils.manager;

import com.ralbetor.utils.TimeUtils;
import com.ralbetor.utils.bus.BusEventWrapper;

public class NotificationUpdateManager extends BaseManager {

    private static class InstanceHolder {
        private static NotificationUpdateManager INSTANCE = new NotificationUpdateManager();
    }

    public static NotificationUpdateManager getInstance() {
        return NotificationUpdateManager.InstanceHolder.INSTANCE;
    }

    @Override
    public Runnable getUpdateRunnable() {
        return new Runnable() {
            @Override
            public void run() {

                // Each run builds a new Runnable for the next day. After a restart, stop has
                // cleared the old handler's queue and start has replaced the handler, so only one
                // daily chain stays alive.
                BusEventWrapper.sendEventClearNotifications();

                // reschedule the next cleanup in one day
                getHandler().postDelayed(getUpdateRunnable(), TimeUtils.getTimeOneDayMilliseconds());
            }
        };
    }

    @Override
    public String getLogTag() {
        return NotificationUpdateManager.class.getSimpleName();
    }

    @Override
    public long getFirsUpdatePeriod() {
        return 0;
    }


}
