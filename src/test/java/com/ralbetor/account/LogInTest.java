/*
 * Covers log-in from the landing form against a fresh StandInServer: e-mail and password, the
 * Facebook and Google buttons, and the forgot-password dialog. The helpers build on one another:
 * onLanding taps a landing button, signInForm opens the sign-in form through it, and signIn fills
 * and submits that form. homeOpensAndLoads waits for the log-in screen to finish, checks that home
 * starts, waits for its settings request and returns the server user behind the saved token.
 * Service logins pass through answerFromServiceScreen, which hands the finished service screen's
 * result back to LoginActivity before home is checked.
 */
package com.ralbetor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.ui.activity.HomeActivity;
import com.ralbetor.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;
import server.Store;

/** Jobs 4 to 7: log in with e-mail and password, with Facebook, with Google; forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LogInTest {

    private StandInServer mServer;
    private LoginActivity mLogin;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        mLogin = AccountSteps.login();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(mServer);
    }

    /** Taps a button of the landing form the first start shows. */
    private void onLanding(int button) {
        // The landing form must be visible first, so calling this once another form is shown fails
        // at once; idle then runs queued main-thread work so the next form is laid out.
        View landing = AccountSteps.form(mLogin, R.id.log_in);
        assertTrue(landing.isShown());
        landing.findViewById(button).performClick();
        AccountSteps.idle();
    }

    private View signInForm() {
        onLanding(R.id.sign_in_button);
        View form = AccountSteps.form(mLogin, R.id.sign_in);
        assertTrue(form.isShown());
        return form;
    }

    /**
     * Submits without waiting, so each caller waits for the outcome it expects.
     */
    private void signIn(String email, String password) {
        View form = signInForm();
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.sign_in_button).performClick();
    }

    /**
     * Home opens from the log-in screen and starts loading from the server (the settings first);
     * gives the user of the token the app keeps, whose profile the app holds.
     */
    private Store.User homeOpensAndLoads() throws Exception {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // LoginActivity finishing is the sign that log-in succeeded and the next screen
                // was started.
                return mLogin.isFinishing();
            }
        });
        Activity home = AccountSteps.next(mLogin).get();
        assertTrue(home instanceof HomeActivity);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.lastRequest("app/settings") != null;
            }
        });
        // Goes from the stored token through the server's sessions to a user id and then to the
        // user, so the user returned is the one the server ties to the token.
        Store.User user = mServer.getState().findUser(mServer.getState().getSessions().get(MainPreferences.getToken()));
        assertEquals(user.firstname, MainPreferences.getUserFirstName());
        assertEquals(user.lastname, MainPreferences.getUserLastName());
        return user;
    }

    /** A sign-in service's stand-in screen, started for a result, answers LoginActivity. */
    private void answerFromServiceScreen() throws Exception {
        Activity service = AccountSteps.next(mLogin).get();
        // The service screen is expected to have finished as soon as it started, with its result
        // ready to hand on.
        assertTrue(service.isFinishing());
        AccountSteps.answer(mLogin, service);
    }

    @Test
    public void theRightPairOpensHome() throws Exception {
        signIn("anna.guest@example.com", "guest123");
        assertEquals("anna.guest@example.com", homeOpensAndLoads().email);
    }

    @Test
    public void aWrongPasswordShowsTheDialogForThatError() throws Exception {
        signIn("anna.guest@example.com", "wrong-password");
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the support-library AlertDialog ends the wait; any other kind of dialog
                // does not.
                return ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog;
            }
        });
        List<String> texts = AccountSteps.dialogTexts();
        assertTrue(texts.contains(mLogin.getString(R.string.error)));
        // The message is the error text and the can-not-sign-in text joined by one space.
        assertTrue(texts.contains(mLogin.getString(R.string.exception_invalid_username_or_password)
                + " " + mLogin.getString(R.string.error_can_not_sign_in)));
        // A failed log-in keeps the user on this screen and stores no token, and the check accepts
        // either null or empty.
        assertFalse(mLogin.isFinishing());
        assertTrue(MainPreferences.getToken() == null || MainPreferences.getToken().isEmpty());
    }

    @Test
    public void facebookCreatesTheUserByServiceAndOpensHome() throws Exception {
        // Counting before the tap lets the last check prove that exactly one user was added.
        int users = mServer.getState().getUsers().size();
        onLanding(R.id.facebook_button);
        answerFromServiceScreen();
        Store.User user = homeOpensAndLoads();
        assertEquals("facebook", user.serviceType);
        assertEquals("facebook-stub-user-1", user.serviceId);
        assertEquals("Facebook", user.firstname);
        assertEquals("Guest", user.lastname);
        assertEquals(users + 1, mServer.getState().getUsers().size());
    }

    @Test
    public void googleCreatesTheUserByServiceAndOpensHome() throws Exception {
        int users = mServer.getState().getUsers().size();
        onLanding(R.id.google_button);
        answerFromServiceScreen();
        Store.User user = homeOpensAndLoads();
        // Google logins are recorded under the service type "google_oauth", and Facebook ones
        // under "facebook".
        assertEquals("google_oauth", user.serviceType);
        assertEquals("google-stub-user-1", user.serviceId);
        assertEquals("Google", user.firstname);
    }

    private void askForReset(View form, String email) throws Exception {
        form.findViewById(R.id.forgot_password).performClick();
        // The forgot-password tap must open a framework AlertDialog, not the support one that the
        // answer uses, or the cast fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's input is found by walking its view tree, so no id is needed for it.
        findEditText(dialog.getWindow().getDecorView()).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog;
            }
        });
        TestSupport.settle(200);
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * EditText it meets, or null if the tree holds none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void forgotPasswordRecordsAResetForAKnownEmailAndShowsUserNotFoundOtherwise() throws Exception {
        View form = signInForm();
        askForReset(form, "ben.traveler@example.com");
        assertTrue(AccountSteps.dialogTexts().contains(mLogin.getString(R.string.forgot_password_sent)));
        // A known address is recorded as the first password reset.
        assertEquals("ben.traveler@example.com", mServer.getState().getPasswordResets().get(0));
        ShadowDialog.getLatestDialog().dismiss();

        // Reuses the same sign-in form for an address the server does not know.
        askForReset(form, "nobody@example.com");
        assertTrue(AccountSteps.dialogTexts().contains(mLogin.getString(R.string.exception_user_not_found)
                + " " + mLogin.getString(R.string.error_can_not_restore_password)));
        // The unknown address records no reset, so the count stays at one.
        assertEquals(1, mServer.getState().getPasswordResets().size());
    }
}
