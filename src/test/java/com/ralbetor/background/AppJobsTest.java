/*
 * Robolectric tests that sign a guest in against StandInServer and open Home through
 * BackgroundSteps. They then drive the app's own jobs by moving the main looper's clock, stopping
 * and restarting Home, or calling broadcast receivers directly. Each test checks the outcome
 * through the last request the server saw on a path, the database query helpers, preferences,
 * shown notifications or files. setUp records the default time zone before any test changes it,
 * and tearDown restores it after stopping the server, so a zone shift never leaks into the next
 * test.
 */
package com.ralbetor.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.broadcast.ConnectionEventReceiver;
import com.ralbetor.broadcast.TimeUpdateBroadcastReceiver;
import com.ralbetor.data.database.query.CommonMessageQueryHelper;
import com.ralbetor.data.database.query.ReservationQueryHelper;
import com.ralbetor.data.database.table.AppNotification;
import com.ralbetor.data.database.table.CommonMessage;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.service.CommonService;
import com.ralbetor.ui.activity.AugustStatusActivity;
import com.ralbetor.ui.activity.HomeActivity;
import com.ralbetor.ui.widget.AugustFloatingActionButton;
import com.ralbetor.utils.bus.BusEventWrapper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * The jobs the app runs on its own: settings, reservation sync, the reload after a clock change,
 * the switch between foreground and background, connectivity, and clearing notifications and
 * old messages.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Guest account every test here signs in with; each openHome call pairs it with the same
     * password and expects three stored stays.
     */
    private static final String ANNA = "anna.guest@example.com";

    /**
     * Default zone captured before the test so tearDown can put it back after a test moves it.
     */
    private TimeZone mZone;
    private StandInServer mServer;
    /**
     * Home controller of the running test; tests pause, stop, restart and resume it to switch the
     * app between foreground and background.
     */
    private ActivityController<HomeActivity> mHome;

    @Before
    public void setUp() throws Exception {
        mZone = TimeZone.getDefault();
        TestSupport.freshProcess();
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // The server stops before the zone is restored, and JUnit runs this even when the test
        // failed.
        TestSupport.stop(mServer);
        TimeZone.setDefault(mZone);
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        TestSupport.waitUntil(condition);
    }

    /**
     * Poll condition that is true once the stay with this server id is stored locally and its
     * remarks equal the given text; the null check keeps the poll false, not throwing, until the
     * stay is stored.
     */
    private Callable<Boolean> remarksOf(final long id, final String remarks) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return BackgroundSteps.stored(id) != null && remarks.equals(BackgroundSteps.stored(id).getRemarks());
            }
        };
    }

    /**
     * True once the server holds a request on path that is a different object from before; null
     * accepts any request, while an earlier lastRequest result means a newer request must have
     * arrived. Identity is compared, not equality, so a repeat with identical parameters still
     * counts.
     */
    private Callable<Boolean> newRequest(final String path, final Map<String, List<String>> before) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.lastRequest(path) != null && mServer.lastRequest(path) != before;
            }
        };
    }

    @Test
    public void settingsAreStoredWithTheServerClockOffsetAndGateLoading() throws Exception {
        TestSupport.signIn(ANNA, "guest123");
        // Loading is asked for right after sign-in, before Home has fetched the settings; the
        // asserts below show neither request reaches the server yet.
        BusEventWrapper.sendEventLoadAllReservation();
        BusEventWrapper.sendEventLoadOffers();
        TestSupport.settle(500);
        assertNull(mServer.lastRequest("reservation/list"));
        assertNull(mServer.lastRequest("reservation/offers"));

        // The server's clock runs three hours ahead of the device's.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(mZone.getOffset(System.currentTimeMillis()) / 1000 + 3 * 3600)));
        // With the zone set just before, a device zone of UTC+1 gives 3600000 / 1000 + 10800 =
        // 14400 s, so UTC+4. Home opens only after this shift, so the settings it loads see the
        // three-hour gap that getTimeDiffRound must report as 10800000 ms.
        mHome = BackgroundSteps.openHome(ANNA, "guest123", 3);

        assertEquals("+442070000000", MainPreferences.getCallCenterPhone());
        assertEquals("Staying at a great place!", MainPreferences.getSharingText());
        assertEquals(3 * 3600 * 1000L, MainPreferences.getTimeDiffRound());
        // Null accepts any offers request; the asserts earlier showed none had been made before
        // settings were stored.
        waitFor(newRequest("reservation/offers", null));
    }

    @Test
    public void syncOnComingBackReloadsChangedStaysAndRemovesGonePastOnes() throws Exception {
        mHome = BackgroundSteps.openHome(ANNA, "guest123", 3);
        // The server is changed while Home is stopped, so only the sync on coming back can pick
        // the changes up.
        BackgroundSteps.toBackground(mHome);
        JSONObject changed = mServer.getState().getReservation(5002);
        // The version is bumped with the remarks; the time-change test below edits remarks without
        // a bump and relies on a full reload instead.
        changed.put("remarks", "Arriving by train").put("version", changed.getInt("version") + 1);
        // Stay 5003 disappears from the server, and the app is expected to delete it locally.
        mServer.getState().getReservations().remove(5003L);

        mHome.restart().resume();

        waitFor(remarksOf(5002, "Arriving by train"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return BackgroundSteps.stored(5003) == null;
            }
        });
        // Three seeded stays minus the removed 5003 leave 2.
        assertEquals(2, new ReservationQueryHelper().getAll().size());
    }

    @Test
    public void hourlySyncStoresANewStay() throws Exception {
        mHome = BackgroundSteps.openHome(ANNA, "guest123", 3);
        // Copied through toString so that putting the new id and external id leaves stay 5002's
        // own object unchanged.
        JSONObject added = new JSONObject(mServer.getState().getReservation(5002).toString());
        mServer.getState().getReservations().put(5005L, added.put("id", 5005).put("external_id", "RB5005"));

        // Sixty-one minutes of looper time, just over an hour, lets work posted up to that far
        // ahead run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return BackgroundSteps.stored(5005) != null;
            }
        });
    }

    @Test
    public void timeChangeReloadsEverythingFromTheServer() throws Exception {
        mHome = BackgroundSteps.openHome(ANNA, "guest123", 3);
        // One saved message gives the reload something to clear; waitForMessages(0) below requires
        // the store to be emptied.
        BusEventWrapper.sendEventSaveNotification(new AppNotification(1L, 1003L, "Check in", "Check in now"));
        BackgroundSteps.waitForMessages(1);
        // Remarks change with no version bump, so only a reload of everything, not a version-based
        // sync, is expected to store them.
        mServer.getState().getReservation(5002).put("remarks", "Changed without a new version");

        // The receiver is invoked directly with a time-zone-changed intent instead of a real
        // broadcast.
        new TimeUpdateBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        BackgroundSteps.waitForMessages(0);
        // Two seconds of looper time let delayed reload work run before the remarks are polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        waitFor(remarksOf(5002, "Changed without a new version"));
    }

    @Test
    public void backgroundStopsTheManagersAndRestartsTheServiceComingBackStartsThem() throws Exception {
        mHome = BackgroundSteps.openHome(ANNA, "guest123", 3);

        // toBackground returns the controller of the service the app asked to start; its class
        // must be CommonService.
        assertEquals(CommonService.class.getName(), BackgroundSteps.toBackground(mHome).get().getClass().getName());
        // Kept as object references: after 61 looper minutes assertSame proves no newer list or
        // settings request replaced them while in the background.
        Map<String, List<String>> lastList = mServer.lastRequest("reservation/list");
        Map<String, List<String>> lastSettings = mServer.lastRequest("app/settings");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        TestSupport.settle(500);
        assertSame(lastList, mServer.lastRequest("reservation/list"));
        assertSame(lastSettings, mServer.lastRequest("app/settings"));

        // The listV2 request is captured separately because a fresh one is expected once Home
        // resumes.
        Map<String, List<String>> lastSync = mServer.lastRequest("reservation/listV2");
        mHome.restart().resume();

        waitFor(newRequest("app/settings", lastSettings));
        waitFor(newRequest("reservation/listV2", lastSync));
    }

    @Test
    public void lockButtonAndLockScreenFollowTheConnection() throws Exception {
        mHome = BackgroundSteps.openHome(ANNA, "guest123", 3);
        // The lock screen opens for stay 5001, passed as its entity extra.
        Intent lockScreen = new Intent(RuntimeEnvironment.getApplication(), AugustStatusActivity.class)
                .putExtra("entity", BackgroundSteps.stored(5001));
        Activity lock = Robolectric.buildActivity(AugustStatusActivity.class, lockScreen).setup().get();
        TestSupport.settle(500);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same online network can be restored later.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();

        // A null active network makes the device look offline; the receiver is then called
        // directly to react.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new ConnectionEventReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.settle(300);

        // The lock screen shows the could-not-connect text while offline.
        assertTrue(TestSupport.texts(lock.getWindow().getDecorView()).contains(lock.getString(R.string.august_could_not_connect)));
        // The lock button on Home is tinted with the disabled colour while offline.
        assertEquals(mHome.get().getResources().getColor(R.color.august_disabled),
                lockButton(mHome.get().getWindow().getDecorView()).getBackgroundTintList().getDefaultColor());

        // Captured before reconnecting, so the wait below needs a lock/list request made after
        // going online again.
        Map<String, List<String>> lastLocks = mServer.lastRequest("lock/list");
        shadowOf(connectivity).setActiveNetworkInfo(online);
        new ConnectionEventReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(newRequest("lock/list", lastLocks));
    }

    /**
     * Depth-first search of the view tree returning the first view of this button type, or null
     * when there is none, in which case the colour assertion throws.
     */
    private static AugustFloatingActionButton lockButton(View view) {
        if (view instanceof AugustFloatingActionButton) {
            return (AugustFloatingActionButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AugustFloatingActionButton found = lockButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void comingBackToHomeClearsTheShownNotifications() throws Exception {
        // Stay 5001 is moved so check-in is 30 minutes from now and check-out 3 * 24 * 60 = 4320
        // minutes away, with a bumped version.
        BackgroundSteps.moveStay(mServer, 5001, 30, 3 * 24 * 60);
        mHome = BackgroundSteps.openHome(ANNA, "guest123", 3);
        BackgroundSteps.toBackground(mHome);
        // Thirty-one minutes pass while in the background, so the check-in reminder is posted as a
        // system notification.
        BackgroundSteps.passMinutes(31);
        assertEquals(1, BackgroundSteps.shown().size());

        mHome.restart().resume();

        // Checked straight after resume with no wait, so the notifications are cleared during the
        // resume itself.
        assertEquals(0, BackgroundSteps.shown().size());
    }

    @Test
    public void oldMessagesAndThoseOfStaysLeftAWeekAgoAreCleared() throws Exception {
        mHome = BackgroundSteps.openHome(ANNA, "guest123", 3);
        // Three messages: one two days (172800000 ms) old on stay 5001, one on stay 5003, and a
        // fresh one on 5001; only the fresh one is expected to survive.
        AppNotification old = new AppNotification(1L, 1003L, "Check in", "Check in now");
        old.setReservation(BackgroundSteps.stored(5001));
        old.setTime(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        AppNotification ofPastStay = new AppNotification(2L, 2002L, "Check out", "Check out now");
        ofPastStay.setReservation(BackgroundSteps.stored(5003));
        AppNotification recent = new AppNotification(2L, 2002L, "Check out", "Check out soon");
        recent.setReservation(BackgroundSteps.stored(5001));
        BusEventWrapper.sendEventSaveNotification(old);
        BusEventWrapper.sendEventSaveNotification(ofPastStay);
        BusEventWrapper.sendEventSaveNotification(recent);
        BackgroundSteps.waitForMessages(3);

        // The cleanup is expected on coming back, so Home goes to the background and returns.
        BackgroundSteps.toBackground(mHome);
        mHome.restart().resume();

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return new CommonMessageQueryHelper().getForMessagesList().size() == 1;
            }
        });
        CommonMessage left = new CommonMessageQueryHelper().getForMessagesList().get(0);
        // The surviving message must be the recent one, by its text.
        assertEquals("Check out soon", left.getNotification().getMessage());
    }

    @Test
    public void homeDeletesTheScansAnUploadLeft() throws Exception {
        // Scan files placed in external storage before Home opens; Home is expected to delete
        // both.
        final File front = new File(Environment.getExternalStorageDirectory(), "ralbetor_idscan_f.png");
        final File back = new File(Environment.getExternalStorageDirectory(), "ralbetor_idscan_b.png");
        // The directory is made first because createNewFile fails without it; createNewFile
        // returns false if a file already existed, which fails the assert.
        front.getParentFile().mkdirs();
        assertTrue(front.createNewFile() && back.createNewFile());

        mHome = BackgroundSteps.openHome(ANNA, "guest123", 3);

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled, since the deletion may finish after openHome returns.
                return !front.exists() && !back.exists();
            }
        });
    }
}
