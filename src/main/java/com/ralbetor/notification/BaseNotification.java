package com.ralbetor.notification;

import android.app.NotificationChannel;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.ralbetor.R;
import com.ralbetor.RalbetorApplication;

public abstract class BaseNotification {

    /**
     * Fetched once when the class loads, so RalbetorApplication must exist before any notification
     * is built.
     */
    protected static final android.app.NotificationManager mNotificationManager =
            (android.app.NotificationManager) RalbetorApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Each tag and id pair identifies one posted notification; posting the same pair again
     * replaces it.
     */
    protected static final int CHECK_IN_ID = 2002;
    protected static final String CHECK_IN_TAG = "CheckIn";

    protected static final int OFFERS_ID = 2004;
    protected static final String OFFERS_TAG = "Offers";

    protected static final int CHECK_OUT_ID = 2003;
    protected static final String CHECK_OUT_TAG = "CheckOut";

    protected static final int BEACON_ID = 2001;

    /**
     * Android 8+ drops a notification without a channel, so every notification here is posted on
     * this one, created (or kept, when it exists) with each notification.
     */
    protected static final String CHANNEL_ID = "reminders";

    protected BaseNotification() {
        if (Build.VERSION.SDK_INT >= 26) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    RalbetorApplication.getContext().getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    protected final Uri getSound() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }
}
