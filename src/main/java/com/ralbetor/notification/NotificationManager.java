/*
 * Cancels the check-out, check-in and offers notifications by the tag and id each was posted with,
 * and leaves the beacon notification shown.
 */
package com.ralbetor.notification;

public class NotificationManager {

    public static void clearNotifications() {

        BaseNotification.mNotificationManager.cancel(BaseNotification.CHECK_OUT_TAG, BaseNotification.CHECK_OUT_ID);
        BaseNotification.mNotificationManager.cancel(BaseNotification.CHECK_IN_TAG, BaseNotification.CHECK_IN_ID);
        BaseNotification.mNotificationManager.cancel(BaseNotification.OFFERS_TAG, BaseNotification.OFFERS_ID);
    }
}
