/*
 * Splits the booking reservations into current, upcoming and previous sections, in that order, and
 * caps each section at three entries unless it is expanded. The expand state comes in through
 * BookingSectionsParam, and the loader writes back whether a capped section has more to show, so
 * the same object carries the outcome back to whoever holds it. mSectionsParam is static, so every
 * instance shares the last one passed to a constructor.
 */
package com.ralbetor.data.loader;

import android.content.Context;

import com.ralbetor.config.Settings;
import com.ralbetor.data.database.query.ReservationQueryHelper;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.loader.result.ReservationsResult;
import com.ralbetor.ui.util.BookingSectionsParam;
import com.ralbetor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ReservationsLoader extends BaseAsyncTaskLoader {

    private static final String TAG = ReservationsLoader.class.getSimpleName();

    private static final boolean LOG = Settings.LOG;

    /**
     * Static, so building a second ReservationsLoader replaces the object that all existing
     * instances read and write.
     */
    private static BookingSectionsParam mSectionsParam;

    public ReservationsLoader(Context context, BookingSectionsParam sectionsParam) {
        super(context);

        setBookingSectionsParams(sectionsParam);
    }

    private void setBookingSectionsParams(BookingSectionsParam bookingSectionsParams) {
        mSectionsParam = bookingSectionsParams;
    }

    @Override
    public ReservationsResult loadInBackground() {
        try {
            ReservationQueryHelper list = new ReservationQueryHelper();
            List<Reservation> reservationList = list.getForBookings();
            ArrayList<Reservation> finalReservationList = new ArrayList<>();
            List<Reservation> currentList = new ArrayList<>();
            List<Reservation> upcomingList = new ArrayList<>();
            List<Reservation> previousList = new ArrayList<>();
            // Each section shows up to 3 reservations unless the user expanded it
            for (Reservation reservation : reservationList) {
                // Each reservation goes to the first section whose check passes: isCurrent is
                // tested before isUpcoming, and anything else counts as previous.
                if (reservation.isCurrent()) {
                    // Example: with five current reservations and isMoreCurrentShown false, the
                    // first three in query order are kept, and the fourth and fifth each set
                    // canShowMoreCurrent. With the flag true, all five are kept.
                    if (currentList.size() < 3) {
                        currentList.add(reservation);
                    } else {
                        if (mSectionsParam.isMoreCurrentShown) {
                            currentList.add(reservation);
                        } else {
                            mSectionsParam.canShowMoreCurrent = true;
                        }
                    }
                } else if (reservation.isUpcoming()) {
                    if (upcomingList.size() < 3) {
                        upcomingList.add(reservation);
                    } else {
                        if (mSectionsParam.isMoreUpcomingShown) {
                            upcomingList.add(reservation);
                        } else {
                            mSectionsParam.canShowMoreUpcoming = true;
                        }
                    }
                } else {
                    if (previousList.size() < 3) {
                        previousList.add(reservation);
                    } else {
                        if (mSectionsParam.isMorePreviousShown) {
                            previousList.add(reservation);
                        } else {
                            mSectionsParam.canShowMorePrevious = true;
                        }
                    }
                }
            }
            // Appended in section order, so each section is contiguous in the returned list and
            // keeps the helper's order.
            finalReservationList.addAll(currentList);
            finalReservationList.addAll(upcomingList);
            finalReservationList.addAll(previousList);
            if (LOG) Logger.i(TAG, "loadInBackground list.size(): " + finalReservationList.size());
            return new ReservationsResult(true, finalReservationList);
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "loadInBackground e: " + e.getMessage());
            return new ReservationsResult(false, e);
        }
    }
}
