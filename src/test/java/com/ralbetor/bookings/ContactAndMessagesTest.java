package com.ralbetor.bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.data.database.table.AppNotification;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.ui.activity.OfferPreviewActivity;
import com.ralbetor.ui.activity.ReservationPreviewActivity;
import com.ralbetor.utils.bus.BusEventWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import server.StandInServer;

/** Contacting housekeeping, and the message centre of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactAndMessagesTest {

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

    @Test
    public void contactHousekeepingTextsOrCallsTheCallCentreFromTheSettings() throws Exception {
        // The user exists on the server before sign-in; the same email with pass777 signs in on
        // the next line.
        BookingsSteps.addUser(mServer.getState(), "nora@example.com", true);
        FragmentActivity home = (FragmentActivity) BookingsSteps.home(mServer, "nora@example.com", "pass777");

        // Drawer entry 3 holds the contact actions.
        BookingsSteps.drawer(home, 3);
        BookingsSteps.tapText("Send a text message");
        // Robolectric records started activities instead of running them, so the SMS intent is
        // read back here.
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The sms URI carries the number percent-encoded, "+" as %2B, while the tel URI below
        // keeps a plain "+".
        assertEquals("sms:%2B442070000000", sms.getData().toString());

        // Granted before the tap, as ACTION_CALL needs the CALL_PHONE permission on Android.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.call).performClick();
        // The short settle lets the choice appear before "Call" is tapped.
        TestSupport.settle(100);
        BookingsSteps.tapText("Call");
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+442070000000", call.getData().toString());
    }

    @Test
    public void savedMessagesAreListedWithTheBadgeAndOpenTheirReservationOrDeal() throws Exception {
        final Activity home = BookingsSteps.home(mServer, "anna.guest@example.com", "guest123");
        // get(0) below needs at least one offer, so this polls until the list is non-null and
        // non-empty.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RuntimeStateManager.getInstance().getOffers() != null && !RuntimeStateManager.getInstance().getOffers().isEmpty();
            }
        });
        Reservation reservation = RuntimeStateManager.getInstance().getCurrentReservation();
        AppNotification checkIn = new AppNotification(1L, 1003L, "Check in", "You can check in now.");
        // Linking the current reservation decides where a tap on this message leads.
        checkIn.setReservation(reservation);
        BusEventWrapper.sendEventSaveNotification(checkIn);
        Offer offer = RuntimeStateManager.getInstance().getOffers().get(0);
        AppNotification deal = new AppNotification(3L, 3001L, "Deals", "A deal near you");
        deal.setOffer(offer);
        // Both messages go through the bus; the list is then polled until it holds exactly two
        // rows.
        BusEventWrapper.sendEventSaveNotification(deal);

        final ListView list = (ListView) home.findViewById(R.id.fragment_main).findViewById(R.id.list);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // The new-messages badge must show while these messages are listed.
        assertEquals(View.VISIBLE, home.findViewById(R.id.new_messages_badge).getVisibility());
        String rows = BookingsSteps.rows(list).toString();
        assertTrue(rows, rows.contains("You can check in now.") && rows.contains("A deal near you"));

        home.findViewById(R.id.message).performClick();
        Set<String> opened = new HashSet<String>();
        // Each row click records one started activity; its class plus entity id goes into a set,
        // so the row order does not matter.
        for (int i = 0; i < 2; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            Intent next = shadowOf(home).getNextStartedActivity();
            // The entity extra is a Reservation, keyed by server id, or an Offer, keyed by ext id.
            opened.add(next.getComponent().getClassName() + " " + ((Parcelable) next.getParcelableExtra("entity") instanceof Reservation
                    ? ((Reservation) next.getParcelableExtra("entity")).getServerId() : ((Offer) next.getParcelableExtra("entity")).getExtId()));
        }
        // The check-in message opens the preview of reservation 5001, and the deal opens the
        // preview of the offer it was built with.
        assertEquals(new HashSet<String>(Arrays.asList(ReservationPreviewActivity.class.getName() + " 5001",
                OfferPreviewActivity.class.getName() + " " + offer.getExtId())), opened);
    }
}
