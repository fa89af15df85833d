/*
 * Chooses a row variant for each reservation from its neighbours and the section flags in the
 * settings, and builds the matching BinderRoot. Every binder it creates shares the same settings
 * object. getViewType and createBinder use the same three constants, and VIEW_TYPE_COUNT states
 * how many there are.
 */
package com.ralbetor.ui.adapter.binder.booking;

import android.content.Context;
import android.view.ViewGroup;

import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.ui.adapter.binder.BinderRoot;

public class BookingBinderCreator {

    public static final int VIEW_TYPE_RESERVATION = 0;
    public static final int VIEW_TYPE_RESERVATION_WITH_HEADER = 1;
    public static final int VIEW_TYPE_RESERVATION_WITH_FOOTER = 2;

    public static final int VIEW_TYPE_COUNT = 3;

    private BookingBinderSettings mSettings;

    public BookingBinderCreator(BookingBinderSettings settings) {
        mSettings = settings;
    }

    public BinderRoot<Reservation, BookingBinderSettings> createBinder(Context context, ViewGroup parent, int viewType) {
        // Types other than header and footer fall back to the plain row.
        if (viewType == VIEW_TYPE_RESERVATION_WITH_HEADER) {
            return new BookingHeaderBinder(context, parent, mSettings);
        } else if (viewType == VIEW_TYPE_RESERVATION_WITH_FOOTER) {
            return new BookingFooterBinder(context, parent, mSettings);
        } else {
            return new BookingBinder(context, parent, mSettings);
        }
    }

    public int getViewType(Reservation reservation, Reservation prev, Reservation next) {
        if (mSettings.mSectionParams.showSections) {
            // The last item, with no next item, always gets a header when sections are shown.
            if (next == null) {
                return VIEW_TYPE_RESERVATION_WITH_HEADER;
            } else {
                // The first item gets a footer while earlier reservations can still be shown and
                // have not been.
                if (prev == null && mSettings.mSectionParams.canShowMorePrevious && !mSettings.mSectionParams.isMorePreviousShown) {
                    return VIEW_TYPE_RESERVATION_WITH_FOOTER;
                } else {
                    // Example: if this item is upcoming and the next is not, the item gets a
                    // header, whatever its previous neighbour is.
                    if (reservation.isUpcoming() != next.isUpcoming()) {
                        return VIEW_TYPE_RESERVATION_WITH_HEADER;
                    } else if (reservation.isCurrent() != next.isCurrent()) {
                        return VIEW_TYPE_RESERVATION_WITH_HEADER;
                    } else {
                        // A footer goes where the current or upcoming state changes from the
                        // previous item, and only while more of that group can be shown and has
                        // not been.
                        if (prev != null && reservation.isCurrent() != prev.isCurrent()
                                && mSettings.mSectionParams.canShowMoreCurrent && !mSettings.mSectionParams.isMoreCurrentShown) {
                            return VIEW_TYPE_RESERVATION_WITH_FOOTER;
                        } else if (prev != null && reservation.isUpcoming() != prev.isUpcoming()
                                && mSettings.mSectionParams.canShowMoreUpcoming && !mSettings.mSectionParams.isMoreUpcomingShown) {
                            return VIEW_TYPE_RESERVATION_WITH_FOOTER;
                        } else {
                            return VIEW_TYPE_RESERVATION;
                        }
                    }
                }
            }
        } else {
            return VIEW_TYPE_RESERVATION;
        }
    }

    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }
}
