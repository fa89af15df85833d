/*
 * Checks the deal details screen reached from the deals list: its texts, photo pager and store
 * marker, and the two intents that its address and share views start. It also checks that a deal
 * with no options hides its pricing and booking views. Each test runs against a fresh
 * StandInServer, whose stored deals can be edited before the app fetches them.
 */
package com.ralbetor.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.ralbetor.R;
import com.ralbetor.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DealDetailsTest {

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
    public void detailsShowPhotosDescriptionAddressMapAndShare() throws Exception {
        Activity home = DealsSteps.home("anna.guest@example.com", "guest123");
        Activity deal = DealsSteps.openDeal(DealsSteps.openDeals(home), "Breakfast at Cafe Lumen");
        // Settling lets the details, photos and map load before the window's texts are read.
        TestSupport.settle(300);

        List<String> texts = TestSupport.texts(deal.getWindow().getDecorView());
        assertTrue(texts.containsAll(Arrays.asList("Breakfast at Cafe Lumen",
                "Full breakfast with coffee, two minutes from the loft.", "3 Tooley Street", "Pricing", "Book now")));
        assertEquals(1, ((ViewPager) deal.findViewById(R.id.pager)).getAdapter().getCount());
        Marker store = ((MapView) deal.findViewById(R.id.map)).getMap().getMarkers().get(0);
        // The 1e-4 tolerance allows for rounding of the stored coordinates.
        assertEquals(51.5060, store.getPosition().latitude, 1e-4);
        assertEquals(-0.0860, store.getPosition().longitude, 1e-4);

        // The address opens the Maps app, when it is installed.
        ComponentName app = new ComponentName("com.google.android.apps.maps", "com.google.android.apps.maps.Maps");
        shadowOf(deal.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        // Without this filter the package manager resolves no activity for the maps intent.
        shadowOf(deal.getPackageManager()).addIntentFilterForActivity(app, filter);
        // The queue is cleared so the next started intent is the one from the address tap.
        DealsSteps.clearStarted();
        deal.findViewById(R.id.address).performClick();
        Intent maps = shadowOf(deal).getNextStartedActivity();
        // 51.5060 may print as 51.506, so only that prefix of the store's latitude is matched.
        assertTrue(maps.getData().toString().startsWith("http://maps.google.com/maps?daddr=51.506"));

        // The maps intent was already taken from the queue, so the next one read is the share
        // intent.
        deal.findViewById(R.id.share).performClick();
        Intent share = shadowOf(deal).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Breakfast at Cafe Lumen by Ralbetor", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aDealWithoutOptionsOffersNoPricingNorBooking() throws Exception {
        // The options are removed on the server before sign-in, so the app loads every deal with
        // none.
        for (JSONObject deal : mServer.getState().getDeals()) {
            deal.put("options", new JSONArray());
        }
        Activity home = DealsSteps.home("anna.guest@example.com", "guest123");
        Activity deal = DealsSteps.openDeal(DealsSteps.openDeals(home), "Bike hire, one day");
        assertTrue(TestSupport.texts(deal.getWindow().getDecorView()).contains("City bike with lock and helmet."));
        // GONE rather than INVISIBLE: both views also take no space in the layout.
        assertEquals(View.GONE, deal.findViewById(R.id.pricing).getVisibility());
        assertEquals(View.GONE, deal.findViewById(R.id.book_now).getVisibility());
    }
}
