/*
 * Tracks whether the app is in the foreground by counting start and stop events, and starts or
 * stops the update work when that state changes. eventStart and eventStop share the counter. The
 * first start while in the background calls onForeground. The last stop schedules onBackground on
 * the main looper after a delay, so a quick stop followed by a start does not change the state.
 * Both transitions post their work to the handler obtained from Bus.
 */
package com.ralbetor.event;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixrazo.core.Bus;
import com.ralbetor.RalbetorApplication;
import com.ralbetor.config.Settings;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.service.CommonService;
import com.ralbetor.utils.Logger;

public class ApplicationStateEventManager {

    private static final String TAG = ApplicationStateEventManager.class.getSimpleName();

    /**
     * Number of eventStart calls not yet matched by eventStop; the calls must be paired for zero
     * to mean no started caller remains.
     */
    private int countActive;

    /**
     * Starts true, so the very first eventStart calls onForeground.
     */
    private boolean background;

    private Handler mHandler;
    private Handler mMainHandler;

    private Runnable mOnBackground = new Runnable() {
        @Override
        public void run() {
            onBackground();
        }
    };

    private ApplicationStateEventManager() {
        background = true;
        mHandler = Bus.getHandler(0);
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    private static class InstanceHolder {
        /**
         * The instance is created on the first getInstance call, and class initialization ensures
         * this happens once.
         */
        private static ApplicationStateEventManager INSTANCE = new ApplicationStateEventManager();
    }

    public static ApplicationStateEventManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void eventStop() {
        countActive--;
        if( Settings.LOG ) Logger.d(TAG, "eventStop: countActive=" + countActive + ", background=" + background);
        if (countActive == 0) {
            mMainHandler.removeCallbacks(mOnBackground);
            // Example: a stop at t=0 drops the count to 0 and schedules onBackground for t=1500
            // ms. A start at t=800 ms removes that callback and, since background is still false,
            // skips onForeground, so no transition happens.
            mMainHandler.postDelayed(mOnBackground, 1500);
        }
    }

    public void eventStart() {
        if( Settings.LOG ) Logger.d(TAG, "eventStart: countActive=" + countActive + ", background=" + background);
        // Checked before the increment, so only the step from 0 to 1 cancels a pending
        // onBackground.
        if (countActive == 0) {
            mMainHandler.removeCallbacks(mOnBackground);
            if (background) {
                onForeground();
            }
        }
        countActive++;
    }

    public void eventPause() {
    }

    public void eventResume() {
    }

    protected void onBackground() {
        background = true;
        if( Settings.LOG ) Logger.d(TAG, "onBackground");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RalbetorApplication.getInstance().stopUpdateManagers();
                RuntimeStateManager.getInstance().setReservationsIsLoading(false);
                // Stopping before starting means CommonService gets a fresh start request rather
                // than staying as it was.
                RalbetorApplication.getContext().stopService(new Intent(RalbetorApplication.getContext(), CommonService.class));
                RalbetorApplication.getContext().startService(new Intent(RalbetorApplication.getContext(), CommonService.class));
            }
        });
    }

    protected void onForeground() {
        background = false;
        if( Settings.LOG ) Logger.d(TAG, "onForeground");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RalbetorApplication.getInstance().startUpdateManagers();
            }
        });
    }

    public boolean isBackground() {
        return background;
    }
}
