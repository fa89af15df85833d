/*
 * Singleton manager that, one second after start, runs a single profile check. It requests the
 * user profile only when no phone confirmation from the profile is pending and either the
 * alternative email or the account is still unconfirmed.
 */
package com.ralbetor.utils.manager;

import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.bus.BusEventWrapper;

import static com.ralbetor.config.Settings.LOG;

public class ProfileUpdateManager extends BaseManager {

    private static class InstanceHolder {
        private static ProfileUpdateManager INSTANCE = new ProfileUpdateManager();
    }

    public static ProfileUpdateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public Runnable getUpdateRunnable() {

        return new Runnable() {
            @Override
            public void run() {

                if (LOG) Logger.d(getLogTag(), "start update runnable");

                // A pending phone confirmation ends the run, and nothing reposts it, so a later
                // start or restart is needed to check again.
                if (MainPreferences.isNeedConfirmPhoneFromProfile()) {

                    if (LOG)
                        Logger.d(getLogTag(), "return because need confirm phone from profile");
                    return;
                }


                // Example: account confirmed but alternative email unconfirmed makes the left
                // operand true, so the profile is requested; with both confirmed nothing is sent.
                if (!MainPreferences.isAlternativeEmailConfirmed() || !MainPreferences.isAccountConfirmed()) {
                    BusEventWrapper.sendEventGetProfile();
                }
            }
        };
    }

    @Override
    public String getLogTag() {
        return ProfileUpdateManager.class.getSimpleName();
    }

    @Override
    public long getFirsUpdatePeriod() {
        // Milliseconds, as passed to postDelayed in start.
        return 1000;
    }

}
