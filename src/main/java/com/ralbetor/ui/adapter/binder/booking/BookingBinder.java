/*
 * Plain reservation row: inflates list_item_booking_detail and binds it with a single
 * BookingContentBinder. BookingBinderCreator builds it for VIEW_TYPE_RESERVATION and for any view
 * type it does not know.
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

public class BookingBinder extends BinderRoot<Reservation, BookingBinderSettings> {

    public BookingBinder(Context context, ViewGroup parent, BookingBinderSettings settings) {
        super(context, parent, settings, new BookingContentBinder());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.list_item_booking_detail, parent, false);
    }
}
