package com.ralbetor.deals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.ui.activity.LaunchActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Steps the deals tests share: the home screen of a signed-in guest, and the deals list it opens.
 */
final class DealsSteps {

    private DealsSteps() {
    }


    /** Signs in, starts the app at LaunchActivity and follows it to the home screen. */
    static Activity home(String email, String password) throws Exception {
        TestSupport.freshProcess();
        TestSupport.signIn(email, password);
        return restart();
    }

    /** Starts the app again at LaunchActivity, as a new process, and follows it to the home screen. */
    static Activity restart() throws Exception {
        TestSupport.freshProcess();
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        return TestSupport.follow(launch);
    }

    /** Waits until the home screen has loaded the deals near the stay, taps "deals" and opens the list. */
    static Activity openDeals(Activity home) throws Exception {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RuntimeStateManager.getInstance().isOffersLoaded();
            }
        });
        home.findViewById(R.id.offers_container_btn).performClick();
        final Activity deals = TestSupport.follow(home);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) deals.findViewById(R.id.list);
                return list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 2;
            }
        });
        return deals;
    }

    /** Taps the deals list row that shows the given name and opens the deal's details. */
    static Activity openDeal(Activity deals, String name) throws Exception {
        ListView list = (ListView) deals.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (TestSupport.texts(row).contains(name)) {
                list.performItemClick(row, i, 0);
                return TestSupport.follow(deals);
            }
        }
        throw new AssertionError("no deal " + name);
    }

    /** From the deal's details, taps "book now" and opens the count screen. */
    static Activity bookNow(Activity deal) throws Exception {
        deal.findViewById(R.id.book_now).performClick();
        Activity count = TestSupport.follow(deal);
        TestSupport.settle(100);
        return count;
    }

    /** Taps the count of the option in the given row and picks the count from the popup. */
    static void chooseCount(Activity count, int row, int value) throws Exception {
        RecyclerView rows = (RecyclerView) count.findViewById(R.id.recycler_view);
        rows.getChildAt(row).findViewById(R.id.count_container).performClick();
        TestSupport.settle(100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView counts = (RecyclerView) popup.getContentView().findViewById(R.id.recycler_view);
        counts.getChildAt(value).performClick();
        TestSupport.settle(100);
    }

    /** The latest dialog's texts, and a tap on one of its buttons (DialogInterface.BUTTON_...). */
    static List<String> dialogTexts() throws Exception {
        TestSupport.settle(100);
        return TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static void tap(int which) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        TestSupport.settle(100);
    }

    /** Forgets what was started so far, so the next started intent is the one of the next tap. */
    static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** Waits until the payment screen shows the cards the server listed. */
    static RecyclerView cards(final Activity payment, final int count) throws Exception {
        final RecyclerView cards = (RecyclerView) payment.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards.getVisibility() == View.VISIBLE && cards.getAdapter().getItemCount() == count;
            }
        });
        TestSupport.settle(100);
        return cards;
    }

    /** Taps the toolbar's back (navigation) button. */
    static void toolbarBack(Activity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }
}
