/*
 * Drives the support-chat exits and the debug test options end to end under Robolectric, each test
 * with a fresh server. A test seeds user 101 in the Store, signs in through ProfileSteps.home,
 * then taps through screens and polls with TestSupport.waitUntil until the server's asynchronous
 * answers show up. It checks the started chat service, dialogs, toasts and notifications on the
 * device, as well as the requests and state the server recorded. tearDown closes the activities
 * the steps opened before it stops the server.
 */
package com.ralbetor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.preferences.FlagsPreferences;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.ui.activity.HomeActivity;
import com.ralbetor.utils.TimeUtils;
import com.zopim.android.sdk.widget.ChatWidgetService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.StandInServer;
import server.Store;

/** The support chat and the debug test options, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileToolsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Destroys the opened activities and idles the looper before the server goes down.
        ProfileSteps.closeAll();
        TestSupport.stop(server);
    }

    @Test
    public void refusedIdAtCheckInOpensSupportChat() throws Exception {
        // The front scan points at a file served by this test's server on its own port, and the ID
        // is marked refused; both are set before sign-in, so the app loads them at start.
        Store.User anna = server.getState().findUser(101);
        anna.frontScanUrl = "http://localhost:" + server.getPort() + "/files/seed/front.png";
        anna.idRefused = true;
        HomeActivity home = ProfileSteps.home();
        // The scan address must be in MainPreferences before the key request, or the flow would
        // run without the loaded ID.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !MainPreferences.getIdScanFrontUrl().isEmpty();
            }
        });
        // Keys for a guest, from the home screen: the server refuses them, and "contact" opens the chat.
        ProfileSteps.drawer(home, 2);
        View keys = home.findViewById(R.id.key_for_guest_fragment);
        ((EditText) keys.findViewById(R.id.text1)).setText("7700900222");
        // The number typed above is sent as a key request, which the server refuses.
        keys.findViewById(R.id.request_keys).performClick();
        // A final alias lets the anonymous Callable read the activity.
        final HomeActivity main = home;
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until an alert is shown and its neutral button is visible; that button is
                // the one that opens the chat.
                return ProfileSteps.dialog(main) != null
                        && ProfileSteps.dialog(main).getButton(DialogInterface.BUTTON_NEUTRAL).isShown();
            }
        });
        // The refusal stored no key request on the server.
        assertTrue(server.getState().getKeyRequests().isEmpty());
        ProfileSteps.dialog(home).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.settle(300);
        // The chat opens as a service started on the application, not as an activity.
        assertEquals(ChatWidgetService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // Clears earlier started activities, so the next getNextStartedActivity returns the stay's
        // details screen.
        shadowOf(home).clearNextStartedActivities();
        // Back leaves the keys screen for the main screen.
        home.onBackPressed();

        // The stay on the main screen opens its details, whose check-in the server refuses.
        page(home.findViewById(R.id.check_in_check_out_view), 0).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        // The details intent carries the stay as a parcelable Reservation; its server id ties the
        // request check below to this stay.
        long stay = ((Reservation) details.getParcelableExtra("entity")).getServerId();
        FragmentActivity preview = (FragmentActivity) ProfileSteps.build(details);
        // The first page of the preview's card starts the check-in; confirmDialog then taps OK.
        page(preview.findViewById(R.id.check_in_check_out_view), 0).performClick();
        ProfileSteps.confirmDialog(preview);
        final FragmentActivity screen = preview;
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ProfileSteps.dialog(screen) != null
                        && ProfileSteps.dialog(screen).getButton(DialogInterface.BUTTON_NEUTRAL).isShown();
            }
        });
        // The server recorded the check-in request for this stay; the first value of its
        // reservation_id parameter is compared.
        assertEquals(String.valueOf(stay), server.lastRequest("reservation/checkIn").get("reservation_id").get(0));
        // The status stays confirmed, because the server refused the check-in.
        assertEquals("confirmed", server.getState().getReservation(stay).getString("status"));
        ProfileSteps.dialog(preview).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.settle(300);
        // The second neutral button starts the chat service again.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ChatWidgetService.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void testOptionsFromProfileMenu() throws Exception {
        HomeActivity home = ProfileSteps.home();
        View profile = ProfileSteps.profile(home);
        profile.findViewById(R.id.options).performClick();
        // The options button shows a popup menu; its test-options entry starts the options screen
        // built below.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sub_menu_test_options).performClick();
        Activity options = ProfileSteps.build(shadowOf(home).getNextStartedActivity());

        options.findViewById(R.id.notify_near_beacon).performClick();
        options.findViewById(R.id.disabled_check_changing_time).performClick();
        // Each tap turns on its flag in FlagsPreferences.
        assertTrue(FlagsPreferences.getNotifyNearBeacons());
        assertTrue(FlagsPreferences.getDisabledCheckChangingTime());

        Button apiKey = (Button) options.findViewById(R.id.api_key);
        assertEquals("ApiKey: RELEASE", apiKey.getText().toString());
        apiKey.performClick();
        // The key picker is a framework AlertDialog; row 0 switches the label from RELEASE to
        // DEBUG.
        pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        assertEquals("ApiKey: DEBUG", apiKey.getText().toString());

        // The current stay's check-in moves to an hour (and two minutes) from now, on the device only.
        final Reservation stay = RuntimeStateManager.getInstance().getCurrentReservation();
        // The check-in the server sent, kept to compare with the reloaded stay.
        final long serverCheckIn = stay.getCheckIn();
        options.findViewById(R.id.set_check_in_1h).performClick();
        // This picker is a support AlertDialog, unlike the key picker, so it needs a different
        // cast.
        pick(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        long moved = RuntimeStateManager.getInstance().getCurrentReservation().getCheckIn() - TimeUtils.getCurrentTime();
        // The shift lands just under 62 minutes ahead: with 5 seconds passed, moved = 3,715,000
        // ms, inside (3,660,000, 3,720,000].
        assertTrue(moved > 61 * 60000L && moved <= 62 * 60000L);

        // Reloading fetches the stays from the server again, with the key chosen above.
        options.findViewById(R.id.reload_reservations).performClick();
        // confirmDialog needs the options screen as a FragmentActivity for its support fragment
        // manager.
        ProfileSteps.confirmDialog((FragmentActivity) options);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The update manager loads a second after its restart.
                shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
                // Read again on each poll, because the reload replaces the current stay.
                Reservation current = RuntimeStateManager.getInstance().getCurrentReservation();
                // The server's time again (give or take the clock sync), not the shifted one.
                return current != null && current.getServerId() == stay.getServerId()
                        && Math.abs(current.getCheckIn() - serverCheckIn) < 60000L;
            }
        });
        // The reload sent the debug key chosen in the key picker.
        assertEquals("YOUR_DEBUG_API_KEY", server.lastRequest("reservation/list").get("api_key").get(0));

        // Offers must be loaded before the notification can be shown.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RuntimeStateManager.getInstance().getOffers() != null && !RuntimeStateManager.getInstance().getOffers().isEmpty();
            }
        });
        options.findViewById(R.id.show_offers_notification).performClick();
        // It is posted once the offer's picture has been fetched.
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one notification ends the wait; a second notification would keep it
                // waiting.
                return shadowOf(manager).size() == 1;
            }
        });
    }

    /** Taps a row of a single-choice dialog. */
    private static void pick(ListView list, int row) throws Exception {
        // The row index is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        TestSupport.settle(100);
    }

    /** A page of a check-in/check-out card. */
    private static View page(View card, int index) {
        // The page is the pager's child at that index, so the pager must already have created and
        // attached it.
        return ((ViewPager) card.findViewById(R.id.pager)).getChildAt(index);
    }
}
