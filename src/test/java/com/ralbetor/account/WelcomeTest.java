/*
 * Checks the welcome tour on the very first start: the launch opens LoginActivity, which starts
 * WelcomeActivity. Its lets-do-it button appears only on the last pager page, and tapping it
 * finishes the tour back to log-in. A second launch must start nothing further, so the tour is
 * shown only once.
 */
package com.ralbetor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.ui.activity.LoginActivity;
import com.ralbetor.ui.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Job 1: the welcome tour on the very first start. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(mServer);
    }

    @Test
    public void firstStartShowsTheTourOnceAndItsLastPageReturnsToLogin() throws Exception {
        Activity login = AccountSteps.launch();
        assertTrue(login instanceof LoginActivity);
        Activity welcome = AccountSteps.next(login).get();
        assertTrue(welcome instanceof WelcomeActivity);

        View letsDoIt = welcome.findViewById(R.id.lets_do_it);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.pager);
        // The button stays hidden on the first two pages, and the last index is the count minus
        // one, so a pager of n pages shows it at page n-1.
        assertFalse(letsDoIt.isShown());
        pager.setCurrentItem(1);
        assertFalse(letsDoIt.isShown());
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertTrue(letsDoIt.isShown());
        assertEquals(welcome.getString(R.string.lets_do_it), TestSupport.texts(letsDoIt).get(0));
        letsDoIt.performClick();
        // Tapping finishes only the tour, which leaves LoginActivity underneath.
        assertTrue(welcome.isFinishing());
        assertFalse(login.isFinishing());

        Activity again = AccountSteps.launch();
        assertTrue(again instanceof LoginActivity);
        // No activity is queued after the second launch, so the tour is not started again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
