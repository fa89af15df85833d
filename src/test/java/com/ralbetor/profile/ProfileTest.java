/*
 * Runs the profile jobs end to end under Robolectric. Each test gets a fresh server from setUp,
 * seeds or reads user 101 in its Store, signs in through ProfileSteps.home, acts through the
 * drawer and the profile form, and then checks both the screens and the server's stored user.
 * JUnit runs the tests in ascending name order, so renaming a test can move it after the phone
 * change and break it.
 */
package com.ralbetor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.ui.activity.ConfirmPhoneActivity;
import com.ralbetor.ui.activity.HomeActivity;
import com.ralbetor.ui.activity.IDScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.StandInServer;
import server.Store;

/** The profile jobs, from the drawer of the home screen against the server stand-in. */
// The phone change runs last: a test after it finds the app's background managers stopped.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * A new server for each test, started in setUp and stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Runs before the server stops, so the activities are destroyed and the main looper idles
        // while the server still answers.
        ProfileSteps.closeAll();
        TestSupport.stop(server);
    }

    @Test
    public void profileShowsServerData() throws Exception {
        // Seeded before sign-in, so the profile data loaded at start already carries the
        // alternative e-mail.
        server.getState().findUser(101).altEmail = "anna@work.example.com";
        HomeActivity home = ProfileSteps.home();
        View profile = ProfileSteps.profile(home);
        // The preview lists first name, surname, sign-in e-mail, alternative e-mail and phone, in
        // that order; the phone is the one seeded for user 101.
        assertEquals(Arrays.asList("Anna", "Guest", "anna.guest@example.com", "anna@work.example.com", "+447700900101"),
                TestSupport.texts(profile.findViewById(R.id.preview_container)));
    }

    @Test
    public void aboutAndSocialLinksOpenInBrowser() throws Exception {
        HomeActivity home = ProfileSteps.home();
        // Waits for the privacy address to reach MainPreferences, so the About screen's links have
        // an address to open.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !MainPreferences.getPrivacyUrl().isEmpty();
            }
        });
        // The first child of the drawer's about container opens the About screen.
        View drawer = home.findViewById(R.id.navigation_drawer);
        ((ViewGroup) drawer.findViewById(R.id.about_container)).getChildAt(0).performClick();
        // The version label fills two seconds after the screen is made.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        View about = home.findViewById(R.id.about_fragment);
        assertTrue(about.isShown());
        assertEquals("Version: 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.privacy).performClick();
        // browsed takes the next started intent, and each click starts one, so each click must be
        // followed by its own check.
        assertEquals("https://example.com/privacy", ProfileSteps.browsed(home));
        about.findViewById(R.id.terms).performClick();
        assertEquals("https://example.com/terms", ProfileSteps.browsed(home));
        drawer.findViewById(R.id.facebook).performClick();
        assertEquals("https://example.com/like", ProfileSteps.browsed(home));
        drawer.findViewById(R.id.twitter).performClick();
        assertEquals("https://example.com/follow", ProfileSteps.browsed(home));
    }

    @Test
    public void updateNamesKeepsAPhoneOfACountryNotListed() throws Exception {
        // No country of the app's list has the dial code +880, so the country lookup finds none.
        server.getState().findUser(101).phone = "+8801712345678";
        HomeActivity home = ProfileSteps.home();
        // Country and phone are null, so the picker is skipped and the form keeps the phone it
        // shows.
        ProfileSteps.editProfile(home, "Annie", "annie@example.org", null, null);
        assertEquals("Account was updated", ShadowToast.getTextOfLatestToast());
        Store.User anna = server.getState().findUser(101);
        assertEquals("Annie", anna.firstname);
        assertEquals("+8801712345678", anna.phone);
        // An unchanged phone creates no pending number to confirm.
        assertNull(anna.pendingPhone);
        // No confirmation screen was started after the update.
        assertNull(TestSupport.peekScreen());
    }

    @Test
    public void updateProfileRefusedForAnotherUsersPhone() throws Exception {
        HomeActivity home = ProfileSteps.home();
        // Ben has this phone: the server refuses the update and keeps the names and e-mail.
        ProfileSteps.editProfile(home, "Annie", "annie@example.org", "United Kingdom", "7700900102");
        // Only the start of the message is compared, because the dialog shows the invalid-data
        // text followed by more detail.
        assertTrue(((TextView) ProfileSteps.dialog(home).findViewById(android.R.id.message)).getText().toString()
                .startsWith(home.getString(R.string.exception_invalid_data)));
        Store.User anna = server.getState().findUser(101);
        assertEquals("Anna", anna.firstname);
        // The alternative e-mail stays empty as seeded, because the refused update stores none of
        // the new fields.
        assertEquals("", anna.altEmail);
        assertNull(anna.pendingPhone);
    }

    @Test
    public void updateProfileThenConfirmNewPhone() throws Exception {
        HomeActivity home = ProfileSteps.home();
        // Ireland's dial code joined to 861234567 gives +353861234567, the number checked below.
        ProfileSteps.editProfile(home, "Annie", "annie@example.org", "Ireland", "861234567");
        assertEquals("Account was updated", ShadowToast.getTextOfLatestToast());
        Store.User anna = server.getState().findUser(101);
        assertEquals("Annie", anna.firstname);
        assertEquals("annie@example.org", anna.altEmail);
        // The new number is held as pending; the current phone changes only after the code is
        // confirmed.
        assertEquals("+353861234567", anna.pendingPhone);
        assertEquals("+447700900101", anna.phone);
        Intent next = TestSupport.nextScreen();
        assertEquals(ConfirmPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so the check also fails when the extra is missing.
        assertTrue(!next.getBooleanExtra("from_sign_up", true));
        final Activity confirm = ProfileSteps.build(next);
        assertTrue(((TextView) confirm.findViewById(R.id.text)).getText().toString().contains("+353861234567"));

        // Resend adds a second message: one code from the update plus one from resend gives an
        // outbox of 2.
        confirm.findViewById(R.id.resend_option).performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getOutbox().size() == 2;
            }
        });
        TestSupport.settle(300);
        ((EditText) confirm.findViewById(R.id.code)).setText(server.lastCodeFor("+353861234567"));
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.peekScreen() != null;
            }
        });
        assertEquals(IDScanActivity.class.getName(), TestSupport.nextScreen().getComponent().getClassName());
        anna = server.getState().findUser(101);
        assertEquals("+353861234567", anna.phone);
        assertNull(anna.pendingPhone);
        // The confirmed number is also saved on the device.
        assertEquals("+353861234567", MainPreferences.getUserPhoneNumber());
    }
}
