/*
 * Searches bookings by a typed reservation ID and lists the matches. Tapping find hides the
 * keyboard, shows a progress dialog, empties the list and posts a search event with the input
 * text. While the fragment is between onStart and onStop, onSearchReservation receives the result
 * through the Bus, dismisses the dialog and either fills the adapter or shows a "Nothing found"
 * toast. Tapping a listed reservation opens its preview, touching the background or list hides the
 * keyboard, and back finishes the host activity.
 */
package com.ralbetor.ui.fragment.other;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.R;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.ui.adapter.BookingAdapter;
import com.ralbetor.ui.dialog.ProgressDialogFragment;
import com.ralbetor.ui.util.BookingSectionsParam;
import com.ralbetor.utils.FindReservationInputFilter;
import com.ralbetor.utils.GoogleAnalyticsHelper;
import com.ralbetor.utils.IntentWrapper;
import com.ralbetor.utils.KeyboardUtils;
import com.ralbetor.utils.bus.BusEventWrapper;

import java.util.ArrayList;

public class FindBookingFragment extends Fragment implements View.OnClickListener, BusResultReceiver, BookingAdapter.Listener, View.OnTouchListener {
    private ItemHolder mItemHolder;
    private ProgressDialogFragment mProgressDlg;
    private BookingAdapter mAdapter;
    private BookingSectionsParam mSectionsParam;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_booking, container, false);
        mItemHolder = new ItemHolder(view);
        mItemHolder.back.setOnClickListener(this);
        mItemHolder.findBooking.setOnClickListener(this);
        mItemHolder.background.setOnTouchListener(this);
        // Results are listed with showSections set to false; the adapter's three show-more
        // callbacks below have empty bodies in this fragment.
        mSectionsParam = new BookingSectionsParam();
        mSectionsParam.showSections = false;
        mAdapter = new BookingAdapter(getActivity(), this, mSectionsParam);
        mItemHolder.list.setAdapter(mAdapter);
        mItemHolder.list.setOnTouchListener(this);
        // Typed input passes through FindReservationInputFilter, so the ID sent on find is only
        // the text that filter accepted.
        mItemHolder.reservationId.setFilters(new FindReservationInputFilter[] {new FindReservationInputFilter()});
        mProgressDlg = new ProgressDialogFragment();
        return view;
    }

    @Override
    public void onClick(View v) {
        if(v == mItemHolder.back) {
            KeyboardUtils.hideKeyBoard(getActivity());
            getActivity().finish();
        } else if(v == mItemHolder.findBooking){
            GoogleAnalyticsHelper.getInstance().sendFindReservationAction("find");
            KeyboardUtils.hideKeyBoard(getActivity());
            mProgressDlg.setMessage(R.string.wait_progress_text).show(getActivity().getSupportFragmentManager(), null);
            // Clears the previous results before the request goes out, so an earlier list does not
            // stay visible if the new search fails.
            ArrayList<Reservation> reservations = new ArrayList<Reservation>();
            mAdapter.updateContainer(reservations);
            mAdapter.notifyDataSetChanged();
            // The result comes back to onSearchReservation, which dismisses the progress dialog
            // shown above.
            BusEventWrapper.sendEventSearchReservation(mItemHolder.reservationId.getText().toString());
        }
    }

    @Override
    public void onShowMorePrevious() {

    }

    @Override
    public void onShowMoreCurrent() {

    }

    @Override
    public void onShowMoreUpcoming() {

    }

    @Override
    public void onReservationClick(Reservation reservation) {
        IntentWrapper.openReservationPreview(getActivity(), reservation);
    }

    private class ItemHolder {
        public final View root;
        public final View back;
        public final EditText reservationId;
        public final View findBooking;
        public final ListView list;
        public final View background;
        public ItemHolder(final View root){
            this.root = root;
            back = root.findViewById(R.id.left_arrow);
            reservationId = (EditText) root.findViewById(R.id.reservation_id);
            findBooking = root.findViewById(R.id.find_booking);
            list = (ListView) root.findViewById(R.id.list);
            background = root.findViewById(R.id.background);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Touches on the background or on the list hide the keyboard. Returning false leaves the
        // event unconsumed, so the ListView still scrolls and handles item taps.
        if(view == mItemHolder.background){
            KeyboardUtils.hideKeyBoard(getActivity());

        } else if(view == mItemHolder.list){
            KeyboardUtils.hideKeyBoard(getActivity());
        }
        return false;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Bus subscription is limited to the started state, matching the unsubscribe in onStop.
        Bus.subscribe(this);
    }

    @Override
    public void onStop(){
        super.onStop();
        Bus.unSubscribe(this);
    }

    @BusEvent.EventTakerResult("SEARCH_RESERVATION")
    public void onSearchReservation(BusEvent event){
        mProgressDlg.dismiss();
        // On success the parcelable list stored under "array" replaces the adapter contents. Any
        // non-OK result, whatever its cause, gives the same "Nothing found" toast, and the list
        // stays empty from the clear done in onClick.
        if(event.resultCode == Activity.RESULT_OK) {
            ArrayList<Reservation> reservations = event.bundleOutput.getParcelableArrayList("array");
            mAdapter.updateContainer(reservations);
            mAdapter.notifyDataSetChanged();
        } else{
            Toast.makeText(getActivity(), "Nothing found", Toast.LENGTH_LONG).show();
        }
    }
}
