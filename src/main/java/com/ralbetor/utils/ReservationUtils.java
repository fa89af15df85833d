/*
 * Decides from a reservation's state and the current time whether check-in, check-out or offer
 * notifications are due, and builds the countdown text shown before check-in. Each check returns
 * false on a null reservation before reading any field.
 */
package com.ralbetor.utils;

import com.ralbetor.RalbetorApplication;
import com.ralbetor.R;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Reservation;

import java.util.Calendar;

public class ReservationUtils {

    /**
     * A check-in time already in the past gives a negative diff, which still passes, so the notice
     * stays due until the user checks in.
     */
    public static boolean canNotifyCheckIn(Reservation reservation) {
        if (reservation == null) return false;
        if (!reservation.canCheckIn()) return false;
        if (reservation.isAlreadyCheckedIn()) return false;
        long diff = reservation.getCheckIn() - TimeUtils.getCurrentTime();
        return diff <= Settings.DELAY_FOR_CURRENT_RESERVATION_NOTIFY;
    }

    public static boolean canNotifyCheckOut(Reservation reservation) {
        if (reservation == null) return false;
        if (!reservation.canCheckOut()) return false;
        if (reservation.isAlreadyCheckedOut()) return false;
        long diff = reservation.getCheckOut() - System.currentTimeMillis();
        return diff <= Settings.DELAY_FOR_CURRENT_RESERVATION_NOTIFY;
    }

    /**
     * Requires that the user has checked in but not out, and that the check-in was at most two
     * hours ago.
     */
    public static boolean canNotifyOffers(Reservation reservation) {
        if (reservation == null) return false;
        if (reservation.isAlreadyCheckedOut()) return false;
        if (!reservation.isAlreadyCheckedIn()) return false;
        long diff = TimeUtils.getCurrentTime() - reservation.getUserCheckedIn();
        // only within two hours after the user checked in
        if (diff > 7200000L)
            return false;

        // The hour is taken two hours ahead in the default time zone and must lie from 10 to 22.
        // At 19:30 now it gives 21 and passes; at 21:15 it gives 23 and fails.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(TimeUtils.getCurrentTime() + 7200000L);

        int hour = cal.get(Calendar.HOUR_OF_DAY);

        return hour >= 10 && hour <= 22;
    }

    /**
     * A null reservation gives an empty string. Otherwise the period until check-in is inserted
     * into the total_time_before_check_in resource.
     */
    public static String getTotalTimeMessageBeforeCheckIn(Reservation reservation) {
        String message = "";
        if (reservation != null) {
            String checkInData = TimeUtils.getCalcDiffPeriod(reservation.getCheckIn());
            message = RalbetorApplication.getInstance().getResources().getString(R.string.total_time_before_check_in, checkInData);
        }
        return message;
    }


    public static boolean isUseOnlyMineReservations() {
        return false;
    }
}
