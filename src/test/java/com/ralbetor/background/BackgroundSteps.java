package com.ralbetor.background;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralbetor.TestSupport;
import com.ralbetor.data.database.query.CommonMessageQueryHelper;
import com.ralbetor.data.database.query.ReservationQueryHelper;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.service.CommonService;
import com.ralbetor.ui.activity.HomeActivity;
import com.ralbetor.ui.activity.LaunchActivity;
import com.ralbetor.utils.TimeUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;
import server.Store;

/**
 * Steps of the background tests: a fresh process, stays moved on the server, the app opened on
 * Home for a signed-in guest, the app sent to the background, and time passed on the main looper.
 */
final class BackgroundSteps {

    private static final DateTimeFormatter HOUR_MINUTE = DateTimeFormatter.ofPattern("HH:mm");

    private BackgroundSteps() {
    }


    /** Moves a stay on the server so that its check-in and check-out fall the given minutes from now. */
    static JSONObject moveStay(StandInServer server, long id, long checkInMinutes, long checkOutMinutes) throws Exception {
        JSONObject res = server.getState().getReservation(id);
        LocalDateTime in = LocalDateTime.now().plusMinutes(checkInMinutes);
        LocalDateTime out = LocalDateTime.now().plusMinutes(checkOutMinutes);
        res.put("check_in", in.format(Store.DAY)).put("property_check_in_time", in.format(HOUR_MINUTE));
        res.put("check_out", out.format(Store.DAY)).put("property_check_out_time", out.format(HOUR_MINUTE));
        return res.put("version", res.getInt("version") + 1);
    }

    /**
     * Marks a stay as checked in on the server the given minutes ago, written as the app reads the
     * server's plain "yyyy-MM-dd HH:mm" times (TimeUtils).
     */
    static void checkedInMinutesAgo(StandInServer server, long id, long minutes) throws Exception {
        long now = System.currentTimeMillis() / 60000 * 60000;
        DateTimeFormatter plain = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneOffset.UTC);
        long offset = now - TimeUtils.reservationTimeToLong(plain.format(Instant.ofEpochMilli(now)));
        String at = plain.format(Instant.ofEpochMilli(now - minutes * 60000 + offset));
        server.getState().getReservation(id).put("status", "checked_in").put("user_checked_in", at);
    }

    /** Signs in, starts the app from LaunchActivity and waits on Home until the guest's stays are stored. */
    static ActivityController<HomeActivity> openHome(String email, String password, final int stays) throws Exception {
        TestSupport.signIn(email, password);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return new ReservationQueryHelper().getAll().size() >= stays;
            }
        });
        TestSupport.settle(500);
        return home;
    }

    /**
     * The user leaves the app: Home stops, the app switches to the background and asks for
     * CommonService, which is then started as Android starts it.
     */
    static ServiceController<CommonService> toBackground(ActivityController<HomeActivity> home) throws Exception {
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final Intent[] started = new Intent[1];
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                return started[0] != null;
            }
        });
        ServiceController<CommonService> service = Robolectric.buildService(CommonService.class, started[0]).create().startCommand(0, 1);
        TestSupport.settle(500);
        return service;
    }

    static Reservation stored(long serverId) throws Exception {
        return new ReservationQueryHelper().getForServerId(serverId);
    }

    /** Lets the given minutes pass on the main looper, where the reminders are scheduled. */
    static void passMinutes(long minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static List<Notification> shown() {
        return shadowOf(notificationManager()).getAllNotifications();
    }

    /** Taps the notification: its intent starts LaunchActivity, which routes to a new Home. Returns what Home opens. */
    static Intent tap(Notification notification) throws Exception {
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, tapped).setup().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        return TestSupport.nextScreen();
    }

    /** Waits until the message centre holds the given number of messages. */
    static void waitForMessages(final int count) throws Exception {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return new CommonMessageQueryHelper().getAll().size() == count;
            }
        });
    }
}
