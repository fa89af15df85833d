/*
 * Exercises the profile's change-password and sign-out actions for a signed-in user. setUp signs
 * in through TestSupport, launches straight into HomeActivity, opens the profile from the drawer
 * and advances the main looper past the profile's delayed form setup. The password test taps the
 * edit-mode action twice to reach the change dialog, then uses fresh sign-ins to show that only
 * the new password works. The sign-out test stores a reservation locally and signs out from the
 * options popup. It then checks the server session, the preferences, the database and the screens
 * that follow.
 */
package com.ralbetor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.RalbetorApplication;
import com.ralbetor.TestSupport;
import com.ralbetor.data.database.DatabaseHelper;
import com.ralbetor.data.database.query.ReservationQueryHelper;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.preferences.CommonPreferences;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.ui.activity.HomeActivity;
import com.ralbetor.ui.activity.LaunchActivity;
import com.ralbetor.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.StandInServer;

/** Jobs 8 and 9 from the profile: change the password, sign out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAccountTest {

    private static final String EMAIL = "anna.guest@example.com";

    private StandInServer mServer;
    private HomeActivity mHome;
    private View mProfile;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        TestSupport.signIn(EMAIL, "guest123");
        // Signed in before, the user has been through the log-in screen's first start.
        CommonPreferences.setAlreadyStarted(true);
        // The cast requires a signed-in launch to open HomeActivity directly.
        mHome = (HomeActivity) AccountSteps.launch();
        // The drawer's first row opens the profile.
        ListView drawer = (ListView) mHome.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)
                .getView().findViewById(R.id.list);
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        mProfile = mHome.getSupportFragmentManager().findFragmentById(R.id.selection_profile_fragment).getView();
        // The profile sets up its form a second after it is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(mProfile.isShown());
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(mServer);
    }

    /**
     * Used as the first wait after sign-out, so the token and the database are checked only once
     * it holds.
     */
    private static Callable<Boolean> signedOut() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // CLEAR_DATA sets this flag on the fresh preferences, after the wipe.
                return MainPreferences.isWasLogin();
            }
        };
    }

    @Test
    public void changePasswordFromEditModeLeavesOnlyTheNewPasswordWorking() throws Exception {
        TextView action = (TextView) mProfile.findViewById(R.id.action);
        // The first tap switches to edit mode and relabels the action as change-password; the
        // second tap opens the change dialog.
        action.performClick();
        assertEquals(mHome.getString(R.string.change_pass_string), action.getText().toString());
        action.performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.old_password)).setText("guest123");
        ((EditText) dialog.findViewById(R.id.new_password)).setText("fresh456");
        ((EditText) dialog.findViewById(R.id.confirm_password)).setText("fresh456");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only on the toast whose text is the password-changed message.
                return ShadowToast.showedToast(mHome.getString(R.string.password_changed));
            }
        });
        assertFalse(dialog.isShowing());
        // The dialog closes, and the server now holds the new password.
        assertEquals("fresh456", mServer.getState().findUserByEmail(EMAIL).password);

        // signIn is expected to throw AssertionError on refusal; if the old password still works,
        // the IllegalStateException is raised outside the catch and fails the test.
        try {
            TestSupport.signIn(EMAIL, "guest123");
            throw new IllegalStateException("the old password still logs in");
        } catch (AssertionError refused) {
            // expected
        }
        TestSupport.signIn(EMAIL, "fresh456");
    }

    @Test
    public void signOutRevokesTheTokenClearsLocalDataAndReturnsToTheSignInForm() throws Exception {
        // Read before sign-out clears it, so the server can be checked for dropping exactly this
        // session.
        final String token = MainPreferences.getToken();
        // A stay the app keeps locally, as the server gives it.
        new ReservationQueryHelper().create(new Reservation(mServer.getState().getReservation(5001)));
        final DatabaseHelper database = new DatabaseHelper(RalbetorApplication.getInstance(), null);
        // One row before sign-out, so the later count of zero shows the table was wiped.
        assertEquals(1, database.getReservationDao().countOf());
        mProfile.findViewById(R.id.options).performClick();
        // Tapping options shows a popup window, and the sign-out item is looked up in its content.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.sub_menu_sign_out).performClick();
        TestSupport.waitUntil(signedOut());
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mHome.isFinishing();
            }
        });

        assertFalse(mServer.getState().getSessions().containsKey(token));
        assertTrue(TextUtils.isEmpty(MainPreferences.getToken()));
        // The e-mail is kept through the wipe, which lets the sign-in form be prefilled
        // afterwards.
        assertEquals(EMAIL, MainPreferences.getEmail());
        // The reservation table empties separately from the preferences, so it is polled rather
        // than checked once.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return database.getReservationDao().countOf() == 0;
            }
        });

        // Sign-out goes through LaunchActivity, which then starts LoginActivity.
        Activity launch = AccountSteps.next(mHome).get();
        assertTrue(launch instanceof LaunchActivity);
        LoginActivity login = (LoginActivity) AccountSteps.next(launch).get();
        AccountSteps.idle();
        // After idling, the sign-in form shows instead of the landing form, with the kept e-mail
        // already filled in.
        View signIn = AccountSteps.form(login, R.id.sign_in);
        assertTrue(signIn.isShown());
        assertFalse(AccountSteps.form(login, R.id.log_in).isShown());
        assertEquals(EMAIL, ((EditText) signIn.findViewById(R.id.email)).getText().toString());
    }
}
