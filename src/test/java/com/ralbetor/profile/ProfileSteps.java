package com.ralbetor.profile;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.data.model.entity.Country;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.ui.activity.CountryListActivity;
import com.ralbetor.ui.activity.HomeActivity;
import com.ralbetor.ui.activity.LaunchActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Steps of the profile tests: the signed-in start up to the home screen, and the drawer. */
final class ProfileSteps {

    private ProfileSteps() {
    }

    /** Signs Anna in, starts the app at LaunchActivity and follows it to HomeActivity. */
    static HomeActivity home() throws Exception {
        TestSupport.signIn("anna.guest@example.com", "guest123");
        System.out.println("DBG h1 " + System.currentTimeMillis());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        HomeActivity home = (HomeActivity) TestSupport.follow(launch);
        System.out.println("DBG h2 " + System.currentTimeMillis());
        // The stays load from the server first; the screens refresh while they come in.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RuntimeStateManager.getInstance().getCurrentReservation() != null;
            }
        });
        TestSupport.settle(1000);
        return home;
    }

    /** Opens the drawer's "Profile" and waits for the form to fill (it fills after a second). */
    static View profile(HomeActivity home) throws Exception {
        drawer(home, 0);
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        TestSupport.settle(300);
        return home.findViewById(R.id.selection_profile_fragment);
    }

    /**
     * Opens the country picker from the profile form, searches for the name and taps the first
     * row; the picker's result goes back to the home screen as Android would hand it on.
     */
    static void pickCountry(HomeActivity home, final String name) throws Exception {
        home.findViewById(R.id.select_country).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        CountryListActivity picker = Robolectric.buildActivity(CountryListActivity.class, started.intent).setup().get();
        ((EditText) picker.findViewById(R.id.search)).setText(name);
        final ListView list = (ListView) picker.findViewById(R.id.list);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0
                        && ((Country) list.getAdapter().getItem(0)).name.startsWith(name);
            }
        });
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowActivity picked = shadowOf(picker);
        shadowOf(home).receiveResult(started.intent, picked.getResultCode(), picked.getResultIntent());
    }

    /** Taps the positive button of the dialog shown last in the support fragment manager. */
    static void confirmDialog(FragmentActivity home) throws Exception {
        TestSupport.settle(100);
        dialog(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(100);
    }

    /** The alert of the dialog fragment shown last. */
    static AlertDialog dialog(FragmentActivity activity) {
        AlertDialog shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() instanceof AlertDialog) {
                shown = (AlertDialog) ((DialogFragment) fragment).getDialog();
            }
        }
        return shown;
    }

    /** Taps the navigation button of a screen's toolbar. */
    static void up(View screen) {
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** Taps a row of the home drawer's list. */
    static void drawer(HomeActivity home, int position) throws Exception {
        ListView list = (ListView) home.findViewById(R.id.navigation_drawer).findViewById(R.id.list);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        TestSupport.settle(1200);
    }
}
