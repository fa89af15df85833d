package com.ralbetor.bookings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewParent;

import com.ralbetor.TestSupport;
import com.ralbetor.data.preferences.FlagsPreferences;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.ui.activity.LaunchActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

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

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static List<String> dialogTexts() {
        return TestSupport.texts(dialog().getWindow().getDecorView());
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the latest alert dialog. */
    static void tap(int which) throws Exception {
        ((AlertDialog) dialog()).getButton(which).performClick();
        TestSupport.settle(100);
    }

    static final int OK = DialogInterface.BUTTON_POSITIVE;
    static final int NO = DialogInterface.BUTTON_NEGATIVE;
}
