package com.ralbetor.tours;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.data.collection.PaymentMethodsCollection;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.ui.activity.LaunchActivity;
import com.ralbetor.ui.fragment.offer.SelectDateFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import server.StandInServer;
import server.Store;

/**
 * Steps the tour tests share: Anna with a saved card signed in, the app started, the deals screen
 * opened from home once the tour catalogue and the card list are in, and the booking steps.
 */
final class TourSteps {

    private TourSteps() {
    }


    static ActivityController<Activity> openDeals(StandInServer server) throws Exception {
        return openDeals(server, true);
    }

    static ActivityController<Activity> openDeals(StandInServer server, final boolean withCard) throws Exception {
        TestSupport.freshProcess();
        Store.Card card = new Store.Card();
        card.id = 900;
        card.userId = 101;
        card.type = "visa";
        card.number = "4111111111111111";
        card.name = "Anna Guest";
        card.expiration = "12/30";
        card.comment = "";
        if (withCard) {
            server.getState().getCards().add(card);
        }
        TestSupport.signIn("anna.guest@example.com", "guest123");
        Activity home = TestSupport.follow(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainPreferences.getViatorCategoriesDownloaded() && MainPreferences.getViatorLocationsDownloaded()
                        && PaymentMethodsCollection.getInstance().getMethods() != null;
            }
        });
        home.findViewById(R.id.offers_container_btn).performClick();
        return next(home);
    }

    /** The deals screen's Food & Drink page → its filter screen, the deals screen stopped behind it. */
    static ActivityController<Activity> openFilter(ActivityController<Activity> deals) throws Exception {
        waitText(deals.get(), "Food & Drink");
        tap(deals.get(), "Food & Drink");
        waitText(deals.get(), "Food Tour");
        deals.get().findViewById(R.id.filter).performClick();
        ActivityController<Activity> filter = next(deals.get());
        deals.pause().stop();
        return filter;
    }

    /** Back from the filter screen: the deals screen comes up again. */
    static void closeFilter(ActivityController<Activity> filter, ActivityController<Activity> deals) {
        filter.get().onBackPressed();
        filter.pause().stop().destroy();
        deals.restart().resume();
    }

    /** Deals → the category's tab → the tour's row → its preview. */
    static Activity openTour(StandInServer server, String tab, String title) throws Exception {
        return openTour(server, tab, title, true);
    }

    static Activity openTour(StandInServer server, String tab, String title, boolean withCard) throws Exception {
        Activity deals = openDeals(server, withCard).get();
        waitText(deals, tab);
        tap(deals, tab);
        waitText(deals, title);
        tap(deals, title);
        return next(deals).get();
    }

    /** Preview → "book now" → the grade tapped → its dates → the date screen. */
    static Activity pickGrade(Activity preview, String grade) throws Exception {
        preview.findViewById(R.id.book_now).performClick();
        Activity grades = next(preview).get();
        waitText(grades, grade);
        tap(grades, grade);
        return nextWhenStarted(grades).get();
    }

    /** The day picked in the calendar, then "continue" (prices are fetched first). */
    static void pickDate(Activity selectDate, LocalDate day) throws Exception {
        SelectDateFragment fragment = (SelectDateFragment) ((android.support.v4.app.FragmentActivity) selectDate)
                .getSupportFragmentManager().getFragments().get(0);
        fragment.onSelectedDayChange((android.widget.CalendarView) selectDate.findViewById(R.id.calendar),
                day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        selectDate.findViewById(R.id.continue_container).performClick();
    }

    /** One traveller of the band: its row opens the count popup, where "1" is tapped. */
    static void oneTraveller(Activity selectCount, String band) throws Exception {
        final View popup = countPopup(selectCount, band);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(popup, "1") != null;
            }
        });
        tap(popup, "1");
    }

    /** The band's row tapped: the count popup it opens. */
    static View countPopup(Activity selectCount, String band) throws Exception {
        waitText(selectCount, band);
        tap(selectCount, band);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Through grade and date to the travellers screen, with one adult chosen. */
    static Activity toTravellers(StandInServer server, String tab, String title, String grade, LocalDate day) throws Exception {
        Activity selectDate = pickGrade(openTour(server, tab, title), grade);
        pickDate(selectDate, day);
        Activity selectCount = nextWhenStarted(selectDate).get();
        oneTraveller(selectCount, "Adult (18");
        return selectCount;
    }

    /** The food tour's standard grade, then "continue" on the day the calendar opens on. */
    static Activity foodTourTravellersToday(StandInServer server) throws Exception {
        Activity selectDate = pickGrade(openTour(server, "Food & Drink", "Food Tour"), "Standard");
        selectDate.findViewById(R.id.continue_container).performClick();
        return nextWhenStarted(selectDate).get();
    }

    /** Through grade, date and one adult to the booking questions. */
    static Activity toQuestions(StandInServer server, String tab, String title, String grade, LocalDate day) throws Exception {
        Activity selectCount = toTravellers(server, tab, title, grade, day);
        selectCount.findViewById(R.id.select_card).performClick();
        return next(selectCount).get();
    }

    /** The country picker opened from a guest's form, the country tapped and handed back. */
    static void pickCountry(Activity guests, View form, String name) throws Exception {
        form.findViewById(R.id.select_country).performClick();
        Intent request = TestSupport.peekScreen();
        Activity countries = next(guests).get();
        waitText(countries, name);
        ListView list = (ListView) countries.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), name) != null) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                break;
            }
        }
        shadowOf(guests).receiveResult(request, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
    }

    /** Each guest's form filled (Canada, Anna Guest) and handed on to the order summary. */
    static Activity guestToSummary(Activity guests) throws Exception {
        ViewGroup forms = (ViewGroup) guests.findViewById(R.id.guest_info_container);
        for (int i = 0; i < forms.getChildCount(); i++) {
            View form = forms.getChildAt(i);
            pickCountry(guests, form, "Canada");
            ((EditText) form.findViewById(R.id.first_name)).setText("Anna");
            ((EditText) form.findViewById(R.id.surname)).setText("Guest");
            ((EditText) form.findViewById(R.id.phone)).setText("5550100");
        }
        guests.findViewById(R.id.continue_container).performClick();
        return next(guests).get();
    }

    /** A weekday the tour runs on (day offsets from today, as in the seed). */
    static LocalDate weekday(int... offsets) {
        for (int offset : offsets) {
            LocalDate day = LocalDate.now().plusDays(offset);
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                return day;
            }
        }
        throw new AssertionError("no weekday");
    }

    /** Builds and shows the screen started last, keeping its controller for later steps. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> next(Activity from) throws Exception {
        Intent intent = TestSupport.nextScreen();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (ActivityController<Activity>) Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits until the screen starts its next one (after a server answer), then shows it. */
    static ActivityController<Activity> nextWhenStarted(final Activity from) throws Exception {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.peekScreen() != null;
            }
        });
        return next(from);
    }

    static void waitText(final Activity activity, final String text) throws Exception {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(activity.getWindow().getDecorView(), text) != null;
            }
        });
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /**
     * Clicks the view that handles taps on the text shown (one that starts with it: debug builds
     * add to some titles), the text itself or the row holding it.
     */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on the screen");
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
