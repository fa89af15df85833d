/*
 * Checks where LaunchActivity routes a cold start depending on the tokens kept in MainPreferences.
 * Each test stores at most one token and builds LaunchActivity through routedFrom. It then asserts
 * the class and extras of the activity that LaunchActivity started.
 */
package com.ralbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.ui.activity.ConfirmPhoneActivity;
import com.ralbetor.ui.activity.HomeActivity;
import com.ralbetor.ui.activity.LaunchActivity;
import com.ralbetor.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: RalbetorApplication from the manifest, then LaunchActivity routes by the tokens kept.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A null intent builds the activity with Robolectric's default launch intent; setup() runs
     * create through resume, and the next screen must have been started by then, else the
     * assertion fails.
     */
    private Intent routedFrom(Intent launch) {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void withoutTokenOpensLogin() {
        // Confirms the manifest's application class is the one running, not a plain Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof RalbetorApplication);
        Intent next = routedFrom(null);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withOnlyTemporaryTokenOpensConfirmPhoneFromSignUp() {
        // Only the temporary token is stored, so the routing must go to phone confirmation and
        // flag it as coming from sign-up.
        MainPreferences.setTempToken("temp-1");
        Intent next = routedFrom(null);
        assertEquals(ConfirmPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_sign_up", false));
    }

    @Test
    public void withTokenOpensHomeWithTheNotificationExtras() {
        MainPreferences.setToken("token-1");
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        // The key is spelt "notifiation" as it stands; 7 against a default of -1 shows whether the
        // extra was carried over to HomeActivity.
        launch.putExtra("notifiation", 7);
        // Empty Reservation and Offer objects suffice, since only their presence on the next
        // intent is checked.
        launch.putExtra("reservation", new Reservation());
        launch.putExtra("offer", new Offer());
        Intent next = routedFrom(launch);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("notifiation", -1));
        assertNotNull(next.getParcelableExtra("reservation"));
        assertNotNull(next.getParcelableExtra("offer"));
    }
}
