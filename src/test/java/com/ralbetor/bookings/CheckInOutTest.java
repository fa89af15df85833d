package com.ralbetor.bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.ui.activity.IDScanActivity;
import com.ralbetor.utils.bus.BusEventWrapper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import server.StandInServer;

/** Check in and check out from the stay card of the reservation details. */
@RunWith(RobolectricTestRunner.class)
public class CheckInOutTest {

    /**
     * Used with the password guest123 for every sign-in in this file.
     */
    private static final String ANNA = "anna.guest@example.com";

    /**
     * Replaced in each test; getState() is the store the tests change before the app loads and
     * read back after a tap.
     */
    private StandInServer mServer;

    /**
     * Runs before each test, so every test starts from a new server and its own state.
     */
    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
    }

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.stop(mServer);
    }

    @Test
    public void checkInAfterTheConfirmationMarksItOnTheServerAndTheCardShowsIt() throws Exception {
        // With the scan already on the server, the first tap goes straight to the confirmation and
        // not to the scan request the next test meets.
        BookingsSteps.giveIdScan(mServer.getState(), ANNA);
        FragmentActivity details = (FragmentActivity) BookingsSteps.details(BookingsSteps.home(mServer, ANNA, "guest123"));
        BookingsSteps.tapCard(details);
        assertTrue(BookingsSteps.dialogTexts().contains("You can check in now."));
        BookingsSteps.tap(BookingsSteps.OK);
        BookingsSteps.answered(details);

        // 5001 is the stay the home card opens for this guest, as the home test asserts.
        JSONObject res = mServer.getState().getReservation(5001);
        assertEquals("checked_in", res.getString("status"));
        // The check-in must also store a user check-in value, not only change the status.
        assertFalse(res.getString("user_checked_in").isEmpty());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // The card on the details screen switches its text once the check-in is stored.
        assertTrue(TestSupport.texts(BookingsSteps.card(details.findViewById(R.id.check_in_out_operation))).contains("Enjoy your stay"));
    }

    @Test
    public void checkInAsksForAnIdScanThenThePaymentAndWaitsForItsTime() throws Exception {
        // Set before the app loads, so the payment block is what remains once the scan is in
        // place.
        mServer.getState().getReservation(5001).put("pay_status", "unpaid");
        Activity home = BookingsSteps.home(mServer, ANNA, "guest123");
        Activity details = BookingsSteps.details(home);
        assertFalse(TestSupport.texts(details.getWindow().getDecorView()).contains("7731"));

        BookingsSteps.tapCard(details);
        assertTrue(BookingsSteps.dialogTexts().contains("ID scan needed"));
        BookingsSteps.tap(BookingsSteps.OK);
        // OK on the scan dialog starts IDScanActivity; getLongExtra falls back to 0, so a missing
        // extra fails the id check.
        Intent scan = shadowOf(details).getNextStartedActivity();
        assertEquals(IDScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(5001, scan.getLongExtra("reservation_id", 0));

        // The scan is uploaded; the app's next update of the scans brings it.
        BookingsSteps.giveIdScan(mServer.getState(), ANNA);
        // Nothing reaches the app until this update runs; polling for a front URL in
        // MainPreferences makes sure the next tap sees the scan.
        BusEventWrapper.sendEventGetIdScans();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !MainPreferences.getIdScanFrontUrl().isEmpty();
            }
        });
        BookingsSteps.tapCard(details);
        assertTrue(BookingsSteps.dialogTexts().contains("This reservation is not paid yet, so you cannot check in."));
        BookingsSteps.tap(BookingsSteps.OK);

        // The upcoming stay, opened from the bookings list, is too early to check in.
        details.finish();
        // Drawer entry 1 is the bookings list; the wait lets the rows load before they are read.
        BookingsSteps.drawer((FragmentActivity) home, 1);
        BookingsSteps.later(2500);
        ListView list = (ListView) home.findViewById(R.id.booking_fragment).findViewById(R.id.list);
        // Row 0 is the Current section and row 1 the Upcoming one, the same order the bookings
        // list test checks.
        assertTrue(BookingsSteps.rows(list).get(1).contains("Upcoming"));
        list.getAdapter().getView(1, null, list).findViewById(R.id.booking_root).performClick();
        Activity upcoming = TestSupport.follow(home);
        TestSupport.settle(300);
        BookingsSteps.tapCard(upcoming);
        // Entry 1 of the dialog texts is the message, "You can check in in " followed by the time
        // left; it is passed to assertTrue so a failure prints it.
        String early = BookingsSteps.dialogTexts().get(1);
        assertTrue(early, early.startsWith("You can check in in "));
        // None of the blocked taps may have sent a check-in request.
        assertNull(mServer.lastRequest("reservation/checkIn"));
    }

    /** Checked in three days before a check-out time that passed three hours ago. */
    private static void checkedInAndDue(JSONObject res) throws Exception {
        // The check-out time is three hours ago: at 14:20 now, out is 11:20 and
        // property_check_out_time is "11:20"; at 01:00 now, out is 22:00 the day before, so
        // check_out is yesterday's date.
        LocalDateTime out = LocalDateTime.now().minusHours(3);
        // Check-in and the user check-in both fall three days before out's date, the latter at
        // 15:00; Locale.US keeps the time in ASCII digits such as "09:05".
        res.put("status", "checked_in").put("check_in", out.toLocalDate().minusDays(3).toString())
                .put("user_checked_in", out.toLocalDate().minusDays(3) + " 15:00").put("check_out", out.toLocalDate().toString())
                .put("property_check_out_time", String.format(Locale.US, "%02d:%02d", out.getHour(), out.getMinute()));
    }

    /**
     * Shared by both check-outs: the tap must bring the confirmation question, and OK must get its
     * answer back before the caller checks the server.
     */
    private static void checkOut(final FragmentActivity details) throws Exception {
        BookingsSteps.tapCard(details);
        assertTrue(BookingsSteps.dialogTexts().contains("Do you want to check out now?"));
        BookingsSteps.tap(BookingsSteps.OK);
        BookingsSteps.answered(details);
    }

    @Test
    public void checkOutAfterTheConfirmationHidesTheLockAndAsksForARatingOnce() throws Exception {
        BookingsSteps.giveIdScan(mServer.getState(), ANNA);
        checkedInAndDue(mServer.getState().getReservation(5001));
        // A second due stay copied from 5001, so the test can check out twice and compare the
        // rating prompt.
        BookingsSteps.copyReservation(mServer.getState(), 5001, 5009, 0);
        Activity home = BookingsSteps.home(mServer, ANNA, "guest123");
        final FragmentActivity details = (FragmentActivity) BookingsSteps.details(home);
        // Either copy may be the one the home card opens, so its id is read from the intent
        // instead of assumed.
        long id = ((Reservation) details.getIntent().getParcelableExtra("entity")).getServerId();
        // The fab opens the lock screen (see the lock test); waiting for it means the checked-in
        // state has loaded before checking out.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.findViewById(R.id.fab).getVisibility() == View.VISIBLE;
            }
        });

        checkOut(details);
        assertEquals("checked_out", mServer.getState().getReservation(id).getString("status"));
        // Once checked out, the lock button is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.fab).getVisibility());
        assertTrue(BookingsSteps.dialogTexts().contains("Thank you for staying with us. Would you rate the app?"));
        // Declining closes the prompt; the second check-out must not bring it back.
        BookingsSteps.tap(BookingsSteps.NO);

        details.finish();
        // Picks the other of the pair: id 5001 gives 5009, id 5009 gives 5001.
        long otherId = 5001 + 5009 - id;
        BookingsSteps.drawer((FragmentActivity) home, 1);
        home.findViewById(R.id.find).performClick();
        // The search text is RB followed by the other id, for example RB5009 when id is 5001.
        BookingsSteps.search(home, "RB" + otherId);
        ListView list = (ListView) home.findViewById(R.id.booking_fragment).findViewById(R.id.list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.booking_root).performClick();
        FragmentActivity other = (FragmentActivity) TestSupport.follow(home);
        TestSupport.settle(300);
        // Confirms the search result opened the other reservation and not the first one again.
        assertEquals(otherId, ((Reservation) other.getIntent().getParcelableExtra("entity")).getServerId());
        checkOut(other);
        assertEquals("checked_out", mServer.getState().getReservation(otherId).getString("status"));
        // The rating prompt is asked once, so this check-out must not show it.
        assertFalse(BookingsSteps.dialogTexts().contains("Thank you for staying with us. Would you rate the app?"));
    }
}
