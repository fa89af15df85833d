/*
 * Sets the text of a booking section header from the reservation that opens that section.
 */
package com.ralbetor.ui.adapter.binder.booking.content;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.ui.adapter.binder.Binder;
import com.ralbetor.ui.adapter.binder.booking.BookingBinderSettings;

public class BookingContentHeaderBinder extends Binder<Reservation, BookingBinderSettings> {

    private Context mContext;
    private TextView mHeaderLabel;

    @Override
    protected void init(View view, BookingBinderSettings settings) {
        mHeaderLabel = (TextView) view.findViewById(R.id.booking_header);
        mContext = view.getContext();
    }

    @Override
    public void bind(Reservation entity) {
    }

    @Override
    public void bind(Reservation entity, Reservation previousEntity, Reservation nextEntity) {
        String currentLabel = mContext.getString(R.string.bookings_current_reservations);
        String upcomingLabel = mContext.getString(R.string.bookings_upcoming_reservations);
        String previousLabel = mContext.getString(R.string.bookings_previous_reservations);
        String label;

        if (entity.isCurrent()) {
            label = currentLabel;
        } else if (entity.isUpcoming()) {
            label = upcomingLabel;
        } else {
            label = previousLabel;
        }
        mHeaderLabel.setText(label);
    }
}
