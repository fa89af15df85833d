/*
 * Keeps the stored app notifications, and the common messages linked to them, up to date in answer
 * to three bus requests. SAVE_NOTIFICATION stores a notification. When one with the same type,
 * kind and reservation already exists, it instead stamps that one and its message with the current
 * time. The other two requests only mark messages deleted, by checkout age or by message age, and
 * never remove rows. Each handler reads the tables afresh and answers on the bus under its own
 * event name, with -1 when it finishes and -2 when any exception is thrown.
 */
package com.ralbetor.processor;

import android.os.Bundle;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusReceiverManaged;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.query.AppNotificationQueryHelper;
import com.ralbetor.data.database.query.CommonMessageQueryHelper;
import com.ralbetor.data.database.table.AppNotification;
import com.ralbetor.data.database.table.CommonMessage;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.preferences.FlagsPreferences;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.TimeUtils;

import java.util.List;

public class NotificationProcessor extends HandleProcessor implements BusReceiverManaged {

    /**
     * Every log call is guarded by this flag, so with it off no log strings are built.
     */
    private static final boolean LOG = Settings.LOG;
    private static final String TAG = NotificationProcessor.class.getSimpleName();

    @Override
    public int getHandlerType() {
        return 0;
    }

    @BusEvent.EventTakerRequest("SAVE_NOTIFICATION")
    public void saveNotification(BusEvent event) {
        try {
            // A missing "notification" entry leaves this null; the getType call below then throws,
            // so the request answers -2.
            AppNotification notification = event.bundleInput.getParcelable("notification");
            AppNotificationQueryHelper appNotificationQueryHelper = new AppNotificationQueryHelper();
            // Type, kind and reservation together are the match key: saving a second notification
            // with the same three values refreshes the stored one instead of adding a row, and the
            // incoming object itself is not written.
            AppNotification existNotification = appNotificationQueryHelper.findNotification(notification.getType(),
                    notification.getKind(), notification.getReservation());
            if (LOG) Logger.d(TAG, "saveNotification existNotification=" + existNotification);

            if (existNotification == null) {
                if (LOG) Logger.d(TAG, "saveNotification create new");
                appNotificationQueryHelper.create(notification);
            } else {
                // One timestamp is read and written to both the notification and its message, so
                // the two rows carry the same time.
                long time = TimeUtils.getCurrentTime();
                existNotification.setTime(time);
                appNotificationQueryHelper.update(existNotification);
                CommonMessageQueryHelper commonMessageQueryHelper = new CommonMessageQueryHelper();
                // If no message is found for the notification, the setTime call throws and the
                // request answers -2, after the notification row has already been updated.
                CommonMessage message = commonMessageQueryHelper.findForAppNotification(existNotification);
                message.setTime(time);
                commonMessageQueryHelper.update(message);
                if (LOG) Logger.d(TAG, "saveNotification update");

            }
            if (LOG) Logger.d(TAG, "saveNotification notification=" + notification + "");
            // The new-messages flag is raised on both the create and the refresh path, before the
            // result is sent.
            FlagsPreferences.setHaveNewMessages(true);
            Bus.sendResult(new BusEvent("SAVE_NOTIFICATION", new Bundle(), -1));
        } catch (Exception e) {
            Bus.sendResult(new BusEvent("SAVE_NOTIFICATION", new Bundle(), -2));
        }
    }

    @BusEvent.EventTakerRequest("CONFIG_NOTIFICATIONS")
    public void configNotifications(BusEvent event) {
        try {
            AppNotificationQueryHelper appNotificationQueryHelper = new AppNotificationQueryHelper();
            CommonMessageQueryHelper commonMessageQueryHelper = new CommonMessageQueryHelper();
            // Both tables are read once, and every notification is then checked against the whole
            // message list, so the work grows with notifications times messages.
            List<AppNotification> allNotifications = appNotificationQueryHelper.getAll();
            List<CommonMessage> allCommonMessages = commonMessageQueryHelper.getAll();

            if (LOG) Logger.d(TAG, "configNotifications allNotifications=" + allNotifications.size());
            if (LOG) Logger.d(TAG, "configNotifications allCommonMessages=" + allCommonMessages.size());
            for (AppNotification appNotification : allNotifications) {
                Reservation reservation = appNotification.getReservation();
                // A checkout time of 0 counts as not checked out, so such notifications, like
                // those without a reservation, are left alone.
                if (reservation != null && reservation.getUserCheckedOut() != 0) {
                    long currentTime = TimeUtils.getCurrentTime();
                    long userCheckedOut = reservation.getUserCheckedOut();
                    // Example, if one day is 86,400,000 ms: a week is 604,800,000 ms, so a
                    // checkout 8 days ago gives 691,200,000 and passes the test below, while one
                    // exactly 7 days ago gives 0 and does not.
                    long timeDiff = currentTime - userCheckedOut;
                    // messages of notifications for stays checked out more than a week ago are hidden
                    if (timeDiff - TimeUtils.getTimeOneDayMilliseconds() * 7L > 0) {
                        for (CommonMessage message : allCommonMessages) {
                            // Messages with no notification are skipped; the others match on the
                            // notification id, and each match is updated again even if it is
                            // already marked deleted.
                            if (message.getNotification() != null
                                    && message.getNotification().getId() == appNotification.getId()) {
                                message.setDeleted(true);
                                commonMessageQueryHelper.update(message);
                                if (LOG) Logger.d(TAG, "configNotifications makeDeleted, appNotificationId=" + appNotification.getId());
                            }
                        }
                    }
                }
            }
            Bus.sendResult(new BusEvent("CONFIG_NOTIFICATIONS", new Bundle(), -1));
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "configNotifications error: " + e.getMessage());
            Bus.sendResult(new BusEvent("CONFIG_NOTIFICATIONS", new Bundle(), -2));
        }
    }

    @BusEvent.EventTakerRequest("CLEAR_NOTIFICATIONS")
    public void clearNotifications(BusEvent event) {
        try {
            new AppNotificationQueryHelper();
            CommonMessageQueryHelper commonMessageQueryHelper = new CommonMessageQueryHelper();
            // The current time is read again for each message. Example: a message stamped at T is
            // marked once now reaches T + 86,400,000, so exactly 24 hours is enough because the
            // test is <=.
            for (CommonMessage message : commonMessageQueryHelper.getAll()) {
                // messages older than one day
                if ((message.getTime() + 86400000L) <= TimeUtils.getCurrentTime()) {
                    // Messages not tied to a notification stay visible however old they are.
                    if (message.getNotification() != null) {
                        if (LOG) Logger.d(TAG, "clearNotifications delete notification " + message.getNotification());
                        if (LOG) Logger.d(TAG, "clearNotifications delete message " + message);
                        message.setDeleted(true);
                        commonMessageQueryHelper.update(message);
                    }
                }
            }
            Bus.sendResult(new BusEvent("CLEAR_NOTIFICATIONS", new Bundle(), -1));
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "clearNotifications error: " + e.getMessage());
            Bus.sendResult(new BusEvent("CLEAR_NOTIFICATIONS", new Bundle(), -2));
        }
    }
}
