package com.ralbetor.bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.ui.activity.ReservationPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Home stay cards, the bookings list and the search for a booking. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndBookingsTest {

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void homeShowsTheCurrentStayAndItsCardOpensTheDetails() throws Exception {
        Activity home = BookingsSteps.home(mServer, "anna.guest@example.com", "guest123");
        TextView operation = (TextView) home.findViewById(R.id.check_in_out_operation);
        assertTrue(TestSupport.texts(BookingsSteps.card(operation)).contains("Riverside Loft"));

        BookingsSteps.card(operation).performClick();
        Activity details = TestSupport.follow(home);
        assertTrue(details instanceof ReservationPreviewActivity);
        assertEquals(5001, ((Reservation) details.getIntent().getParcelableExtra("entity")).getServerId());
        assertTrue(TestSupport.texts(details.getWindow().getDecorView()).contains("12 Tooley Street, London SE1 2TU"));
    }

    @Test
    public void withoutStaysTheFindCardOpensTheSearch() throws Exception {
        BookingsSteps.addUser(mServer.getState(), "nora@example.com", true);
        Activity home = BookingsSteps.home(mServer, "nora@example.com", "pass777");
        TextView operation = (TextView) home.findViewById(R.id.check_in_out_operation);
        assertEquals(home.getString(R.string.find_your_booking), operation.getText().toString());

        BookingsSteps.card(operation).performClick();
        TestSupport.settle(300);
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_box).getVisibility());
        assertTrue(home.findViewById(R.id.search_box).isShown());
    }
}
