/*
 * Checks the deals list opened from the home screen: which deals the server returns near the stay,
 * the rows and map markers built from them, and how a row or a marker opens a deal's preview. The
 * second test edits the server's deals between two starts of the app. It then checks that a new
 * start shows the changes and that the local database keeps one category row per category. Each
 * test gets its own StandInServer, and DealsSteps.restart starts the app again as a new process
 * against it.
 */
package com.ralbetor.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.data.database.query.CategoryQueryHelper;
import com.ralbetor.data.database.query.OfferQueryHelper;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.ui.activity.OfferPreviewActivity;
import com.ralbetor.ui.activity.OffersListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DealsListTest {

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
    public void dealsNearTheStayAreListedAndMarkedAndOpenTheDeal() throws Exception {
        Activity home = DealsSteps.home("anna.guest@example.com", "guest123");
        Activity deals = DealsSteps.openDeals(home);
        assertTrue(deals instanceof OffersListActivity);
        // lastRequest gives the last request's parameters as lists of values; the offers query
        // carries the stay's latitude, the same 51.5055 the reservation uses.
        assertEquals("51.5055", mServer.lastRequest("reservation/offers").get("latitude").get(0));

        ListView list = (ListView) deals.findViewById(R.id.list);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Views are built from the adapter for every position rather than read from the list's
            // children, so rows off screen are counted too.
            texts.addAll(TestSupport.texts(list.getAdapter().getView(i, null, list)));
        }
        assertTrue(texts.containsAll(Arrays.asList("Breakfast at Cafe Lumen", "$12.00", "Bike hire, one day", "$15.00")));
        // The croissant deal's store is not near the stay at first, so the deal is neither listed
        // nor marked.
        assertFalse(texts.contains("Croissant tasting"));

        GoogleMap map = ((MapView) deals.findViewById(R.id.map)).getMap();
        List<String> titles = new ArrayList<String>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        assertTrue(titles.containsAll(Arrays.asList("Cafe Lumen", "Southbank Cycles")));
        assertFalse(titles.contains("Boulangerie Nord"));

        DealsSteps.clearStarted();
        // Position 1 is the bike-hire row, as the parcelable extra below confirms.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent opened = shadowOf(deals).getNextStartedActivity();
        assertEquals(OfferPreviewActivity.class.getName(), opened.getComponent().getClassName());
        // The preview receives the deal as the parcelable "entity" extra.
        assertEquals("Bike hire, one day", ((Offer) opened.getParcelableExtra("entity")).getName());

        // A first tap on a marker shows its info window, a second one opens the deal.
        Marker cafe = map.getMarkers().get(titles.indexOf("Cafe Lumen"));
        map.clickMarker(cafe);
        // The first tap only shows the marker's info window, so nothing is started.
        assertEquals(null, shadowOf(deals).getNextStartedActivity());
        map.clickMarker(cafe);
        opened = shadowOf(deals).getNextStartedActivity();
        assertEquals("Breakfast at Cafe Lumen", ((Offer) opened.getParcelableExtra("entity")).getName());
    }

    @Test
    public void aNewStartShowsTheServersChangesAndKeepsOneCategoryRowPerCategory() throws Exception {
        DealsSteps.openDeals(DealsSteps.home("anna.guest@example.com", "guest123"));
        // The server renames one deal and lists another of the same category near the stay.
        for (JSONObject deal : mServer.getState().getDeals()) {
            // Deal 301 gets a new name; deal 303's store is moved beside the stay, so that deal
            // now comes back in the list.
            if (deal.getLong("id") == 301) {
                deal.put("name", "Breakfast and juice at Cafe Lumen");
            } else if (deal.getLong("id") == 303) {
                deal.getJSONObject("store").put("latitude", 51.5070).put("longitude", -0.0900);
            }
        }

        // A restart fetches the deals again; the old name must be gone rather than kept beside the
        // new one.
        Activity deals = DealsSteps.openDeals(DealsSteps.restart());
        ListView list = (ListView) deals.findViewById(R.id.list);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(TestSupport.texts(list.getAdapter().getView(i, null, list)));
        }
        assertTrue(texts.containsAll(Arrays.asList("Breakfast and juice at Cafe Lumen", "Croissant tasting")));
        assertFalse(texts.contains("Breakfast at Cafe Lumen"));

        OfferQueryHelper offers = new OfferQueryHelper();
        // Two category rows in the database, with deals 301 and 303 pointing at the same one:
        // syncing the moved deal reused its category rather than adding a copy.
        assertEquals(2, new CategoryQueryHelper().getAll().size());
        assertEquals(offers.getForExtId(301).getCategory().getId(), offers.getForExtId(303).getCategory().getId());
    }
}
