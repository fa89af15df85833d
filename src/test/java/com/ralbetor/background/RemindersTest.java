/*
 * Robolectric tests that move a seeded stay's check-in and check-out on StandInServer, open Home,
 * send the app to the background in some tests, and then advance the main looper's clock in
 * minutes until a reminder fires. In the foreground they check the latest dialog's message and
 * buttons. In the background they check the posted notification, its channel, and where its tap
 * leads through LaunchActivity. Several tests also wait for the saved message count, and the
 * check-out tests read the stay's status back from the server.
 */
package com.ralbetor.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.data.database.query.AppNotificationQueryHelper;
import com.ralbetor.data.database.table.AppNotification;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.ui.activity.HomeActivity;
import com.ralbetor.ui.activity.OfferPreviewActivity;
import com.ralbetor.ui.activity.OffersListActivity;
import com.ralbetor.ui.activity.ReservationPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * The reminders ReservationRuntimeManager schedules for the guest's stay: a dialog while Home is
 * in the foreground, a system notification in the background whose tap opens the stay or a deal.
 * The device is put in a zone where it is midday, as the deals reminder only runs by day.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * Default zone saved so tearDown can undo the midday zone that setUp applies.
     */
    private TimeZone mZone;
    private StandInServer mServer;
    private ActivityController<HomeActivity> mHome;

    @Before
    public void setUp() throws Exception {
        mZone = TimeZone.getDefault();
        TestSupport.freshProcess();
        // The offset is 12 minus the current UTC hour: at 09:xx UTC the zone is UTC+3, so local
        // time is 12:xx. The result lies in -11..12, inside the -18..18 ZoneOffset.ofHours
        // accepts, and it is set before the server starts and Home opens.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(mServer);
        TimeZone.setDefault(mZone);
    }

    /**
     * Reads the text of the dialog's standard message view.
     */
    private String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Asserts the intent targets the given screen, then returns its entity extra, which the
     * generic getParcelableExtra hands back as a Reservation.
     */
    private Reservation opened(Intent intent, Class<?> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("entity");
    }

    /**
     * Exactly one notification must be shown, and the channel it names must have been created on
     * the notification manager.
     */
    private void assertOneNotificationOnItsChannel() {
        assertEquals(1, BackgroundSteps.shown().size());
        String channel = BackgroundSteps.shown().get(0).getChannelId();
        assertNotNull(BackgroundSteps.notificationManager().getNotificationChannel(channel));
    }

    @Test
    public void checkInReminderInForegroundShowsDialogAndSavesMessage() throws Exception {
        // Check-in 30 minutes away and check-out three days on, so passing 31 minutes takes the
        // clock past check-in.
        BackgroundSteps.moveStay(mServer, 5001, 30, 3 * 24 * 60);
        mHome = BackgroundSteps.openHome("anna.guest@example.com", "guest123", 3);

        BackgroundSteps.passMinutes(31);

        // Home is in the foreground, so the reminder shows as a dialog instead of a notification.
        assertEquals(mHome.get().getString(R.string.message_to_check_in), message(ShadowDialog.getLatestDialog()));
        BackgroundSteps.waitForMessages(1);
        AppNotification saved = new AppNotificationQueryHelper().getAll().get(0);
        assertEquals(1003L, saved.getKind());
        assertEquals(5001L, saved.getReservation().getServerId());
    }

    @Test
    public void checkInReminderInBackgroundNotifiesAndItsTapOpensTheStay() throws Exception {
        BackgroundSteps.moveStay(mServer, 5001, 30, 3 * 24 * 60);
        mHome = BackgroundSteps.openHome("anna.guest@example.com", "guest123", 3);
        BackgroundSteps.toBackground(mHome);

        BackgroundSteps.passMinutes(31);

        assertOneNotificationOnItsChannel();
        BackgroundSteps.waitForMessages(1);
        // The tap goes through LaunchActivity and a new Home to the preview of stay 5001.
        assertEquals(5001L, opened(BackgroundSteps.tap(BackgroundSteps.shown().get(0)), ReservationPreviewActivity.class).getServerId());
    }

    @Test
    public void checkOutReminderInForegroundChecksOutOnTheServer() throws Exception {
        // Check-in 20 * 60 = 1200 minutes ago and check-out 60 minutes ahead, with the stay marked
        // checked in 1200 minutes ago, so the check-out reminder fires within the six minutes
        // passed below.
        BackgroundSteps.moveStay(mServer, 5001, -20 * 60, 60);
        BackgroundSteps.checkedInMinutesAgo(mServer, 5001, 20 * 60);
        mHome = BackgroundSteps.openHome("anna.guest@example.com", "guest123", 3);

        BackgroundSteps.passMinutes(6);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mHome.get().getString(R.string.message_check_out_1_hours), message(dialog));
        // The positive button checks the stay out; the server's status is polled until it reads
        // checked_out.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "checked_out".equals(mServer.getState().getReservation(5001).getString("status"));
            }
        });
        BackgroundSteps.waitForMessages(1);
    }

    @Test
    public void checkOutReminderRemindsLaterWithoutCheckingOut() throws Exception {
        BackgroundSteps.moveStay(mServer, 5001, -20 * 60, 60);
        BackgroundSteps.checkedInMinutesAgo(mServer, 5001, 20 * 60);
        mHome = BackgroundSteps.openHome("anna.guest@example.com", "guest123", 3);
        BackgroundSteps.passMinutes(6);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // The negative button defers the reminder without any server call.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle(300);
        BackgroundSteps.passMinutes(10);

        // After ten more minutes the latest dialog is still the same one, so no new reminder
        // dialog appeared, and the stay is still checked in.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals("checked_in", mServer.getState().getReservation(5001).getString("status"));
    }

    @Test
    public void checkOutReminderInBackgroundNotifiesAndItsTapOpensTheStay() throws Exception {
        BackgroundSteps.moveStay(mServer, 5001, -20 * 60, 60);
        BackgroundSteps.checkedInMinutesAgo(mServer, 5001, 20 * 60);
        mHome = BackgroundSteps.openHome("anna.guest@example.com", "guest123", 3);
        BackgroundSteps.toBackground(mHome);

        BackgroundSteps.passMinutes(6);

        assertOneNotificationOnItsChannel();
        Notification shown = BackgroundSteps.shown().get(0);
        // The background notification's text points the guest to the app instead of checking out.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.just_do_it_from_the_app),
                shadowOf(shown).getContentText().toString());
        assertEquals(5001L, opened(BackgroundSteps.tap(shown), ReservationPreviewActivity.class).getServerId());
        // Tapping only opens the stay; its status on the server stays checked_in.
        assertEquals("checked_in", mServer.getState().getReservation(5001).getString("status"));
    }

    @Test
    public void dealsReminderAfterCheckInOpensTheDeals() throws Exception {
        // Checked in 115 minutes ago, so after the six minutes below it is 121 minutes since
        // check-in, at local midday from setUp.
        BackgroundSteps.checkedInMinutesAgo(mServer, 5001, 115);
        mHome = BackgroundSteps.openHome("anna.guest@example.com", "guest123", 3);

        BackgroundSteps.passMinutes(6);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mHome.get().getString(R.string.show_deals_near_you), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens the deals list.
        TestSupport.settle(100);
        assertEquals(OffersListActivity.class.getName(),
                TestSupport.nextScreen().getComponent().getClassName());
    }

    @Test
    public void dealsReminderInBackgroundNotifiesAndItsTapOpensADeal() throws Exception {
        BackgroundSteps.checkedInMinutesAgo(mServer, 5001, 115);
        mHome = BackgroundSteps.openHome("anna.guest@example.com", "guest123", 3);
        BackgroundSteps.toBackground(mHome);

        BackgroundSteps.passMinutes(6);
        // The notification is polled for instead of being asserted straight after the looper time
        // passes.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BackgroundSteps.shown().size() == 1;
            }
        });

        assertOneNotificationOnItsChannel();
        Intent opened = BackgroundSteps.tap(BackgroundSteps.shown().get(0));
        assertEquals(OfferPreviewActivity.class.getName(), opened.getComponent().getClassName());
        // The tap opens one deal, with its Offer as the entity extra.
        Offer offer = opened.getParcelableExtra("entity");
        assertNotNull(offer);
        BackgroundSteps.waitForMessages(1);
    }

    @Test
    public void dealsAndCheckOutNotificationsShownTogetherEachOpenTheirOwnScreen() throws Exception {
        // Check-out 100 minutes away and check-in marked 115 minutes ago; after 11 minutes both
        // the check-out and deals reminders have fired.
        BackgroundSteps.moveStay(mServer, 5001, -20 * 60, 100);
        BackgroundSteps.checkedInMinutesAgo(mServer, 5001, 115);
        mHome = BackgroundSteps.openHome("anna.guest@example.com", "guest123", 3);
        BackgroundSteps.toBackground(mHome);

        BackgroundSteps.passMinutes(11);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BackgroundSteps.shown().size() == 2;
            }
        });

        // Each notification is fetched by its tag and id, so the two are told apart whatever order
        // they were posted in.
        Notification deals = shadowOf(BackgroundSteps.notificationManager()).getNotification("Offers", 2004);
        Notification checkOut = shadowOf(BackgroundSteps.notificationManager()).getNotification("CheckOut", 2003);
        assertEquals(OfferPreviewActivity.class.getName(), BackgroundSteps.tap(deals).getComponent().getClassName());
        assertEquals(5001L, opened(BackgroundSteps.tap(checkOut), ReservationPreviewActivity.class).getServerId());
    }
}
