package com.ralbetor.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ralbetor.config.Settings;
import com.ralbetor.utils.Logger;

/**
 * Receives GCM broadcasts and forwards the same intent, retargeted at GCMIntentService, through
 * startWakefulService so a wake lock is held while the service starts.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

    private static final String TAG = GCMBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if( Settings.LOG ) Logger.d(TAG, TAG + " onReceive intent=" + intent);
        // Explicitly specify that GcmIntentService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GCMIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
    }
}
