/*
 * Exercises the Bus under Robolectric with test receivers: Worker answers requests by type,
 * Listener and Everything collect results, and ServiceForRequests is registered as a service
 * class. Each test calls init() to register a fresh Worker and that service class, then subscribes
 * result receivers and sends a request or result. It then polls with waitFor, idling the main
 * looper so results posted there get delivered. The tests pin down four behaviours: requests run
 * off the main thread while results arrive on it; a throwing handler comes back as a result of the
 * same type; type-less result methods take every event while unsubscribed receivers take none; and
 * a service-typed request starts that service.
 */
package com.ixrazo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.ixrazo.core.utils.LoggerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusTest {

    public static class Worker implements BusRequestReceiver {
        /**
         * Volatile because it is written on the thread that runs the request and read afterwards
         * by the test thread.
         */
        volatile Thread requestThread;

        @BusEvent.EventTakerRequest("ECHO")
        public void echo(BusEvent event) {
            requestThread = Thread.currentThread();
            Bundle out = new Bundle();
            // Copies the request's "text" input to "echo" in a new output bundle; the first test
            // sends "hello" and expects "hello" back.
            out.putString("echo", event.bundleInput.getString("text"));
            // Answers with a result of the same type and result code -1, which Listener.onEcho
            // takes and the first test checks.
            Bus.sendResult(new BusEvent("ECHO", out, -1));
        }

        @BusEvent.EventTakerRequest("FAIL")
        public void fail(BusEvent event) {
            // The second test expects this exception to come back as a FAIL result with result
            // code -2 rather than escape the Bus.
            throw new IllegalStateException("refused");
        }
    }

    public static class Listener implements BusResultReceiver {
        /**
         * Collects ECHO and FAIL results in arrival order; waitFor polls its size until the
         * expected count is reached.
         */
        final List<BusEvent> typed = new CopyOnWriteArrayList<BusEvent>();
        volatile Thread resultThread;

        @BusEvent.EventTakerResult("ECHO")
        public void onEcho(BusEvent event) {
            resultThread = Thread.currentThread();
            typed.add(event);
        }

        @BusEvent.EventTakerResult("FAIL")
        public void onFail(BusEvent event) {
            typed.add(event);
        }
    }

    public static class Everything implements BusResultReceiver {
        final List<String> types = new CopyOnWriteArrayList<String>();

        /**
         * With no type given, the third test expects this method to receive results of every type,
         * here ONE and ECHO in the order sent.
         */
        @BusEvent.EventTakerResult
        public void onAny(BusEvent event) {
            types.add(event.type);
        }
    }

    public static class ServiceForRequests extends BusResultService {
        /**
         * Requests of type BY_SERVICE are expected to start this service with the event; the body
         * stays empty since the last test only checks that start.
         */
        @BusEvent.EventTakerRequest("BY_SERVICE")
        public void handle(BusEvent event) {
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Null because the tests only start this service and never bind to it.
            return null;
        }
    }

    /**
     * The suppression covers the raw Class array handed to initInstance.
     */
    @SuppressWarnings("unchecked")
    private Worker init() {
        Worker worker = new Worker();
        List<BusRequestReceiver> receivers = new ArrayList<BusRequestReceiver>(Arrays.asList(worker));
        Bus.initInstance(RuntimeEnvironment.getApplication(), new LoggerUtil(true), receivers,
                new Class[] {ServiceForRequests.class});
        return worker;
    }

    private static void waitFor(List<?> list, int size) throws InterruptedException {
        // Polls at most 200 times, 10 ms apart, about two seconds, idling the main looper each
        // round so results posted there are handled; on timeout it returns quietly and the
        // caller's size assertion fails.
        for (int i = 0; i < 200 && list.size() < size; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void requestRunsOffMainThreadAndResultReachesSubscriberOnItsLooper() throws Exception {
        Worker worker = init();
        Listener listener = new Listener();
        Bus.subscribe(listener);
        Bundle in = new Bundle();
        in.putString("text", "hello");
        Bus.sendRequest(new BusEvent("ECHO", in));
        waitFor(listener.typed, 1);

        assertEquals(1, listener.typed.size());
        assertEquals("hello", listener.typed.get(0).bundleOutput.getString("echo"));
        assertEquals(-1, listener.typed.get(0).resultCode);
        assertNotNull(worker.requestThread);
        // The request handler must run on a thread other than the main looper's, while the result
        // below must come back on the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), worker.requestThread);
        assertSame(Looper.getMainLooper().getThread(), listener.resultThread);
    }

    @Test
    public void throwingRequestComesBackAsErrorResultOfSameType() throws Exception {
        init();
        Listener listener = new Listener();
        Bus.subscribe(listener);
        Bus.sendRequest("FAIL");
        waitFor(listener.typed, 1);

        assertEquals(1, listener.typed.size());
        assertEquals("FAIL", listener.typed.get(0).type);
        // -2 marks the failure, against the -1 that Worker sends on success; the type stays FAIL
        // so Listener.onFail takes it.
        assertEquals(-2, listener.typed.get(0).resultCode);
    }

    @Test
    public void defaultMethodReceivesEveryEventAndUnsubscribedGetNothing() throws Exception {
        init();
        Everything everything = new Everything();
        Listener gone = new Listener();
        Bus.subscribe(everything);
        Bus.subscribe(gone);
        // gone is subscribed and then unsubscribed, so its ECHO method must not fire even though
        // an ECHO result is sent next.
        Bus.unSubscribe(gone);
        Bus.sendResult("ONE");
        Bus.sendResult(new BusEvent("ECHO", new Bundle(), -1));
        // Waits for both results; the assertion expects the types recorded in the same order they
        // were sent.
        waitFor(everything.types, 2);

        assertEquals(Arrays.asList("ONE", "ECHO"), everything.types);
        assertTrue(gone.typed.isEmpty());
    }

    @Test
    public void requestOfServiceTypeStartsThatServiceWithTheEvent() {
        init();
        Bundle in = new Bundle();
        in.putString("key", "value");
        // No Worker method takes BY_SERVICE; the type belongs to the registered service class, so
        // the request should start it.
        Bus.sendRequest(new BusEvent("BY_SERVICE", in));

        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(ServiceForRequests.class.getName(), started.getComponent().getClassName());
        // The event reaches the service as a parcelable extra under Bus.EVENT_FOR_SERVICE, with
        // its input bundle intact.
        BusEvent event = started.getParcelableExtra(Bus.EVENT_FOR_SERVICE);
        assertEquals("BY_SERVICE", event.type);
        assertEquals("value", event.bundleInput.getString("key"));
        // No second start: the one request starts the service exactly once.
        assertFalse(shadowOf(app).getNextStartedService() != null);
    }
}
