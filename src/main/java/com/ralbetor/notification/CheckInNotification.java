/*
 * Builds and posts the check-in reminder for a reservation. The reservation is attached to both
 * the notification record and the intent that opens LaunchActivity. The title depends on the whole
 * hours left before check-in. The record is sent on the bus for saving after the notification is
 * posted.
 */
package com.ralbetor.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.ralbetor.RalbetorApplication;
import com.ralbetor.R;
import com.ralbetor.data.database.table.AppNotification;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.ui.activity.LaunchActivity;
import com.ralbetor.utils.TimeUtils;
import com.ralbetor.utils.bus.BusEventWrapper;

public class CheckInNotification extends BaseNotification {

    public CheckInNotification(Context context, AppNotification notification, Reservation reservation) {
        notification.setReservation(reservation);

        Intent intent = new Intent(context, LaunchActivity.class);

        intent.putExtra("notifiation", BEACON_ID);
        intent.putExtra("reservation", reservation);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Keeps this kind's PendingIntent but replaces its extras with this reservation.
        PendingIntent contentIntent = PendingIntent.getActivity(context, CHECK_IN_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Integer division truncates. With check-in 59 minutes ahead, diff is 60 minutes and
        // hours is 1. With 2 h 30 min ahead, hours is 2.
        long diff = reservation.getCheckIn() - TimeUtils.getCurrentTime() + 60 * 1000; // plus 1 minute
        long hours = diff / TimeUtils.getTimeOneHourMilliseconds();

        String bigTitle = RalbetorApplication.getInstance().getResources().getString(R.string.app_name);
        // Because one minute is added, hours is 1 when check-in is 59 to 119 minutes away, and
        // then the title shows the check-in time. Otherwise, while check-out is still ahead, it
        // asks to check in now; in every other case the app name stays.
        if( hours == 1 ) {
            bigTitle = context.getString(R.string.check_in_property_date, TimeUtils.reservationOnlyTimeToString(reservation.getCheckIn()));
        } else if (reservation.getCheckOut() > TimeUtils.getCurrentTime()) {
            bigTitle = context.getString(R.string.check_in_now_text);
        }

        String smallTitle = "at " + reservation.getTitle();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(RalbetorApplication.getContext(), CHANNEL_ID)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.notification_small_icon)
                .setContentTitle(bigTitle)
                .setContentText(smallTitle)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilder.setContentIntent(contentIntent);

        // The tag and id match what NotificationManager.clearNotifications cancels, and a later
        // check-in notification replaces this one.
        mNotificationManager.notify(CHECK_IN_TAG, CHECK_IN_ID, mBuilder.build());

        BusEventWrapper.sendEventSaveNotification(notification);
    }
}
