package com.ralbetor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void editProfileWithCountryFromPicker() throws Exception {
        System.out.println("DBG t0 " + System.currentTimeMillis());
        HomeActivity home = ProfileSteps.home();
        System.out.println("DBG t1 " + System.currentTimeMillis());
        View profile = ProfileSteps.profile(home);
        System.out.println("DBG t2 " + System.currentTimeMillis());
        profile.findViewById(R.id.action).performClick();
        TestSupport.settle(1500);
        ((EditText) profile.findViewById(R.id.first_name_edit)).setText("Annie");
        ((EditText) profile.findViewById(R.id.alt_email_edit)).setText("annie@example.org");
        System.out.println("DBG before pick " + TestSupport.texts(profile) + System.currentTimeMillis());
        ProfileSteps.pickCountry(home, "Ireland");
        System.out.println("DBG after pick " + TestSupport.texts(profile) + System.currentTimeMillis());
        ((EditText) profile.findViewById(R.id.phone_edit)).setText("861234567");
        System.out.println("DBG before up " + TestSupport.texts(profile) + System.currentTimeMillis());
        ProfileSteps.up(profile);
        TestSupport.settle(100);
        System.out.println("DBG after up " + TestSupport.texts(profile) + System.currentTimeMillis());
        ProfileSteps.confirmDialog(home);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Account was updated", ShadowToast.getTextOfLatestToast());
        System.out.println("DBG t3 " + System.currentTimeMillis());
        System.out.println("DBG req " + server.lastRequest("user/saveProfile"));
        Store.User anna = server.getState().findUser(101);
        assertEquals("Annie", anna.firstname);
        assertEquals("annie@example.org", anna.altEmail);
        assertEquals("+353861234567", anna.pendingPhone);
        System.out.println("DBG next " + shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void viewProfile() throws Exception {
        HomeActivity home = ProfileSteps.home();
        ProfileSteps.drawer(home, 0);
        View profile = home.findViewById(R.id.preview_container);
        List<String> texts = TestSupport.texts(profile);
        System.out.println("TEXTS " + texts);
        assertTrue(texts.contains("Anna"));
    }
}
