/*
 * Singleton manager that, once started, immediately fires one batch of load and refresh events on
 * the event bus, covering settings, notifications, reservations, cards and ID scans.
 */
package com.ralbetor.utils.manager;

import com.ralbetor.utils.NetworkUtils;
import com.ralbetor.utils.bus.BusEventWrapper;

public class CommonUpdateManager extends BaseManager {


    /**
     * Holder idiom: the instance is built lazily on the first getInstance call, under the JVM's
     * thread-safe class initialization.
     */
    private static class InstanceHolder {
        private static CommonUpdateManager INSTANCE = new CommonUpdateManager();
    }

    public static CommonUpdateManager getInstance() {
        return CommonUpdateManager.InstanceHolder.INSTANCE;
    }


    @Override
    public Runnable getUpdateRunnable() {

        // With a zero first delay this runs right away, and it never reposts itself, so each start
        // or restart sends at most one batch.
        return new Runnable() {
            @Override
            public void run() {

                // Without a connection the whole batch is skipped and is not retried until the
                // next start.
                if (!NetworkUtils.isHasConnection()){
                    return;
                }
                BusEventWrapper.sendEventLoadSettings();
                BusEventWrapper.sendEventLoadAboutInformation();
                BusEventWrapper.sendEventConfigNotifications();
                BusEventWrapper.sendEventUpdateAllReservation();
                BusEventWrapper.sendEventClearNotifications();
                BusEventWrapper.sendEventLoadCategoriesViator();
                BusEventWrapper.sendEventGetCardList();
                BusEventWrapper.sendEventGetIdScans();
            }
        };
    }

    @Override
    public String getLogTag() {
        return CommonUpdateManager.class.getSimpleName();
    }

    @Override
    public long getFirsUpdatePeriod() {
        return 0;
    }

}
