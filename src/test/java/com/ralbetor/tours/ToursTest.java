package com.ralbetor.tours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.data.entity.BuyOfferInfo;
import com.ralbetor.ui.activity.AddPaymentInfoActivity;
import com.ralbetor.ui.activity.FindOfferActivity;
import com.ralbetor.ui.activity.SelectDateActivity;
import com.ralbetor.ui.activity.ViatorGuestsInfoActivity;
import com.ralbetor.ui.activity.ViatorOrderSummaryActivity;
import com.ralbetor.ui.activity.ViatorQuestionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import server.StandInServer;
import server.Store;

/**
 * The tour jobs, each from the start for a signed-in guest through the real screens against the
 * server stand-in: categories, search, filter, preview, reviews, grades and dates, prices,
 * travellers, questions, guests, order summary and purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class ToursTest {

    /**
     * Set by setUp before every test and stopped in tearDown; sent and buy both read from it, so
     * it is the one source of truth for what the app sent.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    /**
     * Gives the first value of key in the most recent request on path, so an assertion on it
     * checks only the latest call, e.g. the list request made after the last tab tap or filter
     * change.
     */
    private String sent(String path, String key) {
        return server.lastRequest(path).get(key).get(0);
    }

    @Test
    public void categoryTabsListTheToursOfEachCategory() throws Exception {
        Activity deals = TourSteps.openDeals(server).get();
        // Waiting for the tab text first means the find button is checked only after the
        // categories are on screen.
        TourSteps.waitText(deals, "Food & Drink");
        assertEquals(View.VISIBLE, deals.findViewById(R.id.find).getVisibility());
        TourSteps.tap(deals, "Food & Drink");
        TourSteps.waitText(deals, "Food Tour");
        assertEquals(View.VISIBLE, deals.findViewById(R.id.filter).getVisibility());
        // The Food & Drink tap causes a new offers/list request, and these two checks read that
        // request's category and destination.
        assertEquals("2", sent("offers/list", "categoryId"));
        assertEquals("77", sent("offers/list", "destinationId"));
    }

    @Test
    public void searchFindsToursByText() throws Exception {
        Activity deals = TourSteps.openDeals(server).get();
        TourSteps.waitText(deals, "Food & Drink");
        deals.findViewById(R.id.find).performClick();
        Activity find = TourSteps.next(deals).get();
        // The find button's click starts FindOfferActivity, which next() hands back as the live
        // screen.
        assertTrue(find instanceof FindOfferActivity);
        EditText text = (EditText) find.findViewById(R.id.search_text);
        text.setText("market");
        // Fires the keyboard's search action, the path the screen takes to run the query, since
        // setText alone only changes the field.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TourSteps.waitText(find, "Food Tour");
        // The shown texts are joined by toString, so contains matches any substring; London Walk
        // being absent shows that the results were narrowed by the query.
        assertFalse(TestSupport.texts(find.getWindow().getDecorView()).toString().contains("London Walk"));
        assertEquals("market", sent("offers/search", "query"));
    }

    @Test
    public void aSearchTheServerRefusesEndsInTheEmptyState() throws Exception {
        Activity deals = TourSteps.openDeals(server).get();
        TourSteps.waitText(deals, "Food & Drink");
        deals.findViewById(R.id.find).performClick();
        final Activity find = TourSteps.next(deals).get();
        // Nothing typed: the server answers that the query is missing.
        ((EditText) find.findViewById(R.id.search_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The empty state is only final once the request has ended, so the test waits for the
        // progress view to be GONE before checking it.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find.findViewById(R.id.progress).getVisibility() == View.GONE;
            }
        });
        // On the find screen the view with id no_reviews serves as the empty state shown after the
        // refused search.
        assertEquals(View.VISIBLE, find.findViewById(R.id.no_reviews).getVisibility());
    }

    @Test
    public void locationSearchInTheFilterStillWorksAfterTheScreenTurns() throws Exception {
        // recreate tears down the filter screen and builds a new one as on a rotation; the new
        // instance must be taken from the controller, since the old one is destroyed.
        ActivityController<Activity> filterController = TourSteps.openFilter(TourSteps.openDeals(server));
        filterController.recreate();
        final Activity filter = filterController.get();
        TourSteps.tap(filter, "Tours near me");
        // London [77] shows that the location list loaded before any text is typed.
        TourSteps.waitText(filter, "London [77]");
        ((EditText) filter.findViewById(R.id.search_text)).setText("Par");
        // Typing Par must replace the list, so the wait ends once London [77] is gone; a screen
        // that lost its search after recreation would never reach that point.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !TestSupport.texts(filter.getWindow().getDecorView()).contains("London [77]");
            }
        });
    }

    @Test
    public void typeAndLocationChosenInTheFilterApplyToTheList() throws Exception {
        // The deals controller is kept so closeFilter can hand the filter's result back to the
        // same deals screen.
        ActivityController<Activity> dealsController = TourSteps.openDeals(server);
        Activity deals = dealsController.get();
        ActivityController<Activity> filterController = TourSteps.openFilter(dealsController);
        Activity filter = filterController.get();
        TourSteps.tap(filter, "Tour types");
        TourSteps.waitText(filter, "Tours & Sightseeing");
        TourSteps.tap(filter, "Tours & Sightseeing");
        // settle gives the tap time to reach the list before the row's selected mark is read.
        TestSupport.settle(200);
        // The check reads the first row, where the test expects the tapped type to be.
        View typeRow = ((android.support.v7.widget.RecyclerView) filter.findViewById(R.id.recycler_view_tour_types)).getChildAt(0);
        assertEquals(View.VISIBLE, typeRow.findViewById(R.id.selected).getVisibility());
        TourSteps.tap(filter, "Tours near me");
        ((EditText) filter.findViewById(R.id.search_text)).setText("Par");
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !TestSupport.texts(filter.getWindow().getDecorView()).contains("London [77]");
            }
        });
        // Paris [479] appears only after the Par search, and its id is the destinationId checked
        // at the end.
        TourSteps.tap(filter, "Paris [479]");
        TestSupport.settle(200);
        View row = ((android.support.v7.widget.RecyclerView) filter.findViewById(R.id.recycler_view_tours_near_me)).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.selected).getVisibility());
        // Closing the filter through both controllers returns the choices to the deals screen,
        // which then reloads its list.
        TourSteps.closeFilter(filterController, dealsController);
        TourSteps.waitText(deals, "Seine Cruise");
        assertFalse(TestSupport.texts(deals.getWindow().getDecorView()).toString().contains("London Walk"));
        // With a type chosen, the deals pager is expected on its second page, index 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) deals.findViewById(R.id.viewPager)).getCurrentItem());
        // The last list request must carry Paris's id, not London's 77 seen before the filter.
        assertEquals("479", sent("offers/list", "destinationId"));
    }

    @Test
    public void dealsOnlyInTheFilterDropsToursNotOnSale() throws Exception {
        ActivityController<Activity> dealsController = TourSteps.openDeals(server);
        final Activity deals = dealsController.get();
        ActivityController<Activity> filterController = TourSteps.openFilter(dealsController);
        TourSteps.tap(filterController.get(), "Deals only");
        // The tap on Deals only must flip the switch before the filter is closed.
        assertTrue(((Switch) filterController.get().findViewById(R.id.switch_deals_only)).isChecked());
        TourSteps.closeFilter(filterController, dealsController);
        // London Walk is on the Food & Drink page too, and not on sale.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Joining the texts with toString lets contains match the tour titles as
                // substrings of the whole screen.
                String shown = TestSupport.texts(deals.getWindow().getDecorView()).toString();
                return shown.contains("Food Tour") && !shown.contains("London Walk");
            }
        });
        // The list request carries the switch as the string true.
        assertEquals("true", sent("offers/list", "dealsOnly"));
    }

    @Test
    public void previewShowsTheTourDetailsFromTheServer() throws Exception {
        Activity preview = TourSteps.openTour(server, "Tours & Sightseeing", "London Walk");
        TourSteps.waitText(preview, "St Paul's Cathedral steps");
        // All four preview texts must be shown together, so one missing server field fails the
        // test.
        assertTrue(TestSupport.texts(preview.getWindow().getDecorView()).containsAll(
                Arrays.asList("Historic London Walk", "Daily", "Ends at the Tower of London", "Printed or mobile voucher")));
        // The preview request names the tour by its code T100 under the key code.
        assertEquals("T100", sent("offers/view", "code"));
    }

    @Test
    public void bookingWithoutASavedCardOffersToAddOne() throws Exception {
        Activity preview = TourSteps.openTour(server, "Tours & Sightseeing", "London Walk", false);
        preview.findViewById(R.id.book_now).performClick();
        TestSupport.settle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(200);
        // peekScreen gives the next started screen's intent, so the check is on its class name
        // rather than on a running activity.
        assertEquals(AddPaymentInfoActivity.class.getName(), TestSupport.peekScreen().getComponent().getClassName());
    }

    @Test
    public void reviewsOfTheTourAreListed() throws Exception {
        Activity preview = TourSteps.openTour(server, "Tours & Sightseeing", "London Walk");
        preview.findViewById(R.id.review_container).performClick();
        Activity reviews = TourSteps.next(preview).get();
        TourSteps.waitText(reviews, "Rainy day.");
        // Reviews are asked for with the same code T100 as the preview.
        assertEquals("T100", sent("offers/reviews", "code"));
    }

    @Test
    public void gradeTappedFetchesItsDatesAndOpensTheDatePicker() throws Exception {
        Activity preview = TourSteps.openTour(server, "Tours & Sightseeing", "London Walk");
        Activity selectDate = TourSteps.pickGrade(preview, "Evening walk");
        assertTrue(selectDate instanceof SelectDateActivity);
        // The grade tapped travels to the date picker inside the buy_offer_info extra, where
        // Evening walk becomes grade code EVENING.
        BuyOfferInfo info = selectDate.getIntent().getParcelableExtra("buy_offer_info");
        assertEquals("EVENING", info.getTourGradeEntity().gradeCode);
        // The dates request names the tour under productCode, not code as the preview and reviews
        // do.
        assertEquals("T100", sent("offers/availabilityDates", "productCode"));
    }

    @Test
    public void pickedDateGetsItsPricesAndGoesOnToTravellers() throws Exception {
        LocalDate day = TourSteps.weekday(1, 2, 3, 4, 5, 6, 7);
        Activity selectDate = TourSteps.pickGrade(TourSteps.openTour(server, "Tours & Sightseeing", "London Walk"), "Evening walk");
        TourSteps.pickDate(selectDate, day);
        Activity selectCount = TourSteps.nextWhenStarted(selectDate).get();
        BuyOfferInfo info = selectCount.getIntent().getParcelableExtra("buy_offer_info");
        // The date is held as a string that LocalDate.parse reads back to the picked day, and that
        // same string is sent as bookingDate.
        assertEquals(day, LocalDate.parse(info.getBuyDate()));
        assertEquals(info.getBuyDate(), sent("offers/prices", "bookingDate"));
        assertEquals("EVENING", sent("offers/prices", "tourGradeCode"));
    }

    @Test
    public void travellersPerAgeBandGoOnToTheQuestions() throws Exception {
        LocalDate day = TourSteps.weekday(1, 2, 3, 4, 5, 6, 7);
        Activity questions = TourSteps.toQuestions(server, "Tours & Sightseeing", "London Walk", "Evening walk", day);
        BuyOfferInfo info = questions.getIntent().getParcelableExtra("buy_offer_info");
        // One traveller was chosen, so the counts map holds a single entry: key 1 with count 1.
        assertEquals(Collections.singletonMap(1, 1), info.getAgeCounts());
        TourSteps.waitText(questions, "Where do you stay?");
    }

    @Test
    public void backFromTravellersReopensTheGradesWhoseContinueGoesOn() throws Exception {
        LocalDate day = TourSteps.weekday(1, 2, 3, 4, 5, 6, 7);
        Activity selectCount = TourSteps.toTravellers(server, "Tours & Sightseeing", "London Walk", "Evening walk", day);
        // Back from the travellers screen leads to the grades screen, taken with next().
        selectCount.onBackPressed();
        Activity grades = TourSteps.next(selectCount).get();
        View next = grades.findViewById(R.id.continue_container);
        // The grades screen comes back with continue shown, so the earlier choices must still be
        // held.
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        Activity questions = TourSteps.next(grades).get();
        assertTrue(questions instanceof ViatorQuestionsActivity);
        BuyOfferInfo info = questions.getIntent().getParcelableExtra("buy_offer_info");
        // Count and date picked before going back must survive the return to the grades screen.
        assertEquals(Collections.singletonMap(1, 1), info.getAgeCounts());
        assertEquals(day, LocalDate.parse(info.getBuyDate()));
    }

    @Test
    public void tourWithoutQuestionsGoesStraightOn() throws Exception {
        LocalDate day = TourSteps.weekday(2, 4, 6, 9, 11, 13);
        Activity questions = TourSteps.toQuestions(server, "Food & Drink", "Food Tour", "Standard", day);
        // The Food Tour has no questions, so continue moves on without any answer typed.
        questions.findViewById(R.id.continue_container).performClick();
        assertTrue(TourSteps.next(questions).get() instanceof ViatorGuestsInfoActivity);
    }

    @Test
    public void guestDetailsWithTheCountryPickedGoOnToTheSummary() throws Exception {
        LocalDate day = TourSteps.weekday(2, 4, 6, 9, 11, 13);
        Activity questions = TourSteps.toQuestions(server, "Food & Drink", "Food Tour", "Standard", day);
        questions.findViewById(R.id.continue_container).performClick();
        Activity guests = TourSteps.next(questions).get();
        // guestToSummary fills in the guest and picks a country, and the summary's extra must
        // carry dial code +1 and first name Anna.
        Activity summary = TourSteps.guestToSummary(guests);
        assertTrue(summary instanceof ViatorOrderSummaryActivity);
        BuyOfferInfo info = summary.getIntent().getParcelableExtra("buy_offer_info");
        assertEquals("+1", info.getGuestInfos().get(0).getCountry().dialCode);
        assertEquals("Anna", info.getGuestInfos().get(0).getFirstName());
    }

    @Test
    public void summaryPricesOnTheServerAndBuyPurchasesWithTheFirstCard() throws Exception {
        LocalDate day = TourSteps.weekday(1, 2, 3, 4, 5, 6, 7);
        Activity questions = TourSteps.toQuestions(server, "Tours & Sightseeing", "London Walk", "Evening walk", day);
        questions.findViewById(R.id.continue_container).performClick();
        // With no answer typed, continue must start nothing, so peekScreen is still null.
        assertEquals("continue waits for the answer", null, TestSupport.peekScreen());
        ((EditText) questions.findViewById(R.id.answer)).setText("Hotel Alpha");
        questions.findViewById(R.id.continue_container).performClick();
        Activity guests = TourSteps.next(questions).get();
        Activity summary = TourSteps.guestToSummary(guests);
        // USD 30.00 is the server's price for one traveller on this grade and date; buying before
        // it shows could send no total.
        TourSteps.waitText(summary, "USD 30.00");
        Store.Purchase purchase = buy(summary);
        // The purchase is expected to use the first saved card, whose id is 900.
        assertEquals(900, purchase.cardId);
        assertEquals("T100", purchase.productCode);
        assertEquals("EVENING", purchase.tourGradeCode);
        assertEquals(day.toString(), purchase.travelDate);
        assertEquals(Collections.singletonList("1"), purchase.bandIds);
        // Each answer goes to the server as an id, a colon and the typed text.
        assertEquals(Collections.singletonList("1:Hotel Alpha"), purchase.answers);
        // The total is a double, so it is compared within 0.001.
        assertEquals(30.0, purchase.total, 0.001);
    }

    @Test
    public void twoAdultsTypedAndAChildBookedOnTheDayTheCalendarOpensOn() throws Exception {
        Activity selectCount = TourSteps.foodTourTravellersToday(server);
        // Bands are found by the start of their label, here Adult (18.
        TourSteps.oneTraveller(selectCount, "Adult (18");
        // More in the band's count popup opens the field where a count is typed.
        TourSteps.tap(TourSteps.countPopup(selectCount, "Adult (18"), "More");
        ((EditText) selectCount.findViewById(R.id.select_count_text)).setText("2");
        TourSteps.tap(selectCount, "Adult (18");
        TourSteps.oneTraveller(selectCount, "Child (8");
        // The field still reads 2 after the child band is chosen, showing the typed adult count
        // was kept.
        assertEquals("2", ((EditText) selectCount.findViewById(R.id.select_count_text)).getText().toString());
        selectCount.findViewById(R.id.select_card).performClick();
        Activity questions = TourSteps.next(selectCount).get();
        questions.findViewById(R.id.continue_container).performClick();
        Activity summary = TourSteps.guestToSummary(TourSteps.next(questions).get());
        // Two adults and one child give USD 170.00, the total the purchase must carry.
        TourSteps.waitText(summary, "USD 170.00");
        Store.Purchase purchase = buy(summary);
        // No date was picked, so the travel date is the day the calendar opened on, today.
        assertEquals(LocalDate.now().toString(), purchase.travelDate);
        // Band ids are listed once per traveller: 1 twice for the two adults and 2 for the child.
        assertEquals(Arrays.asList("1", "1", "2"), purchase.bandIds);
        assertEquals(170.0, purchase.total, 0.001);
    }

    @Test
    public void aCountTypedForOneBandIsKeptWhenAnotherBandIsTapped() throws Exception {
        Activity selectCount = TourSteps.foodTourTravellersToday(server);
        TourSteps.tap(TourSteps.countPopup(selectCount, "Adult (18"), "More");
        ((EditText) selectCount.findViewById(R.id.select_count_text)).setText("2");
        TourSteps.oneTraveller(selectCount, "Child (8");
        selectCount.findViewById(R.id.select_card).performClick();
        BuyOfferInfo info = TourSteps.next(selectCount).get().getIntent().getParcelableExtra("buy_offer_info");
        // getBandIdsForRequest gives an array, wrapped by Arrays.asList to compare it with the
        // expected list.
        assertEquals(Arrays.asList("1", "1", "2"), Arrays.asList(info.getBandIdsForRequest()));
    }

    @Test
    public void theBandsMaximumTypedIsKept() throws Exception {
        Activity selectCount = TourSteps.foodTourTravellersToday(server);
        // The food tour takes up to 8 adults.
        TourSteps.tap(TourSteps.countPopup(selectCount, "Adult (18"), "More");
        ((EditText) selectCount.findViewById(R.id.select_count_text)).setText("8");
        // Tapping the band label after typing 8 must keep the count at the band's upper bound and
        // not lower it.
        TourSteps.tap(selectCount, "Adult (18");
        assertEquals("8", ((EditText) selectCount.findViewById(R.id.select_count_text)).getText().toString());
    }

    /** "Buy" on the order summary: the purchase the server recorded once the app says so. */
    private Store.Purchase buy(Activity summary) throws Exception {
        // The buy request runs in the background, so the test waits for the Success toast before
        // reading the server state.
        summary.findViewById(R.id.buy_container).performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Success".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // get(0) takes the first recorded purchase; every test here calls buy at most once.
        return server.getState().getPurchases().get(0);
    }

    @Test
    public void dayTheTourDoesNotRunShowsTheServerErrorDialog() throws Exception {
        Activity selectDate = TourSteps.pickGrade(TourSteps.openTour(server, "Tours & Sightseeing", "London Walk"), "Evening walk");
        // This day is chosen so the server refuses the prices request.
        TourSteps.pickDate(selectDate, LocalDate.now().plusDays(11));
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only when a dialog is showing and its text holds the prices error,
                // so a closed or different dialog keeps it waiting.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString()
                        .contains("Could not load the prices.");
            }
        });
        // After the error no next screen may start, so peekScreen must be null.
        assertEquals(null, TestSupport.peekScreen());
    }
}
