/*
 * Reservation row with a header: inflates list_item_booking_detail_with_header, then initializes
 * and binds BookingContentHeaderBinder before BookingContentBinder against that view.
 * BookingBinderCreator builds it for VIEW_TYPE_RESERVATION_WITH_HEADER.
 */
package com.ralbetor.ui.adapter.binder.booking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.R;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.ui.adapter.binder.BinderRoot;
import com.ralbetor.ui.adapter.binder.booking.content.BookingContentBinder;
import com.ralbetor.ui.adapter.binder.booking.content.BookingContentHeaderBinder;

public class BookingHeaderBinder extends BinderRoot<Reservation, BookingBinderSettings> {

    public BookingHeaderBinder(Context context, ViewGroup parent, BookingBinderSettings settings) {
        super(context, parent, settings, new BookingContentHeaderBinder(), new BookingContentBinder());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.list_item_booking_detail_with_header, parent, false);
    }

}
