/*
 * Posts a notification for a beacon's reservation that opens LaunchActivity when tapped, then
 * sends the notification record on the bus for saving. When the beacon info or its reservation is
 * null, nothing is posted or sent.
 */
package com.ralbetor.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ralbetor.RalbetorApplication;
import com.ralbetor.R;
import com.ralbetor.beacon.BeaconInfo;
import com.ralbetor.data.database.table.AppNotification;
import com.ralbetor.ui.activity.LaunchActivity;
import com.ralbetor.utils.bus.BusEventWrapper;

public class BeaconNotification extends BaseNotification {

    public BeaconNotification(Context context, AppNotification notification, BeaconInfo beaconInfo) {
        if (beaconInfo == null || beaconInfo.reservation == null) {
            return;
        }

        Intent intent = new Intent(context, LaunchActivity.class);

        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP removes
        // activities above an existing LaunchActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Each notification kind has its own request code (its id), as extras don't tell
        // PendingIntents apart.
        PendingIntent contentIntent = PendingIntent.getActivity(context, BEACON_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(RalbetorApplication.getContext(), CHANNEL_ID)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.notification_small_icon)
                .setContentTitle(beaconInfo.reservation.getTitle())
                .setSound(getSound())
                .setContentText(beaconInfo.reservation.getAddress());
        mBuilder.setContentIntent(contentIntent);

        // The tag "Beacon" with BEACON_ID means a newer beacon notification replaces the one
        // shown. This pair is not among those NotificationManager.clearNotifications cancels.
        mNotificationManager.notify("Beacon", BEACON_ID, mBuilder.build());

        BusEventWrapper.sendEventSaveNotification(notification);
    }
}
