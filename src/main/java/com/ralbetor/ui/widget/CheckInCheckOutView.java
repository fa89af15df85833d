/*
 * Shows a swipeable row of reservation cards. Each card shows a check-in or check-out status with
 * an icon, a countdown and the reservation title, or a "find your booking" card when there is no
 * reservation. showData stores its arguments and passes them to the inner PagerAdapter. It then
 * sets right padding so the next card peeks in, and jumps to the page whose id matches the
 * RuntimeStateManager current reservation. Selecting a page writes that page's reservation back to
 * RuntimeStateManager. Binding a page can post updateRunnable on the shared Handler so the
 * countdown text refreshes; detaching cancels it. Taps go to the Listener, split by whether the
 * reservation is already checked out.
 */
package com.ralbetor.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckInCheckOutView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private static final String TAG = CheckInCheckOutView.class.getSimpleName();

    /**
     * Every Logger call below is guarded by this flag, so logging costs nothing when it is off.
     */
    private static final boolean LOG = Settings.LOG;

    private ViewPager viewPager;

    private Context mContext;

    private ReservationsChoosePageAdapter mAdapter;

    /**
     * String resource id for the details line, kept so updateRunnable can replay the last showData
     * call.
     */
    private int mStrRes;

    /**
     * The list last passed to showData, possibly null; configPadding and updateRunnable read it.
     */
    private List<Reservation> mList;

    private boolean mShowAddress;

    private Listener mListener;
    /**
     * Created in init, so it posts to the looper of the thread that runs the constructor; every
     * page bind and onDetachedFromWindow use this one instance.
     */
    private Handler handler;

    /**
     * Replays the last showData arguments. Each page bind
     * removes pending posts first, so the refresh only stays alive if a bind re-posts it.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            showData(mList,mStrRes,mShowAddress);
        }
    };

    private CardView mCardView;

    public CheckInCheckOutView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public CheckInCheckOutView(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending countdown refresh, so a queued showData does not rebuild pages after
        // the view has left the window.
        handler.removeCallbacks(updateRunnable);
    }

    /**
     * May be left null; every click path checks for null before calling it.
     */
    public void setListener(Listener listener){
        mListener = listener;
    }

    /**
     * Must run before showData, which uses viewPager. Inflating with this as the attached root is
     * what makes the findViewById calls below find the pager and card.
     */
    private void init(Context context){
        handler = new Handler();
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_check_in_check_out, this, true);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(this);
        mCardView = (CardView) findViewById(R.id.card_view);
        mCardView.setPreventCornerOverlap(false);
    }

    /**
     * shown the data on the view
     * @param reservation in the near future 
     * @param strRes which string want to shown on the detail textview
     */
    public void showData(Reservation reservation, int strRes, boolean showAddress){
        List<Reservation> list = new ArrayList<>();
        list.add(reservation);
        showData(list,strRes,showAddress);
    }

    public void showData(List<Reservation> reservationsList, int strRes, boolean showAddress){

        mList = reservationsList;
        mStrRes = strRes;
        mShowAddress = showAddress;

        // getCount never returns less than 1, so the adapter is built only on the first call;
        // later calls swap the new data into the same instance.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            mAdapter = new ReservationsChoosePageAdapter(mContext,reservationsList,strRes,showAddress);
        } else {
            mAdapter.updateData(reservationsList,strRes,showAddress);
        }

        // Setting the adapter again, even the same one, makes the pager tear down and rebuild its
        // pages, so each card is bound again with the new data.
        viewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // configPadding reads the pager's current item as it is at this moment, before the
        // matching page is chosen below.
        configPadding();
        if (LOG) Logger.d(TAG, "current reservation=" + RuntimeStateManager.getInstance().getCurrentReservation());

        // Without a non-empty list and a current reservation there is nothing to match, so the
        // pager keeps whatever page it is on.
        if (mList != null && mList.size() > 0 && RuntimeStateManager.getInstance().getCurrentReservation() != null){

            // Stays 0 when no reservation in the list has the current reservation's id.
            int position = 0;

            for(Reservation r : mList){
                if (r != null && r.getId() == RuntimeStateManager.getInstance().getCurrentReservation().getId()) {
                    position = mList.indexOf(r);
                    break;
                }
            }

            if (LOG) Logger.d(TAG, "current pos=" + position);
            // If this changes the page, onPageSelected stores the reservation at that position
            // back into RuntimeStateManager.
            viewPager.setCurrentItem(position);

        }

    }

    /**
     * With two or more cards, the pager gets right padding so the next card peeks in, and a page
     * margin of a quarter of it; for example, 80 px padding gives a 20 px margin. On the last page
     * the padding is 0. A null, empty or single-item list gets no padding and no margin. Turning
     * clipToPadding off lets the neighbouring page draw inside the padding.
     */
    private void configPadding(){
        int padding = 0;
        if (mList != null && mList.size() != 0 && mList.size() != 1) {
            padding = mContext.getResources().getDimensionPixelOffset(R.dimen.check_in_out_view_right_padding);
            if (viewPager.getCurrentItem() == mList.size() - 1){
                padding = 0;
            }
        }
        viewPager.setPadding(0, 0, padding, 0);
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(padding / 4);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // On the placeholder card getItem returns null, so the current reservation is set to null.
        RuntimeStateManager.getInstance().setCurrentReservation(mAdapter.getItem(position));
        if (LOG) Logger.d(TAG, "current reservation selected=" + mAdapter.getItem(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Always reports at least one page: a null or empty list yields one placeholder page bound
     * with a null reservation.
     */
    private class ReservationsChoosePageAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        private List<Reservation> reservationsList;

        private boolean showAddress;

        private int strRes;

        private Context context;

        public ReservationsChoosePageAdapter(Context context,List<Reservation> itemList, int strRes, boolean showAddress) {
            this.context = context;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            reservationsList = itemList;
            this.strRes = strRes;
            this.showAddress = showAddress;
        }

        /**
         * Replaces the data without notifying the pager; showData follows it with setAdapter and
         * notifyDataSetChanged.
         */
        public void updateData(List<Reservation> itemList, int strRes, boolean showAddress){
            reservationsList = itemList;
            this.strRes = strRes;
            this.showAddress = showAddress;
        }

        @Override
        public int getCount() {
            if (reservationsList == null) return 1;
            if (reservationsList.size() == 0) return 1;
            return reservationsList.size();
        }

        /**
         * Any failure gives null, not an exception. For example, position 0 of an empty list
         * throws IndexOutOfBoundsException here and returns null, which every caller treats as the
         * placeholder.
         */
        public Reservation getItem(int position){
            try{
                return reservationsList.get(position);
            }catch (Exception ignore){
                return null;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own inflated root view; the cast assumes the item layout's
            // root is a RelativeLayout.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            final View itemView = layoutInflater.inflate(R.layout.view_page_item_check_in_check_out, container, false);
            final ViewHolder viewHolder = new ViewHolder(itemView);
            showData(getItem(position),viewHolder);
            container.addView(itemView);
            // The item is looked up by position at click time, not at bind time, so a tap reflects
            // the list as it is then.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Reservation r = getItem(position);
                    // A null or not-yet-checked-out reservation goes to onChooseReservation, so
                    // the placeholder card passes null. Only checked-out reservations reach
                    // onChooseCheckedOutReservation.
                    if (r == null || !r.isAlreadyCheckedOut()){
                        if (mListener != null)mListener.onChooseReservation(r);
                        return;
                    }
                    if (mListener != null)mListener.onChooseCheckedOutReservation(r);
                }
            });
            return itemView;
        }

        /**
         * Rounds the dimension to whole pixels and sets it as the top margin of the operation
         * text. Any failure, such as layout params of another type, is swallowed and the margin is
         * left unchanged.
         */
        private void configTopMargin(int defaultDim,ViewHolder viewHolder){
            try{
                int topMargin = Math.round(context.getResources().getDimension(defaultDim));
                ((LayoutParams)viewHolder.checkInOutOperationText.getLayoutParams()).setMargins(0, topMargin, 0, 0);
            }catch (Exception e){

            }
        }

        /**
         * Picks one of five card states, tested in this order: no reservation, cancelled, can
         * check in, user already checked out, and otherwise a check-out countdown. The title is
         * written last for every non-null reservation.
         */
        public void showData(Reservation reservation, ViewHolder viewHolder) {

            handler.removeCallbacks(updateRunnable);
            if (reservation == null){
                viewHolder.checkInOutOperationText.setText(R.string.find_your_booking);
                configTopMargin(R.dimen.check_in_out_view_top_margin_find,viewHolder);
                viewHolder.checkInOutOperationDate.setText("");
                viewHolder.checkInOutOperationAddress.setText("");
                viewHolder.checkInOutOperationDetails.setText(R.string.find_now);
                viewHolder.checkInOutOperationIcon.setImageResource(R.drawable.find_my_booking_icon);
                return;
            }

            // A page view is shown again here after earlier binds; INVISIBLE, not GONE, keeps the
            // address's space in the layout when it is hidden.
            viewHolder.checkInOutOperationDetails.setVisibility(VISIBLE);
            viewHolder.checkInOutOperationDetails.setText(strRes);
            viewHolder.checkInOutOperationAddress.setVisibility(showAddress ? VISIBLE : INVISIBLE);
            configTopMargin(R.dimen.check_in_out_view_top_margin_default,viewHolder);
            if (reservation.isStatusCanceled()){
                viewHolder.checkInOutOperationText.setText(R.string.canceled_large);
                viewHolder.checkInOutOperationIcon.setImageResource(R.drawable.ic_cancelled_booking);
            }else if (reservation.canCheckIn()) {
                viewHolder.checkInOutOperationText.setText(R.string.check_in_large);
                viewHolder.checkInOutOperationIcon.setImageResource(R.drawable.check_in_icon);
                // Milliseconds until check-in; negative once check-in time has passed.
                long distance = reservation.getCheckIn() - TimeUtils.getCurrentTime();
                if (distance > TimeUtils.getTimeOneDayMilliseconds()) {
                    // Whole days, truncated: 2.5 days ahead shows 2. The long quotient is parsed
                    // from its text into an Integer, which would throw NumberFormatException
                    // outside int range.
                    Integer diff = Integer.valueOf(String.valueOf(distance / TimeUtils.getTimeOneDayMilliseconds()));
                    viewHolder.checkInOutOperationText.setText(context.getResources().getQuantityString(R.plurals.check_in_days_period, diff, String.valueOf(diff)));
                    viewHolder.checkInOutOperationDate.setText("");
                }else {
                    // Whole hours up to one day ahead. The minutes branch below overwrites this
                    // text when under an hour remains.
                    Integer diff = Integer.valueOf(String.valueOf(distance / TimeUtils.getTimeOneHourMilliseconds()));
                    viewHolder.checkInOutOperationText.setText(context.getResources().getQuantityString(R.plurals.check_in_hours, diff, String.valueOf(diff)));
                    viewHolder.checkInOutOperationDate.setText("");
                    boolean updateQuick = false;
                    // 3,600,000 ms is one hour. Under an hour the card switches to the "ASAP" icon
                    // with a minute count.
                    if (distance < 3600000L){
                        diff = Integer.valueOf(String.valueOf(distance / TimeUtils.getTimeOneMinuteMilliseconds()));
                        // Check-in time reached or passed: shows "check in now" and posts no
                        // refresh, so the text stays until the next showData.
                        if (distance <= 0 || diff < 0){
                            viewHolder.checkInOutOperationIcon.setImageResource(R.drawable.check_in_asap_icon);
                            viewHolder.checkInOutOperationText.setText(context.getString(R.string.check_in_now_text).toUpperCase());
                            viewHolder.checkInOutOperationDate.setText("");
                        }else {
                            viewHolder.checkInOutOperationIcon.setImageResource(R.drawable.check_in_asap_icon);
                            viewHolder.checkInOutOperationText.setText(context.getResources().getQuantityString(R.plurals.check_in_minutes, diff, String.valueOf(diff)));
                            viewHolder.checkInOutOperationDate.setText("");
                            updateQuick = true;
                        }

                    }

                    // Only the minute countdown is refreshed. Between one hour and one day no
                    // refresh is posted, so the hour count changes only on the next showData.
                    if (updateQuick){
                        handler.removeCallbacks(updateRunnable);
                        // Refreshes every minute, or sooner when under a minute remains. For
                        // example, 45 s left shows "0 minutes" and reruns after 45 s, when
                        // distance is at most 0 and the card reads "check in now".
                        handler.postDelayed(updateRunnable, distance >= TimeUtils.getTimeOneMinuteMilliseconds() ? TimeUtils.getTimeOneMinuteMilliseconds() : distance);
                    }
                }
            }else if(reservation.getUserCheckedOut() != 0){
                //show checked out icon checked_out_icon
                viewHolder.checkInOutOperationText.setText(R.string.check_out_large);
                viewHolder.checkInOutOperationIcon.setImageResource(R.drawable.checked_out_icon);
                viewHolder.checkInOutOperationDate.setText(R.string.checked_out_thanks);
            }else {
                viewHolder.checkInOutOperationText.setText(R.string.check_out_large);
                viewHolder.checkInOutOperationIcon.setImageResource(R.drawable.check_out_icon);
                // Milliseconds until check-out; negative once it is overdue.
                long distance = reservation.getCheckOut() - TimeUtils.getCurrentTime();
                // A future check-out that is more than a day away or not today shows "enjoy your
                // stay". Thirty hours ahead shows 1 day. Ten hours ahead but tomorrow gives 0
                // days, so it falls back to hours and shows 10.
                if (distance > 0 && (distance > TimeUtils.getTimeOneDayMilliseconds() || !TimeUtils.isToday(reservation.getCheckOut()))){
                    Integer diff = Integer.valueOf(String.valueOf(distance / TimeUtils.getTimeOneDayMilliseconds()));
                    viewHolder.checkInOutOperationText.setText(R.string.check_out_enjoy_your_state);
                    viewHolder.checkInOutOperationIcon.setImageResource(R.drawable.enjoy_icon);
                    if (diff > 0){
                        viewHolder.checkInOutOperationDate.setText(context.getResources().getQuantityString(R.plurals.check_out_days_period, diff, String.valueOf(diff)));
                    }else {
                        diff = Integer.valueOf(String.valueOf(distance / TimeUtils.getTimeOneHourMilliseconds()));
                        viewHolder.checkInOutOperationDate.setText(context.getResources().getQuantityString(R.plurals.check_out_hours_period, diff, String.valueOf(diff)));
                    }
                }else if (reservation.getCheckOut() < TimeUtils.getCurrentTime()){
                    // Minutes overdue, made positive by negating distance; 90 minutes overdue
                    // gives 90.
                    Integer diff = Integer.valueOf(String.valueOf(-distance / (1000 * 60)));//diff minutes

                    viewHolder.checkInOutOperationText.setText(context.getString(R.string.check_out_now_text).toUpperCase());

                    // Below 60 minutes shows minutes; otherwise whole hours, so 90 minutes shows 1
                    // hour.
                    if (diff < 60){
                        viewHolder.checkInOutOperationDate.setText(context.getResources().getQuantityString(R.plurals.check_out_before_minutes, diff, diff));
                    } else {
                        int hours = diff / 60;
                        viewHolder.checkInOutOperationDate.setText(context.getResources().getQuantityString(R.plurals.check_out_before_hours, hours, hours));
                    }

                    viewHolder.checkInOutOperationIcon.setImageResource(R.drawable.check_out_asap_icon);
                    handler.removeCallbacks(updateRunnable);
                    // While check-out is overdue, the card re-posts itself every minute so the
                    // overdue count keeps growing.
                    handler.postDelayed(updateRunnable, TimeUtils.getTimeOneMinuteMilliseconds());
                }else if(TimeUtils.isToday(reservation.getCheckOut())){
                    viewHolder.checkInOutOperationText.setText(context.getString(R.string.check_out_now_text).toUpperCase());
                    viewHolder.checkInOutOperationDate.setText(getResources().getString(R.string.check_out_before_today, TimeUtils.reservationOnlyTimeToString(reservation.getCheckOut())));
                    viewHolder.checkInOutOperationIcon.setImageResource(R.drawable.check_out_icon);
                }else {
                    if (TimeUtils.getCurrentTime() > reservation.getCheckOut()) viewHolder.checkInOutOperationDate.setText(context.getResources().getString(R.string.check_out_after_time));
                    else if (TimeUtils.isToday(reservation.getCheckOut())){
                        viewHolder.checkInOutOperationDate.setText("");
                    }else{
                        viewHolder.checkInOutOperationDate.setText("");
                    }
                    if (distance < 3600000L){
                        viewHolder.checkInOutOperationIcon.setImageResource(R.drawable.check_out_asap_icon);
                        viewHolder.checkInOutOperationText.setText(context.getString(R.string.check_out_now_text).toUpperCase());
                        if (distance > 0) {
                            Integer diff = Integer.valueOf(String.valueOf(distance / (1000 * 60)));//diff minutes
                            if (diff < 60){
                                viewHolder.checkInOutOperationDate.setText(context.getResources().getQuantityString(R.plurals.check_out_before_minutes, diff, diff));
                            } else {
                                int hours = diff / 60;
                                viewHolder.checkInOutOperationDate.setText(context.getResources().getQuantityString(R.plurals.check_out_before_hours, hours, hours));
                            }
                        }

                    }
                }
            }
            // Set for every non-null reservation, even when showAddress has hidden the address
            // view.
            viewHolder.checkInOutOperationAddress.setText(reservation.getTitle());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }

        /**
         * Looks up the five page views once, when the page is inflated, so showData can bind them
         * without searching again.
         */
        private class ViewHolder {
            public final TextView checkInOutOperationText;
            public final ImageView checkInOutOperationIcon;
            public final TextView checkInOutOperationDate;
            public final TextView checkInOutOperationAddress;
            public final TextView checkInOutOperationDetails;

            public ViewHolder(View view) {
                checkInOutOperationText = (TextView) view.findViewById(R.id.check_in_out_operation);
                checkInOutOperationIcon = (ImageView) view.findViewById(R.id.check_in_out_icon);
                checkInOutOperationDate = (TextView) view.findViewById(R.id.check_in_out_days);
                checkInOutOperationAddress = (TextView) view.findViewById(R.id.check_in_out_address);
                checkInOutOperationDetails = (TextView) view.findViewById(R.id.check_in_out_details);
            }
        }
    }

    /**
     * The placeholder card reports a tap as onChooseReservation(null).
     */
    public interface Listener{
        void onChooseReservation(Reservation reservation);
        void onChooseCheckedOutReservation(Reservation reservation);
    }
}
