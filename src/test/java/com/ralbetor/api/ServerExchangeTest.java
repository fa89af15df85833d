/*
 * Tests the HTTP layer through the app's Bus against a fresh StandInServer. The search test signs
 * in, subscribes a Results receiver and sends a reservation search. Once a result event arrives,
 * it checks the parameters the server recorded and the reservations parsed from the answer. The
 * error test sends a SIGN_IN request with a wrong password and checks that the result carries the
 * exception for that error and that no token is saved.
 */
package com.ralbetor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.RalbetorApplication;
import com.ralbetor.TestSupport;
import com.ralbetor.api.exception.InvalidUserNameOrPassException;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.processor.data.SignInInfo;
import com.ralbetor.utils.bus.BusEventWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StandInServer;

/**
 * The HTTP layer end to end: a processor's request reaches the server stand-in with token, api_key
 * and its parameters, its answer is parsed, and an error answer comes back as its exception.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerExchangeTest {

    private StandInServer mServer;

    public static class Results implements BusResultReceiver {
        /**
         * A thread-safe list, since the waiting test reads it while results are being delivered.
         */
        final List<BusEvent> events = new CopyOnWriteArrayList<BusEvent>();

        @BusEvent.EventTakerResult("SEARCH_RESERVATION")
        public void onSearch(BusEvent event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(mServer);
    }

    /**
     * True once at least one result event has arrived.
     */
    private static Callable<Boolean> hasOne(final Results results) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.events.isEmpty();
            }
        };
    }

    @Test
    public void requestCarriesTokenKeyAndParametersAndItsAnswerIsParsed() throws Exception {
        TestSupport.signIn("anna.guest@example.com", "guest123");
        Results results = new Results();
        Bus.subscribe(results);
        BusEventWrapper.sendEventSearchReservation("RB7788");
        TestSupport.waitUntil(hasOne(results));

        // The server records each request's parameters as lists of values, and each checked key
        // must hold exactly one value.
        Map<String, List<String>> sent = mServer.lastRequest("reservation/search");
        assertEquals(Arrays.asList(MainPreferences.getToken()), sent.get("token"));
        assertEquals(Arrays.asList(RalbetorApplication.getInstance().getApiKey()), sent.get("api_key"));
        assertEquals(Arrays.asList("RB7788"), sent.get("query"));

        BusEvent result = results.events.get(0);
        assertEquals(-1, result.resultCode);
        // The parsed reservations come back in the result bundle under "array", and one match for
        // the query is expected.
        ArrayList<Reservation> found = result.bundleOutput.getParcelableArrayList("array");
        assertEquals(1, found.size());
        assertEquals(5004L, found.get(0).getServerId());
    }

    @Test
    public void errorAnswerComesBackAsTheExceptionOfItsCode() throws Exception {
        final TestSupport.SignInResult signIn = new TestSupport.SignInResult();
        Bus.subscribe(signIn);
        Bus.sendRequest("SIGN_IN", "sign_in_info", new SignInInfo("anna.guest@example.com", "wrong"));
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The code starts at 0, so the wait ends once any result code is set.
                return signIn.code != 0;
            }
        });

        assertEquals(-2, signIn.code);
        assertTrue(signIn.exception instanceof InvalidUserNameOrPassException);
        assertTrue(MainPreferences.getToken() == null || MainPreferences.getToken().isEmpty());
    }
}
