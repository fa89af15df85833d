/*
 * Drives the reservation details screen of a signed-in guest through Robolectric, against a
 * StandInServer that setUp starts and tearDown stops for each test. The single test first reads
 * every text under the window's decor view. It checks the stay's fields, the photo pager and the
 * map marker. It then taps three views in turn and checks what each sends: a clipboard entry with
 * a toast, a send intent, and a view intent aimed at the maps app. Started intents are read from
 * the activity's shadow queue, so each tap's intent is taken right after that tap.
 */
package com.ralbetor.bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.ralbetor.R;
import com.ralbetor.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import server.StandInServer;

/** The reservation details screen: what it shows and the intents it sends. */
@RunWith(RobolectricTestRunner.class)
public class ReservationDetailsTest {

    /**
     * Server for the current test only; starting a new one per test keeps one test's server-side
     * state out of the next.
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
    public void detailsShowTheStayCopyTheWifiPasswordAndShareAndOpenMaps() throws Exception {
        // BookingsSteps.home signs in with the given account and lands on the home screen; details
        // then opens the current reservation's screen from there.
        Activity details = BookingsSteps.details(BookingsSteps.home(mServer, "anna.guest@example.com", "guest123"));
        List<String> texts = TestSupport.texts(details.getWindow().getDecorView());
        assertTrue(texts.contains("Riverside Loft"));
        assertTrue(texts.contains("Anna Guest"));
        // The pattern gives the month abbreviation, a two-digit day and the weekday; Locale.US
        // fixes the English names whatever the JVM's default locale is.
        DateTimeFormatter day = DateTimeFormatter.ofPattern("MMM dd, EEE", Locale.US);
        // The dates are computed from today rather than fixed, since the server's stay is expected
        // to run from one day back to two days ahead.
        assertTrue(texts.contains(LocalDate.now().minusDays(1).format(day)));
        assertTrue(texts.contains(LocalDate.now().plusDays(2).format(day)));
        assertTrue(texts.contains("2"));
        assertEquals("540.0", ((TextView) details.findViewById(R.id.total_price)).getText().toString());
        assertTrue(texts.contains("A bright two-bedroom loft by the river, lift to the 4th floor."));
        assertTrue(texts.contains("Riverside-Guest"));
        assertTrue(texts.contains("4821"));
        assertTrue(texts.contains("7731"));
        // The pager adapter is expected to hold two pages here.
        assertEquals(2, ((ViewPager) details.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Riverside Loft", ((MapView) details.findViewById(R.id.map)).getMap().getMarkers().get(0).getTitle());

        details.findViewById(R.id.wifi_container).performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("thames2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Password copied to clipboard!", ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.share).performClick();
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Riverside Loft by Ralbetor", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // Robolectric's package manager knows no maps app by default; registering its activity
        // with a VIEW filter for http data lets the app resolve it, so the address tap can target
        // that package.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.apps.maps.Maps");
        shadowOf(details.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(details.getPackageManager()).addIntentFilterForActivity(maps, new IntentFilter(Intent.ACTION_VIEW) {
            {
                addCategory(Intent.CATEGORY_DEFAULT);
                addDataScheme("http");
            }
        });
        details.findViewById(R.id.address).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", open.getPackage());
        // Only the prefix is checked: the stay's coordinates, 51.5055 and -0.085, must come first
        // in the daddr parameter.
        assertTrue(open.getData().toString().startsWith("http://maps.google.com/maps?daddr=51.5055,-0.085"));
    }
}
