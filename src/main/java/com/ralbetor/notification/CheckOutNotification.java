/*
 * Builds and posts the check-out reminder for a reservation, attaching the reservation to the
 * notification record and to the intent that opens LaunchActivity. The title and text are chosen
 * from the record's kind and from whether check-out time has passed. The notification is then
 * posted and the record sent on the bus for saving.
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

public class CheckOutNotification extends BaseNotification {

    public CheckOutNotification(Context context, AppNotification notification, Reservation reservation) {

        notification.setReservation(reservation);

        Intent intent = new Intent(context, LaunchActivity.class);

        intent.putExtra("notifiation", CHECK_IN_ID);
        intent.putExtra("reservation", reservation);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Replaces the extras of this kind's PendingIntent with this reservation.
        PendingIntent contentIntent = PendingIntent.getActivity(context, CHECK_OUT_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String bigTitle;
        String smallTitle;
        // For kind 2003 the reminder always shows today's check-out time, even once that time has
        // passed; only other kinds can reach the overdue wording.
        if(notification.getKind() == 2003L) {
            bigTitle = context.getString(R.string.check_out_hours_today, TimeUtils.reservationOnlyTimeToString(reservation.getCheckOut()));
            smallTitle = context.getString(R.string.just_do_it_from_the_app);
        } else {
            // Only a time strictly after check-out gives the forgot-to-check-out text; at or
            // before check-out, the same check-out-hours text is used as above.
            if(TimeUtils.getCurrentTime() > reservation.getCheckOut()) {
                bigTitle = context.getString(R.string.forgot_to_check_out);
                smallTitle = context.getString(R.string.just_do_it_from_the_app_to_avoid_additional_charges);
            } else {
                bigTitle = context.getString(R.string.check_out_hours_today, TimeUtils.reservationOnlyTimeToString(reservation.getCheckOut()));
                smallTitle = context.getString(R.string.just_do_it_from_the_app);
            }
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(RalbetorApplication.getContext(), CHANNEL_ID)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.notification_small_icon)
                .setContentTitle(bigTitle)
                .setContentText(smallTitle)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilder.setContentIntent(contentIntent);

        // Every call uses the same tag and id, so a new check-out reminder replaces the shown one
        // and clearNotifications removes it.
        mNotificationManager.notify(CHECK_OUT_TAG, CHECK_OUT_ID, mBuilder.build());

        BusEventWrapper.sendEventSaveNotification(notification);
    }

}
