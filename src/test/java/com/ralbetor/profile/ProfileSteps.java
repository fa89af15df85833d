package com.ralbetor.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Steps of the profile tests: the signed-in start up to the home screen, and the drawer. */
final class ProfileSteps {

    private static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<ActivityController<? extends Activity>>();

    private ProfileSteps() {
    }

    /** Signs Anna in, starts the app at LaunchActivity and follows it to HomeActivity. */
    static HomeActivity home() throws Exception {
        TestSupport.signIn("anna.guest@example.com", "guest123");
        LaunchActivity launch = (LaunchActivity) build(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        HomeActivity home = (HomeActivity) build(shadowOf(launch).getNextStartedActivity());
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
     * In the profile form: edit mode, a new first name and alternative e-mail, a country from the
     * picker and a phone number (both left as the form shows them when null); then back, OK in the
     * confirmation dialog, and the answer: a toast or an error dialog.
     */
    static void editProfile(HomeActivity home, String firstName, String altEmail, String country, String phone)
            throws Exception {
        View profile = profile(home);
        profile.findViewById(R.id.action).performClick();
        TestSupport.settle(300);
        ((EditText) profile.findViewById(R.id.first_name_edit)).setText(firstName);
        ((EditText) profile.findViewById(R.id.alt_email_edit)).setText(altEmail);
        if (country != null) {
            pickCountry(home, country);
            ((EditText) profile.findViewById(R.id.phone_edit)).setText(phone);
        }
        up(profile);
        confirmDialog(home);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null || dialog(home) != null;
            }
        });
    }

    /**
     * Opens the country picker from the profile form, searches for the name and taps the first
     * row; the picker's result goes back to the home screen as Android would hand it on.
     */
    static void pickCountry(HomeActivity home, final String name) throws Exception {
        home.findViewById(R.id.select_country).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        CountryListActivity picker = (CountryListActivity) build(started);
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
        shadowOf(home).receiveResult(started, picked.getResultCode(), picked.getResultIntent());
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

    /** Creates and shows the activity of the intent, as Android would. */
    @SuppressWarnings("unchecked")
    static Activity build(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        TestSupport.settle(300);
        return controller.get();
    }

    /**
     * Closes the activities the steps opened, last first, and lets the app go to the background
     * as it does when its last screen stops, so the next test starts as a fresh start does.
     */
    static void closeAll() throws Exception {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            OPEN.get(i).pause().stop().destroy();
        }
        OPEN.clear();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        TestSupport.settle(300);
    }

    /** The address of the browser page the activity opened last. */
    static String browsed(Activity activity) {
        Intent view = shadowOf(activity).getNextStartedActivity();
        return Intent.ACTION_VIEW.equals(view.getAction()) ? view.getDataString() : view.toString();
    }

    /** Taps a row of the home drawer's list. */
    static void drawer(HomeActivity home, int position) throws Exception {
        ListView list = (ListView) home.findViewById(R.id.navigation_drawer).findViewById(R.id.list);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        TestSupport.settle(1200);
    }
}
