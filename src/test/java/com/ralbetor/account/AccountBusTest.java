package com.ralbetor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.ixrazo.core.Bus;
import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.data.preferences.CommonPreferences;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.ui.activity.HomeActivity;
import com.ralbetor.ui.activity.LaunchActivity;
import com.ralbetor.ui.activity.LoginActivity;
import com.ralbetor.utils.bus.BusEventWrapper;
import com.ralbetor.utils.bus.BusProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import server.StandInServer;

/** Jobs 10 and 11: DELETE_ACCOUNT and RESTART_APP, which no screen sends, sent through the Bus. */
@RunWith(RobolectricTestRunner.class)
public class AccountBusTest {

    private static final String EMAIL = "anna.guest@example.com";

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        TestSupport.signIn(EMAIL, "guest123");
        // Signed in before, the user has been through the log-in screen's first start.
        CommonPreferences.setAlreadyStarted(true);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(mServer);
    }

    @Test
    public void deleteAccountRemovesTheUserOnTheServerAndClearsThePreferences() throws Exception {
        // Subscribed before the request is sent so the result is not missed; the field stays 0
        // until it arrives, and waitUntil gives up after 30 seconds.
        final AccountSteps.Results results = new AccountSteps.Results();
        Bus.subscribe(results);
        Bus.sendRequest(BusProtocol.DELETE_ACCOUNT);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.deleteAccount != 0;
            }
        });
        Bus.unSubscribe(results);

        // -1 is the success code, the same one signIn requires of SIGN_IN.
        assertEquals(-1, results.deleteAccount);
        assertNull(mServer.getState().findUserByEmail(EMAIL));
        assertTrue(mServer.getState().getSessions().isEmpty());
        assertTrue(TextUtils.isEmpty(MainPreferences.getToken()));
        assertTrue(TextUtils.isEmpty(MainPreferences.getEmail()));
    }

    @Test
    public void restartAppClearsDataClosesTheScreensAndStartsAgainAtTheSignInForm() throws Exception {
        final Activity home = AccountSteps.launch();
        assertTrue(home instanceof HomeActivity);
        BusEventWrapper.sendEventRestartApp();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the home screen finishing and the was-login flag being set, since
                // the restart's effects arrive from other threads.
                return home.isFinishing() && MainPreferences.isWasLogin();
            }
        });
        // Unlike account deletion, the restart clears the token but keeps the email.
        assertTrue(TextUtils.isEmpty(MainPreferences.getToken()));
        assertEquals(EMAIL, MainPreferences.getEmail());

        Activity launch = AccountSteps.next(home).get();
        assertTrue(launch instanceof LaunchActivity);
        // With no token left, LaunchActivity routes to LoginActivity; idle() then runs its pending
        // fragment transactions before the forms are inspected.
        LoginActivity login = (LoginActivity) AccountSteps.next(launch).get();
        AccountSteps.idle();
        View signIn = AccountSteps.form(login, R.id.sign_in);
        assertTrue(signIn.isShown());
        assertFalse(AccountSteps.form(login, R.id.sign_up).isShown());
    }
}
