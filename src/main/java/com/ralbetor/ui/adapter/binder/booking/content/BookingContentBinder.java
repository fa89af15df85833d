/*
 * Fills one reservation row: shows the stay period, title and night count, loads the reservation's
 * images into a swipeable pager with a page indicator, and reports a tap on either the row or the
 * pager to the listener held in the settings. init caches the views, context and settings, so it
 * has to run before bind, which reads all of them.
 */
package com.ralbetor.ui.adapter.binder.booking.content;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.ui.adapter.ImagesSlidePageAdapter;
import com.ralbetor.ui.adapter.binder.Binder;
import com.ralbetor.ui.adapter.binder.booking.BookingBinderSettings;
import com.ralbetor.ui.widget.ViewPagerIndicator;
import com.ralbetor.utils.TimeUtils;

public class BookingContentBinder extends Binder<Reservation, BookingBinderSettings> {

    View root;
    Context mContext;
    TextView mPeriod;
    TextView mTitle;
    TextView mNights;
    CardView mCardView;
    ViewPager mViewPager;
    ViewPagerIndicator mPageIndicator;
    BookingBinderSettings mSettings;

    @Override
    protected void init(View view, BookingBinderSettings settings) {
        mSettings = settings;
        mContext = view.getContext();
        mPeriod = (TextView) view.findViewById(R.id.period);
        mTitle = (TextView) view.findViewById(R.id.title);
        mNights = (TextView) view.findViewById(R.id.hights);
        root = view.findViewById(R.id.booking_root);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mCardView = (CardView) view.findViewById(R.id.card_view);
        mPageIndicator = (ViewPagerIndicator) view.findViewById(R.id.page_indicator);
    }

    @Override
    public void bind(final Reservation entity) {
        // Check-in and check-out dates are formatted separately and joined with " - " into one
        // period string.
        mPeriod.setText(TimeUtils.reservationOnlyDateToString(entity.getCheckIn()) + " - " + TimeUtils.reservationOnlyDateToString(entity.getCheckOut()));
        mTitle.setText(entity.getTitle());
        // The night count is passed as the format argument of the count_nights string resource.
        mNights.setText(mContext.getResources().getString(R.string.count_nights , entity.getNumOfNights()));
        // A new adapter is built on every bind, so a reused row shows only the current
        // reservation's images.
        ImagesSlidePageAdapter mAdapter = new ImagesSlidePageAdapter(mContext, entity.getArrayOfImages());
        // Keeps up to five pages on each side of the current one alive instead of recreating them
        // during swipes.
        mViewPager.setOffscreenPageLimit(5);
        // The pager does not save or restore its own state, so a recycled row does not bring back
        // a page position from an earlier reservation.
        mViewPager.setSaveEnabled(false);
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettings.listener.onReservationClick(entity);
            }
        });
        mPageIndicator.setViewPager(mViewPager);
        // The pager takes the touch stream for swiping, so taps on it are detected here: a finger
        // lifted less than sens pixels from where it went down counts as a click. For example,
        // down at x=100 and up at x=103 gives 3 < 5 and opens the reservation, while up at x=140
        // is left as a swipe.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            float oldX = 0;
            float newX = 0;
            float sens = 5;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldX = motionEvent.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        newX = motionEvent.getX();
                        if (Math.abs(oldX - newX) < sens) {
                            mSettings.listener.onReservationClick(entity);
                            // Returning true consumes the tap; every other event returns false so
                            // the pager still handles its own swipes.
                            return true;
                        }
                        // Cleared only when the gesture was a swipe; the next ACTION_DOWN
                        // overwrites oldX in any case.
                        oldX = 0;
                        newX = 0;
                }
                return false;
            }
        });

        // Turns off the extra padding CardView would add to keep content clear of its rounded
        // corners.
        mCardView.setPreventCornerOverlap(false);
    }
}
