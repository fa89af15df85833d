/*
 * Receives the intents forwarded by the wakeful receiver, reads their extras only to log them, and
 * then releases the wake lock that was taken when the receiver started the service.
 */
package com.ralbetor.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralbetor.config.Settings;
import com.ralbetor.utils.Logger;

public class GCMIntentService extends IntentService {

    private static final String TAG = GCMIntentService.class.getSimpleName();
    private static final boolean LOG = Settings.LOG;

    public GCMIntentService() {
        super("YOUR_GCM_PROJECT_ID");
        if( LOG ) Logger.d(TAG, "GCM Constructor");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging.getInstance(this);
        if( LOG ) Logger.d(TAG, "onHandleIntent extras=" + extras );
        if (extras != null) {
            extras.isEmpty(); // has effect of unparcelling Bundle
        }
        // This must run for every intent, including those without extras, or the wake lock taken
        // by startWakefulService is never released.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

}
