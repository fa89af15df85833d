/*
 * Exercises the buying path of a deal: its pricing list, the count screen that totals the chosen
 * options, and paying with a saved card. Each test runs against a StandInServer started fresh for
 * it. Screens are reached through DealsSteps, which signs in, opens the deals list and follows
 * each started intent to the next activity. Totals are read from the count screen's total_cost
 * view, and the purchase is checked in the server's stored state once the app's request has
 * arrived. The last test hands activity results back by hand through the shadows, since
 * Robolectric does not pass them between activities on its own.
 */
package com.ralbetor.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.ui.activity.AddPaymentInfoActivity;
import com.ralbetor.ui.activity.SelectCountActivity;
import com.ralbetor.ui.activity.ViatorTourGradesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import server.StandInServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class BuyDealTest {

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
    public void pricingListsTheOptionsAndCountsGiveTheTotalAndBackCloses() throws Exception {
        Activity home = DealsSteps.home("anna.guest@example.com", "guest123");
        Activity deal = DealsSteps.openDeal(DealsSteps.openDeals(home), "Breakfast at Cafe Lumen");
        deal.findViewById(R.id.pricing).performClick();
        // follow starts the activity the tap requested; settle lets the pricing rows load before
        // their texts are read.
        Activity pricing = TestSupport.follow(deal);
        TestSupport.settle(100);
        // Each option shows a name and two prices; the second one, $12.0 and $22.0, is the one the
        // count screen charges.
        assertEquals(Arrays.asList("Breakfast for one", "$18.0", "$12.0", "Breakfast for two", "$36.0", "$22.0"),
                TestSupport.texts(pricing.findViewById(R.id.recycler_view)));

        Activity count = DealsSteps.bookNow(pricing);
        assertTrue(count instanceof SelectCountActivity);
        // Row 0 gets count 2 and row 1 gets count 1, so the total is 2 × $12.00 + 1 × $22.00 =
        // $46.00.
        DealsSteps.chooseCount(count, 0, 2);
        DealsSteps.chooseCount(count, 1, 1);
        assertEquals("$46.00", ((android.widget.TextView) count.findViewById(R.id.total_cost)).getText().toString());

        // The queue is emptied first, so the check below sees only what the back tap started, not
        // intents left over from opening the screens.
        DealsSteps.clearStarted();
        DealsSteps.toolbarBack(count);
        assertTrue(count.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Back must close the count screen without moving on: either nothing was started, or what
        // was started is not the tour-grades screen.
        assertTrue(next == null || !next.getComponent().getClassName().equals(ViatorTourGradesActivity.class.getName()));
    }

    @Test
    public void typingAllThatAreLeftOfAnOptionIsKept() throws Exception {
        Activity home = DealsSteps.home("anna.guest@example.com", "guest123");
        Activity count = DealsSteps.bookNow(DealsSteps.openDeal(DealsSteps.openDeals(home), "Breakfast at Cafe Lumen"));
        View row = ((RecyclerView) count.findViewById(R.id.recycler_view)).getChildAt(0);
        row.findViewById(R.id.count_container).performClick();
        TestSupport.settle(100);
        // The popup's add_count entry lets the row's count be typed into select_count_text.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.add_count).performClick();
        // 50 breakfasts for one are left.
        ((EditText) row.findViewById(R.id.select_count_text)).setText("50");
        // The second tap on the row takes the typed 50, giving 50 × $12.00 = $600.00.
        row.findViewById(R.id.count_container).performClick();
        TestSupport.settle(100);
        assertEquals("$600.00", ((android.widget.TextView) count.findViewById(R.id.total_cost)).getText().toString());
    }

    @Test
    public void buyingWithASavedCardSendsEachOptionByItsCountAndClosesTheChain() throws Exception {
        // A saved card for user 101 is put on the server before sign-in, so the payment screen
        // lists exactly one card.
        Store.Card card = new Store.Card();
        card.id = 7001;
        card.userId = 101;
        card.type = "visa";
        card.number = "4111111111111111";
        card.name = "Anna Guest";
        card.expiration = "12/39";
        card.comment = "";
        mServer.getState().getCards().add(card);

        Activity home = DealsSteps.home("anna.guest@example.com", "guest123");
        Activity deals = DealsSteps.openDeals(home);
        Activity deal = DealsSteps.openDeal(deals, "Breakfast at Cafe Lumen");
        Activity count = DealsSteps.bookNow(deal);
        DealsSteps.chooseCount(count, 0, 2);
        DealsSteps.chooseCount(count, 1, 1);
        DealsSteps.clearStarted();
        // select_card opens the payment screen to pay for the counts chosen above.
        count.findViewById(R.id.select_card).performClick();
        Activity payment = TestSupport.follow(count);
        assertTrue(payment instanceof AddPaymentInfoActivity);

        DealsSteps.cards(payment, 1).getChildAt(0).performClick();
        // The dialog shows the deal, the $46.00 total of the counts above, and the card's type
        // with its last four digits.
        assertTrue(DealsSteps.dialogTexts().contains("Buy Breakfast at Cafe Lumen for $46.00 with visa **** **** **** 1111?"));
        DealsSteps.tap(DialogInterface.BUTTON_POSITIVE);
        // The purchase request does not finish on the test thread, so the server's purchase list
        // is polled until it holds one.
        TestSupport.waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !mServer.getState().getPurchases().isEmpty();
            }
        });
        // Lets the reply reach the main thread, so the confirmation dialog is shown before its
        // texts are read.
        TestSupport.settle(300);
        Store.Purchase purchase = mServer.getState().getPurchases().get(0);
        assertEquals(7001, purchase.cardId);
        // A purchase maps each option id to its count: option 3011 got 2 and option 3012 got 1,
        // matching rows 0 and 1.
        assertEquals(Integer.valueOf(2), purchase.options.get(3011L));
        assertEquals(Integer.valueOf(1), purchase.options.get(3012L));

        assertEquals(Arrays.asList("Thank you", "Your purchase is complete.", "OK"), DealsSteps.dialogTexts());
        DealsSteps.tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(payment.isFinishing());
        // RESULT_OK tells the opener that the purchase went through.
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        // Each screen of the chain hands the result to the one that opened it.
        shadowOf(count).receiveResult(payment.getIntent(), Activity.RESULT_OK, new Intent());
        assertTrue(count.isFinishing());
        // The count screen's own result code is passed on, so the deal screen closes only because
        // the count screen reported success.
        shadowOf(deal).receiveResult(count.getIntent(), shadowOf(count).getResultCode(), new Intent());
        assertTrue(deal.isFinishing());
        // The chain stops at the deals list, which stays open after a purchase.
        assertFalse(deals.isFinishing());
    }
}
