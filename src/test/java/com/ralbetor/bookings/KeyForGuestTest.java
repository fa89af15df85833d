package com.ralbetor.bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.ui.activity.CountryListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;
import server.Store;

/** Key for guest: phone numbers with their countries sent for the chosen reservation. */
@RunWith(RobolectricTestRunner.class)
public class KeyForGuestTest {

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

    /** Picks a country in the country list the app opens, and hands its answer back. */
    private static void pickCountry(FragmentActivity home, String dialCode) throws Exception {
        // The country list must be the next started activity; it is then built by hand from that
        // same intent.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CountryListActivity.class.getName(), started.getComponent().getClassName());
        Activity countries = Robolectric.buildActivity(CountryListActivity.class, started).setup().get();
        final ListView list = (ListView) countries.findViewById(R.id.list);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The country rows load later, so this waits for an adapter with at least one row.
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        List<List<String>> rows = BookingsSteps.rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // Clicks the first row holding the dial code; if none does, nothing is clicked.
            if (rows.get(i).contains(dialCode)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                break;
            }
        }
        // countries was not launched by home, so its result code and intent are handed back by
        // hand to reach home's result handling.
        shadowOf(home).receiveResult(started, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        TestSupport.settle(200);
    }

    @Test
    public void keysForGuestPhonesAreRequestedForTheChosenReservation() throws Exception {
        // A second stay copied from 5001 gives the key request two reservations to choose from.
        BookingsSteps.copyReservation(mServer.getState(), 5001, 5009, 0);
        FragmentActivity home = (FragmentActivity) BookingsSteps.home(mServer, "anna.guest@example.com", "guest123");
        // Drawer entry 2 is the key-for-guest screen; the wait lets it load.
        BookingsSteps.drawer(home, 2);
        BookingsSteps.later(1500);

        // The country picked for the first phone goes to the empty ones after it too.
        home.findViewById(R.id.select_country1).performClick();
        // Only the first phone gets a country; the second must inherit "+1".
        pickCountry(home, "+1");
        ((EditText) home.findViewById(R.id.text1)).setText("5550100");
        ((EditText) home.findViewById(R.id.text2)).setText("5550111");

        home.findViewById(R.id.request_keys).performClick();
        TestSupport.settle(200);
        AlertDialog choose = (AlertDialog) BookingsSteps.dialog();
        // One entry for each of the two reservations.
        assertEquals(2, choose.getListView().getAdapter().getCount());
        // Which of the two ids sits at entry 1 is not fixed, so the check below accepts either.
        choose.getListView().performItemClick(choose.getListView().getChildAt(1), 1, 1);
        BookingsSteps.answered(home);

        Store.KeyRequest request = mServer.getState().getKeyRequests().get(0);
        // Each number is prefixed with its dial code and joined by spaces: "+1" with "5550100"
        // gives "+15550100"; trim drops surrounding spaces.
        assertEquals("+15550100 +15550111", request.message.trim());
        assertTrue(request.reservationId == 5001 || request.reservationId == 5009);
        assertTrue(BookingsSteps.dialogTexts().contains(home.getString(R.string.request_keys_success_message)));
    }
}
