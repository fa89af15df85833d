/*
 * Base for singleton managers that run a job on an Android Handler. A subclass supplies the first
 * delay, the job and a log tag. start posts the job only when the user is registered and the
 * manager is not already enabled. stop drops pending posts, and restart chains the two.
 */
package com.ralbetor.utils.manager;

import android.os.Handler;

import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.utils.Logger;

import static com.ralbetor.config.Settings.LOG;

public abstract class BaseManager {

    private Handler mHandler;
    /**
     * Blocks repeat scheduling; start sets it and stop clears it, which lets restart pass this
     * check.
     */
    private boolean ENABLED = false;

    public Handler getHandler() {
        return mHandler;
    }

    public abstract long getFirsUpdatePeriod();

    public abstract Runnable getUpdateRunnable();

    public abstract String getLogTag();


    public void start() {

        if (LOG) Logger.d(getLogTag(), "start");

        if (!RuntimeStateManager.getInstance().isUserRegistered()) {

            if (LOG) Logger.d(getLogTag(), "start break, because user is not registered");
            return;
        }
        if (ENABLED) {

            if (LOG) Logger.d(getLogTag(), "return because is enabled");
            return;
        }

        // A new Handler on each start, tied to the calling thread's Looper.
        mHandler = new Handler();

        try {

            if (LOG)
                Logger.d(getLogTag(), "start post with delay=" + getFirsUpdatePeriod());

            mHandler.postDelayed(getUpdateRunnable(), getFirsUpdatePeriod());

        } catch (Exception ex) {
            if (LOG)

                Logger.e(getLogTag(), "start" + ex.getMessage());
        }

        ENABLED = true;

    }


    public void stop() {

        if (LOG) Logger.d(getLogTag(), "stop");

        if (mHandler != null) {

            // A null token removes every pending callback and message, including jobs a subclass
            // reposted from its runnable.
            mHandler.removeCallbacksAndMessages(null);
        }

        ENABLED = false;
    }

    public void restart() {

        stop();
        start();
    }
}
