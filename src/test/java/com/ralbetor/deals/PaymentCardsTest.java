/*
 * Drives the payment screen opened from the navigation drawer through a refused card add, an
 * accepted one, a card scan and a card delete. Each step is checked both in the views and in the
 * StandInServer's stored cards. The type helper fills the four form fields and taps add_card.
 * DealsSteps.cards polls until the list shows a given number of cards, and that is how the test
 * waits for each server reply. Each step leaves the server state that the next one builds on, so
 * their order matters.
 */
package com.ralbetor.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.ui.activity.AddPaymentInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentCardsTest {

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(mServer);
    }

    /**
     * Fills the card form and taps add; settle lets the tap's work reach the main thread before
     * the caller checks anything.
     */
    private void type(Activity payment, String number, String name, String cvc, String expiry) throws Exception {
        ((EditText) payment.findViewById(R.id.credit_card_number)).setText(number);
        ((EditText) payment.findViewById(R.id.credit_card_name)).setText(name);
        ((EditText) payment.findViewById(R.id.cvc)).setText(cvc);
        ((EditText) payment.findViewById(R.id.expires_date)).setText(expiry);
        payment.findViewById(R.id.add_card).performClick();
        TestSupport.settle(100);
    }

    @Test
    public void cardsAreListedAddedScannedAndDeleted() throws Exception {
        FragmentActivity home = (FragmentActivity) DealsSteps.home("anna.guest@example.com", "guest123");
        ListView drawer = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView().findViewById(R.id.list);
        // Position 4 with id 4 opens the payment screen; the row view is built from the drawer's
        // adapter.
        drawer.performItemClick(drawer.getAdapter().getView(4, null, drawer), 4, 4);
        Activity payment = TestSupport.follow(home);
        assertTrue(payment instanceof AddPaymentInfoActivity);
        // Waiting for zero cards means the server's empty list has been shown, and with no card
        // the add form is open.
        DealsSteps.cards(payment, 0);
        // No card yet: the form to add one is open.
        assertEquals(View.VISIBLE, payment.findViewById(R.id.info_container).getVisibility());

        // A month past 12 is held at 12 by the form; the server refuses the expired card.
        type(payment, "4242424242424242", "Anna Guest", "123", "1321");
        // The typed 1321 starts with month 13, which the form holds at 12, so the field reads
        // 12/21.
        assertEquals("12/21", ((EditText) payment.findViewById(R.id.expires_date)).getText().toString());
        // The refusal comes from the server, so the test waits for the addCard request before
        // looking for the error dialog.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.lastRequest("payment/addCard") != null;
            }
        });
        TestSupport.settle(300);
        assertTrue(DealsSteps.dialogTexts().contains("Could not add the card"));
        DealsSteps.tap(DialogInterface.BUTTON_POSITIVE);
        // The refused card left nothing stored on the server.
        assertTrue(mServer.getState().getCards().isEmpty());

        // 1239 gives 12/39, an expiry the server accepts, so the list grows to one card.
        type(payment, "4242424242424242", "Anna Guest", "123", "1239");
        RecyclerView cards = DealsSteps.cards(payment, 1);
        assertEquals("The card has been added", ShadowToast.getTextOfLatestToast());
        // The row shows its delete button and the number masked down to its last four digits.
        assertEquals(Arrays.asList("Delete", "**** **** **** 4242"), TestSupport.texts(cards));
        assertEquals("Anna Guest", mServer.getState().getCards().get(0).name);

        // Camera permission is granted first, so the scan tap starts the scanner activity instead
        // of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DealsSteps.clearStarted();
        payment.findViewById(R.id.scan_card).performClick();
        Intent scan = shadowOf(payment).getNextStartedActivityForResult().intent;
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        Intent result = new Intent().putExtra("io.card.payment.scanResult", new CreditCard("5555555555554444", 7, 2031, "456", null, null));
        // The scanner's result is handed back by hand; with this result code the form is still
        // filled from the scanResult extra.
        shadowOf(payment).receiveResult(scan, CardIOActivity.RESULT_SCAN_SUPPRESSED, result);
        TestSupport.settle(100);
        // The scan fills the number and CVC and turns month 7 of 2031 into 07/31, while the typed
        // name stays in place.
        assertEquals(Arrays.asList("5555555555554444", "Anna Guest", "07/31", "456", "Add card"),
                TestSupport.texts(payment.findViewById(R.id.info_container)));

        cards.getChildAt(0).findViewById(R.id.delete).performClick();
        // The confirmation names the card's type and its masked number.
        assertTrue(DealsSteps.dialogTexts().contains("Delete the visa card **** **** **** 4242?"));
        DealsSteps.tap(DialogInterface.BUTTON_POSITIVE);
        // The test waits until the list is empty again, then checks that the server deleted the
        // card too.
        DealsSteps.cards(payment, 0);
        assertTrue(mServer.getState().getCards().isEmpty());
    }
}
