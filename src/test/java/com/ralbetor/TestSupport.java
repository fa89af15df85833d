package com.ralbetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.data.collection.PaymentMethodsCollection;
import com.ralbetor.data.collection.ViatorCollection;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.event.ApplicationStateEventManager;
import com.ralbetor.processor.data.SignInInfo;
import com.ralbetor.utils.bus.BusEventParams;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.utils.TimeUtils;
import com.ralbetor.utils.bus.BusProtocol;
import com.ralbetor.utils.manager.BaseManager;
import com.ralbetor.utils.manager.CommonUpdateManager;
import com.ralbetor.utils.manager.EstimoteBeaconUpdateManager;
import com.ralbetor.utils.manager.NotificationUpdateManager;
import com.ralbetor.utils.manager.ProfileUpdateManager;
import com.ralbetor.utils.manager.ReservationRuntimeManager;
import com.ralbetor.utils.manager.ReservationUpdateManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/**
 * Shared steps of the tests: the server stand-in on a free port of this machine, waiting for the
 * bus's worker threads, and following the activities the app starts.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts a freshly seeded server stand-in and points the app's server setting at it. The
     * device's ANDROID_ID, which a real device has and Robolectric leaves empty, is set too.
     */
    public static StandInServer startServer() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device-1");
        StandInServer server = StandInServer.start(0);
        System.setProperty("ralbetor.server.host", "localhost:" + server.getPort());
        return server;
    }

    /**
     * Signs in through the app's own SIGN_IN request (ProfileProcessor against the server), so the
     * app holds the token and profile as it does after log-in.
     */
    public static void signIn(String email, String password) throws Exception {
        final SignInResult result = new SignInResult();
        Bus.subscribe(result);
        Bus.sendRequest(BusProtocol.SIGN_IN, BusEventParams.SIGN_IN_INFO, new SignInInfo(email, password));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.code != 0;
            }
        });
        Bus.unSubscribe(result);
        if (result.code != -1 || TextUtils.isEmpty(MainPreferences.getToken())) {
            throw new AssertionError("sign-in refused");
        }
    }

    public static class SignInResult implements BusResultReceiver {
        public volatile int code;
        public volatile Object exception;

        @BusEvent.EventTakerResult("SIGN_IN")
        public void onSignIn(BusEvent event) {
            exception = event.bundleOutput.getSerializable("exception");
            code = event.resultCode;
        }
    }

    /**
     * The app keeps its managers and state in singletons; Robolectric runs the tests of a class in
     * one JVM. This gives a test the fresh singletons a new process would have.
     */
    public static void freshProcess() throws Exception {
        // The app's date formats are made when it first reads the time, in the device's zone then.
        TimeUtils.getCurrentTime();
        Class<?>[] singletons = {RuntimeStateManager.class, ApplicationStateEventManager.class,
                PaymentMethodsCollection.class, ViatorCollection.class, ReservationRuntimeManager.class,
                CommonUpdateManager.class, ProfileUpdateManager.class, ReservationUpdateManager.class,
                NotificationUpdateManager.class, EstimoteBeaconUpdateManager.class};
        for (Class<?> type : singletons) {
            Field field = Class.forName(type.getName() + "$InstanceHolder").getDeclaredField("INSTANCE");
            field.setAccessible(true);
            if (field.get(null) instanceof BaseManager) {
                ((BaseManager) field.get(null)).stop();
            }
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            field.set(null, constructor.newInstance());
        }
    }

    /**
     * Ends a test: its server stops, and the bus work still going on ends (twice over, for what
     * the first round hands on), so none of it reaches the next test's server, or its main looper
     * while Robolectric sets that test up.
     */
    public static void stop(StandInServer server) throws Exception {
        server.stop();
        Bus bus = (Bus) busField("sInstance").get(null);
        for (int round = 0; round < 2; round++) {
            SparseArray<?> threads = (SparseArray<?>) busField("mHandlers").get(bus);
            for (int i = 0; i < threads.size(); i++) {
                final CountDownLatch idle = new CountDownLatch(1);
                ((Handler) threads.valueAt(i)).post(new Runnable() {
                    @Override
                    public void run() {
                        idle.countDown();
                    }
                });
                idle.await(60, TimeUnit.SECONDS);
            }
            ThreadPoolExecutor executor = (ThreadPoolExecutor) busField("mExecutorService").get(bus);
            while (executor.getActiveCount() > 0) {
                Thread.sleep(20);
            }
        }
    }

    private static Field busField(String name) throws Exception {
        Field field = Bus.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * The next screen the app started, or null; system requests (permission dialogs) are passed
     * over.
     */
    public static Intent peekScreen() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        while (application.peekNextStartedActivity() != null && application.peekNextStartedActivity().getComponent() == null) {
            application.getNextStartedActivity();
        }
        return application.peekNextStartedActivity();
    }

    /** Takes the next screen the app started off the list, past the system requests before it. */
    public static Intent nextScreen() {
        Intent next = peekScreen();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next;
    }

    /** Runs the main looper until the condition holds (the processors answer on other threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets pending work settle for a while on the main looper. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Creates and shows the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null) {
            return null;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The texts shown on the screen, in view order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
