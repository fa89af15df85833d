package com.ralbetor.bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.ui.activity.AugustStatusActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import server.StandInServer;
import server.Store;

/** The smart lock from the key buttons, and cancelling a reservation through the bus. */
@RunWith(RobolectricTestRunner.class)
public class LockAndCancelTest {

    /**
     * Used with the password guest123 for each sign-in in this file.
     */
    private static final String ANNA = "anna.guest@example.com";

    /**
     * Started in setUp and stopped in tearDown for each test.
     */
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(mServer);
    }

    /**
     * Read from the server state on each call, so it shows the lock after each command.
     */
    private Store.Lock lock() {
        return mServer.getState().getLocks().get(0);
    }

    /**
     * Polls until the view's text equals the given string exactly.
     */
    private static void waitForText(final Activity screen, final int id, final String text) throws Exception {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) screen.findViewById(id)).getText().toString());
            }
        });
    }

    @Test
    public void theKeyButtonShowsTheLockAndATapUnlocksAndLocksItOnTheServer() throws Exception {
        BookingsSteps.giveIdScan(mServer.getState(), ANNA);
        JSONObject res = mServer.getState().getReservation(5001);
        // Checked in on the server before the app loads, with the user check-in on the check-in
        // date at 15:00.
        res.put("status", "checked_in").put("user_checked_in", res.getString("check_in") + " 15:00");
        final Activity home = BookingsSteps.home(mServer, ANNA, "guest123");
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the key button and for the first lock status request, so the lock
                // screen opens with a known status.
                return home.findViewById(R.id.fab).getVisibility() == View.VISIBLE && mServer.lastRequest("lock/status") != null;
            }
        });
        TestSupport.settle(300);

        home.findViewById(R.id.fab).performClick();
        Activity lock = TestSupport.follow(home);
        assertTrue(lock instanceof AugustStatusActivity);
        waitForText(lock, R.id.august_status, "Locked");

        // Tapping the locked control unlocks: the server gets command "unlock" and stores the
        // state "unlocked".
        lock.findViewById(R.id.august_blocked).performClick();
        waitForText(lock, R.id.august_status, "Unlocked");
        assertEquals("unlocked", lock().state);
        assertEquals("unlock", mServer.lastRequest("lock/update").get("command").get(0));

        // Tapping the normal container locks it again.
        lock.findViewById(R.id.normal_container).performClick();
        waitForText(lock, R.id.august_status, "Locked");
        assertEquals("locked", lock().state);

        lock.finish();
        // The details screen has its own key button leading to the same lock screen.
        Activity details = BookingsSteps.details(home);
        details.findViewById(R.id.fab).performClick();
        assertTrue(TestSupport.follow(details) instanceof AugustStatusActivity);
    }

    /**
     * Receives the bus result of CANCEL requests; the code is volatile so the polling loop sees a
     * write made on any thread.
     */
    public static class CancelResult implements BusResultReceiver {
        /**
         * 0 means no result has arrived yet.
         */
        volatile int code;

        @BusEvent.EventTakerResult("CANCEL")
        public void onCancel(BusEvent event) {
            code = event.resultCode;
        }
    }

    @Test
    public void cancelSentThroughTheBusCancelsOnTheServerAndTheDetailsShowIt() throws Exception {
        FragmentActivity home = (FragmentActivity) BookingsSteps.home(mServer, ANNA, "guest123");
        final CancelResult result = new CancelResult();
        // Subscribed before the request is sent so its result has a receiver.
        Bus.subscribe(result);
        Bundle bundle = new Bundle();
        // The request carries the reservation id as a long under reservation_id.
        bundle.putLong("reservation_id", 5001);
        Bus.sendRequest(new BusEvent("CANCEL", bundle));
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.code != 0;
            }
        });
        // Unsubscribed so the receiver gets no results after this test.
        Bus.unSubscribe(result);
        // -1 is Activity.RESULT_OK on Android.
        assertEquals(-1, result.code);
        assertEquals("canceled", mServer.getState().getReservation(5001).getString("status"));

        BookingsSteps.drawer(home, 1);
        home.findViewById(R.id.find).performClick();
        // RB5001 brings up the cancelled reservation as the only result row.
        BookingsSteps.search(home, "RB5001");
        ListView list = (ListView) home.findViewById(R.id.booking_fragment).findViewById(R.id.list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.booking_root).performClick();
        Activity details = TestSupport.follow(home);
        TestSupport.settle(300);
        // The details operation text becomes the canceled string.
        assertEquals(details.getString(R.string.canceled_large), ((TextView) details.findViewById(R.id.check_in_out_operation)).getText().toString());
    }
}
