/*
 * Covers sign-up from the landing form against a fresh StandInServer. signUpForm moves from the
 * landing form to the sign-up form. The first test fills every field, picks a country in
 * CountryListActivity, hands its result back to LoginActivity and submits. It then checks that
 * ConfirmPhoneActivity is started and that the server holds an unconfirmed user with a texted
 * four-digit code. The second test leaves the last name empty and checks that the form flags it
 * before any request reaches the server.
 */
package com.ralbetor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.ui.activity.ConfirmPhoneActivity;
import com.ralbetor.ui.activity.CountryListActivity;
import com.ralbetor.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import server.StandInServer;
import server.Store;

/** Job 2: sign up from the first start's forms, with the country picked in the country list. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(mServer);
    }

    /** The sign-up form, reached from the first start's landing form. */
    private View signUpForm(LoginActivity login) {
        View landing = AccountSteps.form(login, R.id.log_in);
        assertTrue(landing.isShown());
        landing.findViewById(R.id.sign_up_button).performClick();
        AccountSteps.idle();
        View form = AccountSteps.form(login, R.id.sign_up);
        assertTrue(form.isShown());
        // The forms are shown one at a time, so the landing form must be hidden once sign-up
        // shows.
        assertFalse(landing.isShown());
        return form;
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void signUpCreatesTheUserTextsACodeAndOpensPhoneConfirmation() throws Exception {
        final LoginActivity login = AccountSteps.login();
        View form = signUpForm(login);
        type(form, R.id.first_name, "Cora");
        type(form, R.id.last_name, "Newman");
        type(form, R.id.email, "cora.new@example.com");
        type(form, R.id.password, "newpass1");
        // The number is typed without a country prefix; the server is expected to store it with
        // the picked country's code, so "7700900555" becomes "+447700900555".
        type(form, R.id.phone, "7700900555");

        form.findViewById(R.id.select_country).performClick();
        final Activity countries = AccountSteps.next(login).get();
        assertTrue(countries instanceof CountryListActivity);
        ((EditText) countries.findViewById(R.id.search)).setText("United Kingdom");
        final ListView list = (ListView) countries.findViewById(R.id.list);
        // The country list filters its rows after the search text changes, so the test polls until
        // exactly one row is left.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(countries.isFinishing());
        // The finished list's result is handed back by the test so that the form has the country
        // before it is submitted.
        AccountSteps.answer(login, countries);

        form.findViewById(R.id.sign_up_button).performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        Intent next = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(ConfirmPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The next screen must be the phone confirmation, marked as coming from sign-up.
        assertTrue(next.getBooleanExtra("from_sign_up", false));

        Store.User user = mServer.getState().findUserByEmail("cora.new@example.com");
        assertNotNull(user);
        assertEquals("+447700900555", user.phone);
        assertEquals("Newman", user.lastname);
        assertFalse(user.confirmed);
        assertTrue(mServer.lastCodeFor("+447700900555").matches("[0-9]{4}"));
        // A sign-up gets only a temporary token, which equals the first pin token the server
        // issued, and no session token.
        assertEquals(MainPreferences.getTempToken(), mServer.getState().getPinTokens().get(0).token);
        assertTrue(android.text.TextUtils.isEmpty(MainPreferences.getToken()));
    }

    @Test
    public void anEmptyRequiredFieldIsCaughtByTheForm() throws Exception {
        LoginActivity login = AccountSteps.login();
        View form = signUpForm(login);
        // The last name is left out on purpose, so only it should be flagged.
        type(form, R.id.first_name, "Cora");
        type(form, R.id.email, "cora.new@example.com");
        type(form, R.id.password, "newpass1");
        type(form, R.id.phone, "7700900555");
        form.findViewById(R.id.sign_up_button).performClick();
        // Settles instead of waiting, since success here means that nothing is sent and nothing
        // finishes.
        TestSupport.settle(300);

        EditText lastName = (EditText) form.findViewById(R.id.last_name);
        assertEquals(login.getString(R.string.field_required), lastName.getError().toString());
        // No sign-up request is recorded, so the empty field was caught before anything was sent.
        assertNull(mServer.lastRequest("user/signup"));
        assertFalse(login.isFinishing());
    }
}
