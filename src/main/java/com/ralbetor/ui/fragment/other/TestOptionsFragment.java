/*
 * Builds a test screen whose checkboxes store debug flags in FlagsPreferences and whose buttons
 * move a chosen reservation's check-in or check-out time, reload all reservations, show a
 * notification for a random offer, or switch the API key. onCreateView fills an ItemHolder from
 * the inflated layout, registers this fragment as the one click and checked-change listener for
 * its views, and loads the stored flag values. The two handlers tell event sources apart by
 * comparing the view against the holder's fields. Each time button works out an absolute target
 * time, wraps it in a Runnable and passes it to chahgeReservationTime, which opens a reservation
 * picker; on a pick the fragment stores the reservation in mSelectedReservation, runs the
 * Runnable, then restarts ReservationRuntimeManager.
 */
package com.ralbetor.ui.fragment.other;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.ralbetor.RalbetorApplication;
import com.ralbetor.R;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.query.ReservationQueryHelper;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.preferences.FlagsPreferences;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.notification.NotificationWrapper;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.ui.dialog.AlertDialogFragment;
import com.ralbetor.ui.dialog.DialogManager;
import com.ralbetor.ui.dialog.SelectReservationDialog;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.NetworkUtils;
import com.ralbetor.utils.TimeUtils;
import com.ralbetor.utils.bus.BusEventWrapper;
import com.ralbetor.utils.manager.ReservationRuntimeManager;

import java.util.List;
import java.util.Random;

public class TestOptionsFragment extends Fragment implements
        CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    private static final String TAG = TestOptionsFragment.class.getSimpleName();
    private static final boolean LOG = Settings.LOG;

    /**
     * DEBUG_API_KEY is compared with the application's current key to build the button label and
     * to preselect the dialog choice; RELEASE_API_KEY is only ever written, when "Release" is
     * picked.
     */
    private static final String DEBUG_API_KEY = "YOUR_DEBUG_API_KEY";
    private static final String RELEASE_API_KEY = "YOUR_RELEASE_API_KEY";

    /**
     * Looks up each view once from the inflated root, so the handlers can match event sources by
     * reference. A field is null if its id is missing from fragment_test_options.
     */
    private class ItemHolder {
        public final View root;

        public final CheckBox notifyNearBeacon;
        public final CheckBox generateBeacons;
        public final Button apiKey;
        public final CheckBox allReservationIsMine;
        public final CheckBox disabledCheckChangingTime;

        public final Button checkInIn12h;
        public final Button checkInIn2h;
        public final Button checkInIn1h;
        public final Button checkInIn0h;

        public final Button checkInBefore58min;
        public final Button checkInBefore7h58min;

        public final Button checkOutIn12h;
        public final Button checkOutIn2h;
        public final Button checkOutIn1h;
        public final Button checkOutIn0h;

        public final Button reloadReservations;
        public final Button showOffersNotification;

        public ItemHolder(View root) {
            this.root = root;
            notifyNearBeacon = (CheckBox) root.findViewById(R.id.notify_near_beacon);
            generateBeacons = (CheckBox) root.findViewById(R.id.generate_beacon);
            apiKey = (Button) root.findViewById(R.id.api_key);
            allReservationIsMine = (CheckBox) root.findViewById(R.id.all_reservation_is_mine);
            disabledCheckChangingTime = (CheckBox) root.findViewById(R.id.disabled_check_changing_time);

            checkInIn12h = (Button) root.findViewById(R.id.set_check_in_12h);
            checkInIn2h = (Button) root.findViewById(R.id.set_check_in_2h);
            checkInIn1h = (Button) root.findViewById(R.id.set_check_in_1h);
            checkInIn0h = (Button) root.findViewById(R.id.set_check_in_0h);
            checkInBefore58min = (Button) root.findViewById(R.id.set_check_in_before_58min);
            checkInBefore7h58min = (Button) root.findViewById(R.id.set_check_in_before_7h_58min);

            checkOutIn12h = (Button) root.findViewById(R.id.set_check_out_12h);
            checkOutIn2h = (Button) root.findViewById(R.id.set_check_out_2h);
            checkOutIn1h = (Button) root.findViewById(R.id.set_check_out_1h);
            checkOutIn0h = (Button) root.findViewById(R.id.set_check_out_0h);

            reloadReservations = (Button) root.findViewById(R.id.reload_reservations);
            showOffersNotification = (Button) root.findViewById(R.id.show_offers_notification);
        }
    }

    /**
     * Assigned in onCreateView; every handler and findApiKey dereference it, so none of them may
     * run before the view exists.
     */
    private ItemHolder mItemHolder;
    /**
     * Set only in onSelectReservation and read by the time-changing Runnables. It keeps the last
     * picked reservation across clicks.
     */
    private Reservation mSelectedReservation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_test_options, container, false);
        mItemHolder = new ItemHolder(view);
        // Listeners are attached before the stored values are applied. So any flag stored as true
        // fires onCheckedChanged during setup and writes the same value back. For
        // allReservationIsMine that also restarts ReservationRuntimeManager.
        mItemHolder.notifyNearBeacon.setOnCheckedChangeListener(this);
        mItemHolder.generateBeacons.setOnCheckedChangeListener(this);
        mItemHolder.allReservationIsMine.setOnCheckedChangeListener(this);
        mItemHolder.disabledCheckChangingTime.setOnCheckedChangeListener(this);

        mItemHolder.notifyNearBeacon.setChecked(FlagsPreferences.getNotifyNearBeacons());
        mItemHolder.generateBeacons.setChecked(FlagsPreferences.getGenerateBeacons());
        mItemHolder.allReservationIsMine.setChecked(FlagsPreferences.getAllReservationIsMine());
        mItemHolder.disabledCheckChangingTime.setChecked(FlagsPreferences.getDisabledCheckChangingTime());

        mItemHolder.apiKey.setOnClickListener(this);

        mItemHolder.checkInIn12h.setOnClickListener(this);
        mItemHolder.checkInIn2h.setOnClickListener(this);
        mItemHolder.checkInIn1h.setOnClickListener(this);
        mItemHolder.checkInIn0h.setOnClickListener(this);
        mItemHolder.checkInBefore58min.setOnClickListener(this);
        mItemHolder.checkInBefore7h58min.setOnClickListener(this);

        mItemHolder.checkOutIn12h.setOnClickListener(this);
        mItemHolder.checkOutIn2h.setOnClickListener(this);
        mItemHolder.checkOutIn1h.setOnClickListener(this);
        mItemHolder.checkOutIn0h.setOnClickListener(this);

        mItemHolder.reloadReservations.setOnClickListener(this);
        mItemHolder.showOffersNotification.setOnClickListener(this);

        // Sets the initial API key label; selectApiKey calls it again after each choice.
        findApiKey();

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Sources are matched by object identity against the holder's fields, so a view not held
        // in ItemHolder is ignored.
        if (buttonView == mItemHolder.notifyNearBeacon) {
            FlagsPreferences.setNotifyNearBeacons(isChecked);
        } else if (buttonView == mItemHolder.generateBeacons) {
            FlagsPreferences.setGenerateBeacons(isChecked);
        } else if (buttonView == mItemHolder.allReservationIsMine) {
            FlagsPreferences.setAllReservationIsMine(isChecked);
            // This is the only flag whose change also restarts ReservationRuntimeManager; the
            // other three only persist the new value.
            ReservationRuntimeManager.getInstance().restart();
        } else if (buttonView == mItemHolder.disabledCheckChangingTime) {
            FlagsPreferences.setDisabledCheckChangingTime(isChecked);
        }
    }

    private void findApiKey() {
        // String.equals returns false for a null argument, so any key other than DEBUG_API_KEY,
        // including null, is labelled "RELEASE".
        String type = DEBUG_API_KEY.equals(RalbetorApplication.getInstance().getApiKey()) ?
                "DEBUG" : "RELEASE";
        mItemHolder.apiKey.setText("ApiKey: " + type);
    }

    @Override
    public void onClick(View view) {
        if (view == mItemHolder.apiKey) {
            selectApiKey();
        } else if (view == mItemHolder.checkInIn12h) {
            // The target time is computed here, at click time, not when a reservation is picked.
            // The 12-hour buttons add exactly 12 h (43,200,000 ms). The other future offsets add
            // an extra 2-minute margin.
            chahgeReservationTime(createChangeCheckInTimeRunnable(
                    TimeUtils.getCurrentTime() + DateUtils.HOUR_IN_MILLIS * 12));
        } else if (view == mItemHolder.checkInIn2h) {
            // Example: now + 2 h + 2 min = now + 7,320,000 ms, which the debug log shows as a
            // timeDiff just under 7320 s. If picking a reservation takes 30 s, only 90 s of the
            // 2-minute margin remain.
            chahgeReservationTime(createChangeCheckInTimeRunnable(
                    TimeUtils.getCurrentTime()
                            + DateUtils.HOUR_IN_MILLIS * 2
                            + DateUtils.MINUTE_IN_MILLIS * 2));
        } else if (view == mItemHolder.checkInIn1h) {
            chahgeReservationTime(createChangeCheckInTimeRunnable(
                    TimeUtils.getCurrentTime()
                            + DateUtils.HOUR_IN_MILLIS
                            + DateUtils.MINUTE_IN_MILLIS * 2));
        } else if (view == mItemHolder.checkInIn0h) {
            // The "0h" offset still lands 2 minutes (120,000 ms) in the future, not at the current
            // moment.
            chahgeReservationTime(createChangeCheckInTimeRunnable(
                    TimeUtils.getCurrentTime()
                            + DateUtils.HOUR_IN_MILLIS * 0
                            + DateUtils.MINUTE_IN_MILLIS * 2));
        } else if (view == mItemHolder.checkInBefore58min) {
            // Places check-in 58 minutes in the past: now − 3,480,000 ms.
            chahgeReservationTime(createChangeCheckInTimeRunnable(
                    TimeUtils.getCurrentTime()
                            + DateUtils.HOUR_IN_MILLIS * 0
                            - DateUtils.MINUTE_IN_MILLIS * 58));
        } else if (view == mItemHolder.checkInBefore7h58min) {
            // 7 h 58 min before now: 25,200,000 + 3,480,000 = 28,680,000 ms subtracted, logged as
            // a timeDiff of about −28680 s.
            chahgeReservationTime(createChangeCheckInTimeRunnable(
                    TimeUtils.getCurrentTime()
                            - DateUtils.HOUR_IN_MILLIS * 7
                            - DateUtils.MINUTE_IN_MILLIS * 58));
        } else if (view == mItemHolder.checkOutIn12h) {
            // The check-out buttons use the same offsets as their check-in counterparts, but only
            // the forward ones, with no past-time variants.
            chahgeReservationTime(createChangeCheckOutTimeRunnable(
                    TimeUtils.getCurrentTime() + DateUtils.HOUR_IN_MILLIS * 12));
        } else if (view == mItemHolder.checkOutIn2h) {
            chahgeReservationTime(createChangeCheckOutTimeRunnable(
                    TimeUtils.getCurrentTime()
                            + DateUtils.HOUR_IN_MILLIS * 2
                            + DateUtils.MINUTE_IN_MILLIS * 2));
        } else if (view == mItemHolder.checkOutIn1h) {
            chahgeReservationTime(createChangeCheckOutTimeRunnable(
                    TimeUtils.getCurrentTime()
                            + DateUtils.HOUR_IN_MILLIS
                            + DateUtils.MINUTE_IN_MILLIS * 2));
        } else if (view == mItemHolder.checkOutIn0h) {
            chahgeReservationTime(createChangeCheckOutTimeRunnable(
                    TimeUtils.getCurrentTime()
                            + DateUtils.HOUR_IN_MILLIS * 0
                            + DateUtils.MINUTE_IN_MILLIS * 2));
        } else if (view == mItemHolder.reloadReservations) {
            // Asks for confirmation first. The network check happens when OK is pressed, not when
            // the dialog opens.
            AlertDialogFragment alertFragment = new AlertDialogFragment();
            alertFragment.setTitle("Refresh");
            alertFragment.setMessage("Reload all reservation?");
            alertFragment.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (NetworkUtils.isHasConnection()) {
                                // With a connection the reload is only requested through the event
                                // bus; this fragment gets no result back.
                                BusEventWrapper.sendEventReloadAllReservations();
                            } else {
                                Toast.makeText(getActivity(), R.string.no_network_connection_toast, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            alertFragment.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        // The listener does nothing; pressing the button only closes the dialog.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            // Shown without a tag, so the fragment manager cannot look this dialog up later by
            // name.
            alertFragment.show(getFragmentManager(), null);
        } else if (view == mItemHolder.showOffersNotification) {
            List<Offer> offers = RuntimeStateManager.getInstance().getOffers();
            // The size check matters because Random.nextInt throws for a bound of 0; a null or
            // empty list shows the "No offers" toast.
            if (offers != null && offers.size() > 0) {
                int randomPosition = new Random().nextInt(offers.size());
                if (randomPosition >= offers.size() || randomPosition < 0) {
                    randomPosition = 0;
                }
                Offer offer = offers.get(randomPosition);
                // The offer and the first reservation from RuntimeStateManager are passed to
                // NotificationWrapper along with the application context, not the activity.
                Reservation activeReservation = RuntimeStateManager.getInstance().getFirstReservation();
                NotificationWrapper.showOffers(RalbetorApplication.getContext(), offer, activeReservation);
            } else {
                Toast.makeText(getActivity(), "No offers", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The runnable applies a new check-in time to the selected reservation, but only while
     * canCheckIn() allows it. The in-memory object is updated first and the "check_in" column
     * second. If the database write throws, the object keeps the new time and the user sees
     * "Failed".
     */
    private Runnable createChangeCheckInTimeRunnable(final long time) {
        // time is fixed when the Runnable is created; the reservation is read only when run()
        // executes.
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // If no reservation has been picked, the null dereference below is caught and
                    // shown as "Failed".
                    Reservation reservation = mSelectedReservation;
                    if (reservation.canCheckIn()) {

                        reservation.setCheckIn(time);
                        if (LOG) {
                            // timeDiff is in whole seconds, truncated toward zero by long
                            // division; it is measured against the clock at run time, not at click
                            // time.
                            Logger.d(TAG, "createChangeCheckInTimeRunnable reservation=" + reservation + "  timeDiff=" + (time - TimeUtils.getCurrentTime()) / DateUtils.SECOND_IN_MILLIS);
                        }
                        new ReservationQueryHelper().updateLong(reservation, "check_in", time);
                        Toast.makeText(getActivity(), "Success", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "Failed. This reservation is checked in", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "Failed", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Same as the check-in Runnable, but gated by canCheckOut() and writing the "check_out"
     * column. The in-memory object is changed before the database write, so a throwing update
     * leaves the object already changed.
     */
    private Runnable createChangeCheckOutTimeRunnable(final long time) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    Reservation reservation = mSelectedReservation;
                    if (reservation.canCheckOut()) {
                        reservation.setCheckOut(time);
                        if (LOG) {
                            Logger.d(TAG, "createChangeCheckOutTimeRunnable reservation=" + reservation + "  timeDiff=" + (time - TimeUtils.getCurrentTime()) / DateUtils.SECOND_IN_MILLIS);
                        }
                        new ReservationQueryHelper().updateLong(reservation, "check_out", time);
                        Toast.makeText(getActivity(), "Success", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "Failed. This reservation is checked out", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "Failed", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * The picker offers RuntimeStateManager's current and upcoming reservations only; nothing runs
     * unless the user picks one.
     */
    private void chahgeReservationTime(final Runnable runnable) {
        DialogManager.showSelectReservationDialog(getActivity(), RuntimeStateManager.getInstance().getCurrentAndUpcomingReservations(),
                new SelectReservationDialog.SelectListener() {

                    @Override
                    public void onSelectReservation(Reservation reservation) {
                        // The order matters: the field must be set before run(), because the
                        // Runnable reads mSelectedReservation. The restart comes last, so
                        // ReservationRuntimeManager starts over after any update. It restarts even
                        // when the Runnable reported "Failed".
                        mSelectedReservation = reservation;
                        runnable.run();
                        ReservationRuntimeManager.getInstance().restart();
                    }
                });
    }

    private void selectApiKey() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog preselects index 1, "Release", whenever the current key is not DEBUG_API_KEY,
        // matching how findApiKey labels the button.
        boolean isRelease = !DEBUG_API_KEY.equals(RalbetorApplication.getInstance().getApiKey());
        builder.setSingleChoiceItems(new CharSequence[]{
                        "Debug",
                        "Release"},
                isRelease ? 1 : 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The dialog is dismissed on the first tap, so choosing an item both
                        // closes it and applies the key immediately.
                        dialog.dismiss();
                        String apiKey;
                        switch (item) {
                            case 0:
                                apiKey = DEBUG_API_KEY;
                                break;
                            case 1:
                                apiKey = RELEASE_API_KEY;
                                break;
                            default:
                                apiKey = null;
                                break;
                        }
                        // The choice is written to MainPreferences, but the button label is
                        // rebuilt from RalbetorApplication.getApiKey().
                        MainPreferences.setApiKey(apiKey);
                        findApiKey();
                    }
                }
        );

        builder.setTitle("Select Api Key");
        // Not cancelable, so back or an outside tap does not close it; the user must pick an item.
        builder.setCancelable(false);

        builder.show();
    }
}
