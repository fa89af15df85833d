/*
 * Starts CommonService whenever it receives a broadcast of any action. The intent's contents are
 * ignored.
 */
package com.ralbetor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralbetor.config.Settings;
import com.ralbetor.service.CommonService;
import com.ralbetor.utils.Logger;

public class BeaconServiceReceiver extends BroadcastReceiver {

    private static final String TAG = BeaconServiceReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Settings.LOG) Logger.d(TAG, "onReceive");
        // Explicit intent: the service class is targeted directly, with no extras passed on.
        Intent serviceIntent = new Intent(context, CommonService.class);
        context.startService(serviceIntent);
    }
}
