/*
 * Wires the "show more" footer of a booking section: a tap on the footer label calls one of three
 * listener methods, chosen by where the entity sits relative to the next one in the list. Only the
 * three-argument bind does any work.
 */
package com.ralbetor.ui.adapter.binder.booking.content;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.ui.adapter.binder.Binder;
import com.ralbetor.ui.adapter.binder.booking.BookingBinderSettings;

public class BookingContentFooterBinder extends Binder<Reservation, BookingBinderSettings> {

    private Context mContext;
    private TextView mFooterLabel;
    private BookingBinderSettings mSettings;

    @Override
    protected void init(View view, BookingBinderSettings settings) {
        mFooterLabel = (TextView) view.findViewById(R.id.booking_footer);
        mContext = view.getContext();
        mSettings = settings;
    }

    @Override
    public void bind(Reservation entity) {
    }

    @Override
    public void bind(final Reservation entity, final Reservation previousEntity, final Reservation nextEntity) {
        mFooterLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nextEntity == null) {
                    mSettings.listener.onShowMorePrevious();
                } else if (entity.isCurrent() && !nextEntity.isCurrent()) {
                    mSettings.listener.onShowMoreCurrent();
                } else {
                    mSettings.listener.onShowMoreUpcoming();
                }
            }
        });
    }
}
