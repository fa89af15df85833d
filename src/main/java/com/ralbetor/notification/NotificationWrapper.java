/*
 * Static entry points that wrap a reservation or offer in a new AppNotification record and
 * construct the matching notification class, whose constructor does the posting.
 */
package com.ralbetor.notification;

import android.content.Context;

import com.ralbetor.RalbetorApplication;
import com.ralbetor.data.database.table.AppNotification;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.database.table.Reservation;

public class NotificationWrapper {

    public static void showCheckInNotification(Reservation reservation, int titleId, int contentId) {
        Context context = RalbetorApplication.getContext();
        // The short forms read the title and content from string resources and pass -1 as the id.
        showCheckInNotification(context, reservation, context.getString(titleId), context.getString(contentId), -1L);
    }

    public static void showCheckOutNotification(Reservation reservation, int titleId, int contentId) {
        Context context = RalbetorApplication.getContext();
        showCheckOutNotification(context, reservation, context.getString(titleId), context.getString(contentId), -1L);
    }

    public static void showOffers(Context context, Offer offer, Reservation reservation) {
        AppNotification appNotification = new AppNotification(4L, -1L, "", "");
        // The offer must be set on the record before construction, because OffersNotification
        // reads it from the record.
        appNotification.setOffer(offer);
        appNotification.setReservation(reservation);

        new OffersNotification(context, appNotification);
    }


    public static void showCheckInNotification(Context context, Reservation reservation, String title, String content, long id) {
        // The notification is posted as a side effect of the constructor; the created object is
        // not kept.
        new CheckInNotification(context, new AppNotification(1L, id, title, content), reservation);
    }

    public static void showCheckOutNotification(Context context, Reservation reservation, String title, String content, long id) {
        new CheckOutNotification(context, new AppNotification(2L, id, title, content), reservation);
    }
}
