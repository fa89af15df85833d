package com.ralbetor.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.TestSupport;
import com.ralbetor.processor.data.UserProfileInfo;
import com.ralbetor.utils.bus.BusEventParams;
import com.ralbetor.utils.bus.BusProtocol;
import com.ralbetor.ui.activity.LaunchActivity;
import com.ralbetor.ui.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** Steps the account tests share: the start, the next screen, results of screens, dialogs. */
public final class AccountSteps {

    /** The intent next() opened last, as it was started. */
    private static Intent sStarted;

    private AccountSteps() {
    }

    /** The program's start as the launcher gives it: LaunchActivity, then the screen it routes to. */
    static Activity launch() throws Exception {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        return TestSupport.follow(launch);
    }

    /** LoginActivity from the start; the welcome tour it opens on the first start is left aside. */
    static LoginActivity login() throws Exception {
        LoginActivity login = (LoginActivity) launch();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        idle();
        return login;
    }

    /** The activity started last (by the app or by the given one), with its controller. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> next(Activity from) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError("no activity started");
        }
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // The system's permission request is not a screen of the app; the one after it is.
            return next(from);
        }
        // An intent by action (a sign-in service's screen) goes where the manifest resolves it.
        ComponentName component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        sStarted = intent;
        return (ActivityController<Activity>) Robolectric.buildActivity(type, new Intent(intent)).setup();
    }

    /** Hands the answer of the screen next() opened last, now finished, back to its caller. */
    static void answer(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(sStarted, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Runs what is due on the main looper (fragment transactions, posted work). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The texts of the dialog shown last. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shown");
        }
        return TestSupport.texts(dialog.getWindow().getDecorView());
    }

    /** The view of one of LoginActivity's three forms (sign_in, sign_up, log_in). */
    static View form(LoginActivity login, int fragmentId) {
        return login.getSupportFragmentManager().findFragmentById(fragmentId).getView();
    }

    /** Takes the results the account tests wait for through the Bus (result code, 0 until then). */
    public static class Results implements BusResultReceiver {
        public volatile int signUp;
        public volatile int deleteAccount;

        @BusEvent.EventTakerResult("SIGN_UP")
        public void onSignUp(BusEvent event) {
            signUp = event.resultCode;
        }

        @BusEvent.EventTakerResult("DELETE_ACCOUNT")
        public void onDeleteAccount(BusEvent event) {
            deleteAccount = event.resultCode;
        }
    }

    /** A user signed up through the app's own SIGN_UP request: the app keeps the temporary token. */
    static void signUp(String email, String password, String phone) throws Exception {
        final Results results = new Results();
        Bus.subscribe(results);
        Bus.sendRequest(BusProtocol.SIGN_UP, BusEventParams.SIGN_UP_INFO,
                new UserProfileInfo(email, "Cora", "Newman", password, phone, ""));
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.signUp != 0;
            }
        });
        Bus.unSubscribe(results);
        if (results.signUp != -1) {
            throw new AssertionError("sign-up refused");
        }
    }
}
