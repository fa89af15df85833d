package com.ralbetor.bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.data.database.query.ReservationQueryHelper;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.ui.activity.ReservationPreviewActivity;

import eu.erikw.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;
import server.Store;

/** Home stay cards, the bookings list and the search for a booking. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndBookingsTest {

    /**
     * One instance per test, started in setUp and stopped in tearDown.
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

    @Test
    public void homeShowsTheCurrentStayAndItsCardOpensTheDetails() throws Exception {
        Activity home = BookingsSteps.home(mServer, "anna.guest@example.com", "guest123");
        TextView operation = (TextView) home.findViewById(R.id.check_in_out_operation);
        // card(operation) is the stay card holding the operation text; its texts must include the
        // stay's name.
        assertTrue(TestSupport.texts(BookingsSteps.card(operation)).contains("Riverside Loft"));

        BookingsSteps.card(operation).performClick();
        Activity details = TestSupport.follow(home);
        assertTrue(details instanceof ReservationPreviewActivity);
        // The card opens reservation 5001 for this guest.
        assertEquals(5001, ((Reservation) details.getIntent().getParcelableExtra("entity")).getServerId());
        assertTrue(TestSupport.texts(details.getWindow().getDecorView()).contains("12 Tooley Street, London SE1 2TU"));
    }

    @Test
    public void withoutStaysTheFindCardOpensTheSearch() throws Exception {
        BookingsSteps.addUser(mServer.getState(), "nora@example.com", true);
        Activity home = BookingsSteps.home(mServer, "nora@example.com", "pass777");
        TextView operation = (TextView) home.findViewById(R.id.check_in_out_operation);
        // With no stays, the operation text is the find-your-booking string.
        assertEquals(home.getString(R.string.find_your_booking), operation.getText().toString());

        BookingsSteps.card(operation).performClick();
        TestSupport.settle(300);
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_box).getVisibility());
        // isShown is also checked because it requires every parent to be visible, not just the
        // box.
        assertTrue(home.findViewById(R.id.search_box).isShown());
    }

    @Test
    public void bookingsListShowsSectionsShowsMoreAndPullSyncsAgain() throws Exception {
        // Three copies of 5003 with different offsets give the Previous section more rows than it
        // first shows.
        BookingsSteps.copyReservation(mServer.getState(), 5003, 5005, -30);
        BookingsSteps.copyReservation(mServer.getState(), 5003, 5006, -60);
        BookingsSteps.copyReservation(mServer.getState(), 5003, 5007, -90);
        FragmentActivity home = (FragmentActivity) BookingsSteps.home(mServer, "anna.guest@example.com", "guest123");
        BookingsSteps.drawer(home, 1);
        BookingsSteps.later(2500);
        PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.booking_fragment).findViewById(R.id.list);
        List<List<String>> rows = BookingsSteps.rows(list);
        // Five rows with the footer last at index 4: Current, Upcoming and Previous headers lead
        // rows 0 to 2.
        assertEquals(5, rows.size());
        assertEquals("Current", rows.get(0).get(0));
        assertEquals("Upcoming", rows.get(1).get(0));
        assertEquals("Previous", rows.get(2).get(0));
        assertTrue(rows.get(4).contains("Show more"));
        assertFalse(rows.get(3).contains("Show more"));

        // The footer click adds one more row: 5 becomes 6.
        list.getAdapter().getView(4, null, list).findViewById(R.id.booking_footer).performClick();
        TestSupport.settle(500);
        assertEquals(6, list.getAdapter().getCount());

        // Added on the server after the list has loaded, so only a fresh sync can bring it in.
        BookingsSteps.copyReservation(mServer.getState(), 5002, 5008, 20);
        list.setRefreshing();
        // The pull restarts the reservation update manager, whose first sync runs a second later.
        BookingsSteps.later(1000);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Seven rows means 5008 arrived.
                return list.getAdapter().getCount() == 7;
            }
        });
        // The last details request asked only for the new reservation 5008.
        assertEquals(Arrays.asList("5008"), mServer.lastRequest("reservation/details").get("reservation_id"));
        // The pull indicator must end once the sync is done.
        assertFalse(list.isRefreshing());
    }

    @Test
    public void findABookingAddsWhatTheServerFindsAndSaysWhenNothingIs() throws Exception {
        FragmentActivity home = (FragmentActivity) BookingsSteps.home(mServer, "anna.guest@example.com", "guest123");
        BookingsSteps.drawer(home, 1);
        home.findViewById(R.id.find).performClick();

        // An unknown code shows a toast and the empty view.
        BookingsSteps.search(home, "ZZ404");
        assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty).getVisibility());

        // RB7788 finds reservation 5004 on the server.
        BookingsSteps.search(home, "RB7788");
        ListView list = (ListView) home.findViewById(R.id.booking_fragment).findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(BookingsSteps.rows(list).get(0).contains("Riverside Loft"));
        // After the find, the server's reservation 5004 has guest_id 102 and the app's database
        // holds a row for it.
        assertTrue(mServer.getState().getReservation(5004).getLong("guest_id") == 102);
        assertNotNull(new ReservationQueryHelper().getForServerId(5004));
    }

    @Test
    public void anUnconfirmedAccountGetsTheDialogInsteadOfTheSearch() throws Exception {
        // Confirmed while signing in, then set unconfirmed, so the profile fetched later reports
        // an unconfirmed account.
        Store.User nora = BookingsSteps.addUser(mServer.getState(), "nora@example.com", true);
        TestSupport.signIn("nora@example.com", "pass777");
        nora.confirmed = false;
        FragmentActivity home = (FragmentActivity) BookingsSteps.start(mServer);
        // The profile update manager asks for the profile a second after the app comes up.
        BookingsSteps.later(1000);
        // Polls until the fetched profile has cleared the confirmed flag in MainPreferences.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !MainPreferences.isAccountConfirmed();
            }
        });
        BookingsSteps.drawer(home, 1);
        home.findViewById(R.id.find).performClick();
        TestSupport.settle(200);
        // The dialog text has the account email filled into the not-confirmed message.
        assertTrue(BookingsSteps.dialogTexts().contains(home.getString(R.string.reservation_find_account_not_confirmed_message, "nora@example.com")));
        // The search box stays hidden when the dialog is shown instead.
        assertEquals(View.GONE, home.findViewById(R.id.search_box).getVisibility());
    }
}
