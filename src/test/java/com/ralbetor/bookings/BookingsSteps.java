package com.ralbetor.bookings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewParent;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.data.preferences.FlagsPreferences;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.ui.dialog.ProgressDialogFragment;
import com.ralbetor.ui.activity.LaunchActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import org.json.JSONObject;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;
import server.Store;

/** Steps the bookings tests share: the home screen of a signed-in user, dialogs, stay cards. */
final class BookingsSteps {

    private BookingsSteps() {
    }

    /** Signs in, starts the app from LaunchActivity and waits until the stays are synced. */
    static Activity home(final StandInServer server, String email, String password) throws Exception {
        TestSupport.signIn(email, password);
        return start(server);
    }

    /** Starts the app from LaunchActivity for the user signed in, and waits for the stays. */
    static Activity start(final StandInServer server) throws Exception {
        TestSupport.freshProcess();
        Activity home = TestSupport.follow(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastRequest("reservation/list") != null && !RuntimeStateManager.getInstance().isReservationLoading()
                        && (!FlagsPreferences.getReservationLoaded() || RuntimeStateManager.getInstance().getCurrentAndUpcomingReservations() != null);
            }
        });
        TestSupport.settle(300);
        return home;
    }


    /** A user the server holds with no reservation of its own. */
    static Store.User addUser(Store store, String email, boolean confirmed) {
        Store.User u = new Store.User();
        u.id = 777;
        u.email = email;
        u.password = "pass777";
        u.firstname = "Nora";
        u.lastname = "Newcomer";
        u.phone = "+447700900777";
        u.confirmed = confirmed;
        store.getUsers().add(u);
        return u;
    }

    /** A copy of a seeded reservation under a new id, as the server would hold another booking. */
    static void copyReservation(Store store, long from, long id, int shiftDays) throws Exception {
        JSONObject res = new JSONObject(store.getReservation(from).toString());
        res.put("id", id).put("external_id", "RB" + id)
                .put("check_in", LocalDate.parse(res.getString("check_in")).plusDays(shiftDays).toString())
                .put("check_out", LocalDate.parse(res.getString("check_out")).plusDays(shiftDays).toString());
        store.getReservations().put(id, res);
    }

    /** From the home screen, taps the stay card and shows the reservation details it opens. */
    static Activity details(Activity home) throws Exception {
        card(home.findViewById(R.id.check_in_out_operation)).performClick();
        Activity details = TestSupport.follow(home);
        TestSupport.settle(300);
        return details;
    }

    /** Taps the stay card of a screen (home or details). */
    static void tapCard(Activity screen) throws Exception {
        card(screen.findViewById(R.id.check_in_out_operation)).performClick();
        TestSupport.settle(200);
    }

    /** The user has an ID scan on the server (as after an upload). */
    static void giveIdScan(Store store, String email) {
        store.findUserByEmail(email).frontScanUrl = "http://localhost/files/scan-front.png";
    }

    /** Waits until the app's progress dialog is gone (its request answered). */
    static void answered(final FragmentActivity activity) throws Exception {
        TestSupport.settle(100);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progressShown(activity);
            }
        });
        TestSupport.settle(200);
    }

    /** Opens a row of the left drawer by its position, as a tap on it does. */
    static void drawer(FragmentActivity home, int position) throws Exception {
        ListView list = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView().findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestSupport.settle(300);
    }

    /** The texts of each row of a list, as its adapter draws them. */
    static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<List<String>>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(TestSupport.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The page of a CheckInCheckOutView that holds the given view (the card the user taps). */
    static View card(View inCard) {
        View v = inCard;
        ViewParent p = v.getParent();
        while (!(p instanceof android.support.v4.view.ViewPager)) {
            v = (View) p;
            p = v.getParent();
        }
        return v;
    }

    /** Lets the main looper's clock run on, so work posted with a delay is done. */
    static void later(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        TestSupport.settle(300);
    }

    /** Types a search into the bookings search field and sends it from the keyboard. */
    static void search(final Activity home, String text) throws Exception {
        EditText field = (EditText) home.findViewById(R.id.search_text);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.settle(100);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progressShown((FragmentActivity) home);
            }
        });
    }

    /** Whether a progress dialog of the app is still showing. */
    static boolean progressShown(FragmentActivity activity) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProgressDialogFragment && f.isAdded()) {
                return true;
            }
        }
        return false;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static List<String> dialogTexts() {
        return TestSupport.texts(dialog().getWindow().getDecorView());
    }

    /** Taps the view of the latest dialog that shows this text. */
    static void tapText(String text) throws Exception {
        View view = withText(dialog().getWindow().getDecorView(), text);
        view.performClick();
        TestSupport.settle(100);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the latest alert dialog. */
    static void tap(int which) throws Exception {
        ((AlertDialog) dialog()).getButton(which).performClick();
        TestSupport.settle(100);
    }

    static final int OK = DialogInterface.BUTTON_POSITIVE;
    static final int NO = DialogInterface.BUTTON_NEGATIVE;
}
