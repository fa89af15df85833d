/*
 * Lets the user pick a tour date on a calendar, then moves on to quantity selection. Each picked
 * day is written into the BuyOfferInfo taken from the activity's intent, starting with today's
 * date. Continue goes straight on when ViatorCollection already holds prices for that tour and
 * date. Otherwise it shows a progress dialog, requests prices over the bus and proceeds from the
 * bus result. Bus results reach this fragment only between onStart and onStop.
 */
package com.ralbetor.ui.fragment.offer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.R;
import com.ralbetor.api.entities.OfferAvailabilityDateEntity;
import com.ralbetor.api.exception.ErrorException;
import com.ralbetor.data.collection.ViatorCollection;
import com.ralbetor.data.entity.BuyOfferInfo;
import com.ralbetor.ui.dialog.DialogBuilder;
import com.ralbetor.ui.dialog.ProgressDialogFragment;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.ui.widget.CustomCalendarView;
import com.ralbetor.utils.IntentWrapper;
import com.ralbetor.utils.TimeUtils;
import com.ralbetor.utils.bus.BusEventWrapper;

import java.util.Calendar;
import java.util.Locale;

public class SelectDateFragment extends BaseToolbarFragment implements CalendarView.OnDateChangeListener, BusResultReceiver,
        View.OnClickListener {

    private ViewHolder mViewHolder;
    private BuyOfferInfo mBuyOfferInfo;
    private ProgressDialogFragment mProgressDlg;
    private String mCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_date, container, false);

        mViewHolder = new ViewHolder(v);

        // Read from the activity's intent, not from fragment arguments. It must be present,
        // because onSelectedDayChange writes into it a few lines below.
        mBuyOfferInfo = getActivity().getIntent().getParcelableExtra("buy_offer_info");
        mCode = getActivity().getIntent().getStringExtra("code");

        handleToolbar(mViewHolder.toolbar);
        mViewHolder.calendarView.setOnDateChangeListener(this);
        mViewHolder.continueContainer.setOnClickListener(this);

        // One dialog instance is created here and reused for every price request.
        mProgressDlg = new ProgressDialogFragment();

        // Today's date in the device's default time zone.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // The day the calendar opens on is the buy date until another day is picked.
        onSelectedDayChange(mViewHolder.calendarView, year, month, day);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Subscribing here and unsubscribing in onStop limits bus results to the time the fragment
        // is started.
        Bus.subscribe(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        Bus.unSubscribe(this);
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        // The same "yyyy-MM-d" text the availability dates carry; month is 0-based here.
        String date = year + "-" + String.format(Locale.US, "%02d", month + 1) + "-" + dayOfMonth;
        // Stores the text together with its millisecond value from TimeUtils, the year and the
        // 1-based month.
        mBuyOfferInfo.setBuyDate(new OfferAvailabilityDateEntity(date, TimeUtils.offerAvailabilityDateToLong(date), year, month + 1));
    }

    @BusEvent.EventTakerResult("GET_OFFER_PRICES")
    public void onGetOfferPrices(BusEvent e) {
        // The dialog is dismissed before either outcome is handled.
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
        }

        if (e.resultCode == Activity.RESULT_OK) {
            IntentWrapper.openSelectCount(getActivity(), mBuyOfferInfo);
            getActivity().finish();
        } else {
            // On failure the ErrorException comes from the event's output bundle under "exception"
            // and is shown in an error dialog.
            ErrorException exception = (ErrorException) e.bundleOutput.getSerializable("exception");
            DialogBuilder.showErrorDialog(getFragmentManager(), R.string.exception_viator_prices, exception);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mViewHolder.continueContainer.getId()) {
            ViatorCollection vc = ViatorCollection.getInstance();

            // Prices are looked up by offer code and the currently chosen buy date.
            boolean hasPrices = vc.isHasPrices(mBuyOfferInfo.getViatorOfferCode(), mBuyOfferInfo.getBuyDate());

            if (!hasPrices) {
                mProgressDlg.setMessage(R.string.viator_loading_prices).show(getActivity().getSupportFragmentManager(), null);

                // The request also needs the tour grade code, so a tour grade entity must already
                // be set on the BuyOfferInfo.
                BusEventWrapper.sendEventGetViatorPrices(mBuyOfferInfo.getViatorOfferCode(), mBuyOfferInfo.getBuyDate(),
                        mBuyOfferInfo.getTourGradeEntity().gradeCode);
            } else {
                // Prices are already cached, so no request is made and the count screen opens at
                // once.
                IntentWrapper.openSelectCount(getActivity(), mBuyOfferInfo);
                getActivity().finish();
            }
        }
    }

    /**
     * Holds the views used by this fragment, looked up once after inflation.
     */
    private class ViewHolder {

        public final View root;
        public final Toolbar toolbar;
        public final CustomCalendarView calendarView;
        public final View continueContainer;

        public ViewHolder(View v) {
            root = v;
            toolbar = (Toolbar) v.findViewById(R.id.toolbar);
            calendarView = (CustomCalendarView) v.findViewById(R.id.calendar);
            continueContainer = v.findViewById(R.id.continue_container);
        }
    }
}
