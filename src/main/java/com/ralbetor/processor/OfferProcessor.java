/*
 * Answers the offer bus requests. GET_OFFERS rebuilds the local offer table in four steps. It
 * marks every stored offer deprecated, then has loadAndSaveOffers fetch offers for each current or
 * upcoming reservation, else for the last known location, and falls back to coordinates 0,0; last,
 * it publishes the stored user offers through RuntimeStateManager. mIsOffersInLoading links those
 * two methods. The other handlers each make one server request: they cache the parsed answer in
 * ViatorCollection or local tables, return it in the result bundle, or only check that the call
 * went through. Handlers answer under their own event name, with -1 on success and otherwise an
 * error event or -2.
 */
package com.ralbetor.processor;

import android.location.Location;
import android.os.Bundle;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusReceiverManaged;
import com.ralbetor.api.HttpExecutor;
import com.ralbetor.api.entities.viator.ViatorOffer;
import com.ralbetor.api.entities.viator.ViatorOfferReviewEntity;
import com.ralbetor.api.json.CalculatePriceParser;
import com.ralbetor.api.json.GetCategoriesViatorParser;
import com.ralbetor.api.json.GetLocationViatorParser;
import com.ralbetor.api.json.GetOfferPricesParser;
import com.ralbetor.api.json.GetOfferViewParser;
import com.ralbetor.api.json.OffersAvailabilityDatesParser;
import com.ralbetor.api.json.OffersParser;
import com.ralbetor.api.request.CalculatePriceRequest;
import com.ralbetor.api.request.GetCategoriesViatorRequest;
import com.ralbetor.api.request.GetLocationsViatorRequest;
import com.ralbetor.api.request.GetOfferDetailsRequest;
import com.ralbetor.api.request.GetOfferPricesRequest;
import com.ralbetor.api.request.GetOfferReviewsRequest;
import com.ralbetor.api.request.GetOfferViewRequest;
import com.ralbetor.api.request.GetOffersRequest;
import com.ralbetor.api.request.GetOffersViatorRequest;
import com.ralbetor.api.request.OffersAvailabilityDatesRequest;
import com.ralbetor.api.request.PurchaseRequest;
import com.ralbetor.api.request.PurchaseViatorOfferRequest;
import com.ralbetor.api.request.SearchOffersRequest;
import com.ralbetor.api.result.CalculatePriceResult;
import com.ralbetor.api.result.GetCategoriesViatorResult;
import com.ralbetor.api.result.GetLocationsViatorResult;
import com.ralbetor.api.result.GetOfferPricesResult;
import com.ralbetor.api.result.GetOfferViewResult;
import com.ralbetor.api.result.GetOffersResult;
import com.ralbetor.api.result.OffersAvailabilityDatesResult;
import com.ralbetor.config.Settings;
import com.ralbetor.data.collection.ViatorCollection;
import com.ralbetor.data.database.query.CategoryQueryHelper;
import com.ralbetor.data.database.query.OfferQueryHelper;
import com.ralbetor.data.database.query.StoreQueryHelper;
import com.ralbetor.data.database.query.ViatorCategoryQueryHelper;
import com.ralbetor.data.database.query.ViatorLocationQueryHelper;
import com.ralbetor.data.database.table.Category;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.database.table.ViatorCategory;
import com.ralbetor.data.entity.BuyOfferInfo;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.utils.ExtraParams;
import com.ralbetor.utils.GpsUtils;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.NetworkUtils;
import com.ralbetor.utils.ViatorUtils;
import com.ralbetor.utils.bus.BusEventWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferProcessor extends HandleProcessor implements BusReceiverManaged {

    /**
     * True while loadAndSaveOffers runs, and cleared on both of its exit paths; while it is set,
     * getOffers returns without sending any result.
     */
    private boolean mIsOffersInLoading = false;
    private static final String TAG = "OfferProcessor";
    private static final boolean LOG = Settings.LOG;
    /**
     * Sent as the limit of each GetOffersRequest.
     */
    private final static int OFFERS_LIMIT = 100;

    @Override
    public int getHandlerType() {
        return 2;
    }

    @BusEvent.EventTakerRequest("GET_OFFERS")
    public void getOffers(BusEvent event) {
        // The checks run in order: settings loaded, offers not yet loaded, network present, no
        // load running; each of the first three answers -2 at once.
        if (!RuntimeStateManager.getInstance().isSettingsLoaded()) {
            if (LOG) Logger.d(TAG, "getOffers stop loading settings is not loaded");
            // Clearing the loaded flag keeps a later GET_OFFERS, sent after settings arrive, from
            // being refused as already loaded.
            RuntimeStateManager.getInstance().setIsOffersLoaded(false);
            Bus.sendResult(new BusEvent("GET_OFFERS", new Bundle(), -2));
            return;
        }

        // Once offers are loaded, repeated requests answer -2 without touching the network.
        if (RuntimeStateManager.getInstance().isOffersLoaded()) {
            if (LOG) Logger.d(TAG, "getOffers stop loading; already loaded");
            Bus.sendResult(new BusEvent("GET_OFFERS", new Bundle(), -2));
            return;
        }

        if (!NetworkUtils.isHasConnection()) {
            Bus.sendResult(new BusEvent("GET_OFFERS", new Bundle(), -2));
            return;
        }

        // A request arriving during a load sends nothing; only the request that started the load
        // answers.
        if (mIsOffersInLoading) {
            return;
        }

        try {
            OfferQueryHelper offerQueryHelper = new OfferQueryHelper();

            // Every stored offer is marked deprecated first; loadAndSaveOffers clears the mark on
            // each offer the server returns again, so offers no longer returned stay marked.
            for (Offer offer : offerQueryHelper.getAll()) {
                offerQueryHelper.markDeprecated(offer);
            }

            new CategoryQueryHelper();
            new StoreQueryHelper();

            boolean isSuccess = true;
            boolean isGettingForReservations = false;

            // Sources are tried in order: the current and upcoming reservations, then the last
            // known location, then the default call with coordinates 0,0.
            if (RuntimeStateManager.getInstance().getCurrentAndUpcomingReservations() != null &&
                    RuntimeStateManager.getInstance().getCurrentAndUpcomingReservations().size() > 0) {
                if (LOG) Logger.d(TAG, "getOffers load for reservations");
                isGettingForReservations = true;
                // One request is made per reservation, and a single failed reservation sets
                // isSuccess false even when the others succeed.
                for (Reservation reservation : RuntimeStateManager.getInstance().getCurrentAndUpcomingReservations()) {
                    boolean result = loadAndSaveOffers(reservation.getLatitude(), reservation.getLongitude());
                    if (!result) {
                        isSuccess = false;
                    }
                }
            } else if (GpsUtils.getLastLocation(null, ExtraParams.PERMISSION_LOCATION_VIATOR) != null) {
                if (LOG) Logger.d(TAG, "getOffers load for location");
                // The flag is set for the location branch too, so the default call below runs only
                // when neither source exists or a load failed.
                isGettingForReservations = true;
                Location lastLocation = GpsUtils.getLastLocation(null, ExtraParams.PERMISSION_LOCATION_VIATOR);
                isSuccess = loadAndSaveOffers(lastLocation.getLatitude(), lastLocation.getLongitude());
            }

            // Example: with two reservations where the second load fails, isSuccess becomes false,
            // the 0,0 load runs and its outcome replaces isSuccess, so a successful fallback still
            // marks the offers as loaded.
            if (!isGettingForReservations || !isSuccess) {
                if (LOG) Logger.d(TAG, "getOffers load default");
                isSuccess = loadAndSaveOffers(0, 0);
            }

            // When false, the next GET_OFFERS passes the already-loaded check and retries.
            RuntimeStateManager.getInstance().setIsOffersLoaded(isSuccess);
            // The published list is read back from the database after all loads, not taken from
            // the server answers.
            RuntimeStateManager.getInstance().setOffers(offerQueryHelper.getAllForUsers());

            if (LOG) Logger.d(TAG, "getOffers after usersOffers: " + RuntimeStateManager.getInstance().getOffers().size());

            Bundle bundle = new Bundle();
            // The success bundle is empty; callers read the offers from RuntimeStateManager.
            Bus.sendResult(new BusEvent("GET_OFFERS", bundle, -1));
        } catch (Exception ex) {
            if (LOG) Logger.e(TAG, "Get offers Exception: " + ex.getMessage());
            BusEventWrapper.sendErrorEvent("GET_OFFERS", ex);
        }
    }

    /**
     * Downloads offers around one point and merges them into the offer table, returning false
     * instead of throwing on any error; being synchronized on the processor, two calls never
     * overlap.
     */
    private synchronized boolean loadAndSaveOffers(double lat, double lng) {
        mIsOffersInLoading = true;
        try {
            if (LOG) Logger.d(TAG, "getOffers lat=" + lat + " lng=" + lng);
            OfferQueryHelper offerQueryHelper = new OfferQueryHelper();
            CategoryQueryHelper categoryQueryHelper = new CategoryQueryHelper();

            GetOffersRequest request = new GetOffersRequest(lat, lng, OFFERS_LIMIT);
            JSONObject jsonResult = new HttpExecutor(request).execToJsonObject();
            if (LOG) Logger.d(TAG, "getOffers result: " + jsonResult);
            GetOffersResult result = new OffersParser(jsonResult).parse();
            // Each server offer is matched to a stored row by its external id.
            for (int i = 0; result.mOffers.length > i; i++) {
                Offer offer = result.mOffers[i];
                Offer offerDb = offerQueryHelper.getForExtId(offer.getExtId());
                if (offerDb != null) {
                    if (LOG) Logger.d(TAG, "getOffers markUnDeprecated " + offer);
                    // The server object is the one passed here; the stored id, store and category
                    // are then copied onto it, so the update below rewrites the existing row and
                    // keeps its local links.
                    offerQueryHelper.markUnDeprecated(offer);
                    offer.setId(offerDb.getId());
                    offer.setStore(offerDb.getStore());
                    offer.setCategory(offerDb.getCategory());
                    offerQueryHelper.update(offer);
                } else {
                    // A category already stored under the same server id is linked, not stored again.
                    Category category = offer.getCategory() == null ? null : categoryQueryHelper.getForServerId(offer.getCategory().getServerId());
                    if (category != null) {
                        offer.setCategory(category);
                    }
                    // The second argument is true when no stored category was found, which
                    // includes offers that carry no category.
                    offerQueryHelper.create(offer, category == null);
                }
            }
            mIsOffersInLoading = false;
            return true;
        } catch (Exception e) {
            // On an exception midway, the offers handled so far stay written and the method
            // returns false.
            if (LOG) Logger.e(TAG, "getOffers error: " + e.getMessage());
            mIsOffersInLoading = false;
            return false;
        }
    }

    @BusEvent.EventTakerRequest("GET_OFFER_VIEW")
    public void getOfferView(BusEvent event) {
        try {
            String code = event.bundleInput.getString("code");
            // The destination comes from ViatorUtils, not from the request bundle.
            GetOfferViewRequest request = new GetOfferViewRequest(code, ViatorUtils.getDestinationId());
            JSONObject jsonObject = new HttpExecutor(request).execToJsonObject();
            GetOfferViewResult result = new GetOfferViewParser(jsonObject).parse();
            // The screens read the view back from ViatorCollection by code.
            ViatorCollection.getInstance().addViatorOfferView(code, result.viewEntity);
            Bus.sendResult(new BusEvent("GET_OFFER_VIEW", new Bundle(), -1));
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "getOfferView e=[" + e.getMessage() + "]");
            BusEventWrapper.sendErrorEvent("GET_OFFER_VIEW", e);
        }
    }

    @BusEvent.EventTakerRequest("GET_OFFER_REVIEWS")
    public void getOfferReviews(BusEvent event) {
        try {
            String code = event.bundleInput.getString("code");
            // The sort value is fixed; the stored list keeps the order of the answer's "results"
            // array.
            GetOfferReviewsRequest request = new GetOfferReviewsRequest(code, "PUBLISHED_DATE_D");
            // The answer is read without a parser: a missing "results" array throws and the
            // request ends with an error event.
            JSONArray jsonArray = new HttpExecutor(request).execToJsonObject().getJSONArray("results");
            List<ViatorOfferReviewEntity> reviews = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                reviews.add(new ViatorOfferReviewEntity(jsonArray.getJSONObject(i)));
            }
            ViatorCollection.getInstance().addViatorOfferReviews(code, reviews);
            Bus.sendResult(new BusEvent("GET_OFFER_REVIEWS", new Bundle(), -1));
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "getOfferReviews e=[" + e.getMessage() + "]");
            BusEventWrapper.sendErrorEvent("GET_OFFER_REVIEWS", e);
        }
    }

    @BusEvent.EventTakerRequest("GET_OFFER_AVAILABILITY")
    public void getOfferAvailability(BusEvent event) {
        try {
            String code = event.bundleInput.getString("code");
            OffersAvailabilityDatesRequest request = new OffersAvailabilityDatesRequest(code);
            JSONObject jsonObject = new HttpExecutor(request).execToJsonObject();
            OffersAvailabilityDatesResult result = new OffersAvailabilityDatesParser(jsonObject).parse();
            // Dates are cached by offer code; the result bundle is empty.
            ViatorCollection.getInstance().addViatorAvailabilityDates(code, result.list);
            Bus.sendResult(new BusEvent("GET_OFFER_AVAILABILITY", new Bundle(), -1));
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "getOfferAvailability e=[" + e.getMessage() + "]");
            BusEventWrapper.sendErrorEvent("GET_OFFER_AVAILABILITY", e);
        }
    }

    @BusEvent.EventTakerRequest("PURCHASE_OFFER")
    public void purchaseOffer(BusEvent event) {
        try {
            // Bundle.getLong gives 0 when "payment_id" is absent.
            long paymentId = event.bundleInput.getLong("payment_id");
            HashMap hashMap = (HashMap) event.bundleInput.getSerializable("hash_map");
            PurchaseRequest request = new PurchaseRequest(paymentId, hashMap);
            // The response text is discarded; success only means the request call returned without
            // throwing.
            new HttpExecutor(request).execToString();
            Bundle bundle = new Bundle();
            Bus.sendResult(new BusEvent("PURCHASE_OFFER", bundle, -1));
        } catch (Exception ex) {
            if (LOG) Logger.e(TAG, "purchaseOffer Exception: " + ex.getMessage());
            BusEventWrapper.sendErrorEvent("PURCHASE_OFFER", ex);
        }
    }

    @BusEvent.EventTakerRequest("CALCULATE_PRICE")
    public void calculatePrice(BusEvent event) {
        try {
            BuyOfferInfo info = event.bundleInput.getParcelable("buy_offer_info");
            CalculatePriceRequest request = new CalculatePriceRequest(info.getViatorOfferCode(),
                    info.getTourGradeEntity().gradeCode, info.getBuyDate(), info.getBandIdsForRequest());
            JSONObject jsonObject = new HttpExecutor(request).execToJsonObject();
            CalculatePriceResult result = new CalculatePriceParser(jsonObject).parse();
            Bundle bundle = new Bundle();
            // The price goes back in the result bundle under "price" instead of into
            // ViatorCollection.
            bundle.putParcelable("price", result.priceEntity);
            Bus.sendResult(new BusEvent("CALCULATE_PRICE", bundle, -1));
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "calculatePrice e=[" + e.getMessage() + "]");
            BusEventWrapper.sendErrorEvent("CALCULATE_PRICE", e);
        }
    }

    @BusEvent.EventTakerRequest("SEARCH_OFFERS")
    public void searchOffers(BusEvent event) {
        try {
            SearchOffersRequest request = new SearchOffersRequest(event.bundleInput.getString("text"), ViatorUtils.getDestinationId());
            ArrayList<ViatorOffer> offers = viatorOffers(new HttpExecutor(request).execToJsonObject());
            Bundle bundle = new Bundle();
            // Search results are not cached; they travel in the result bundle under "array".
            bundle.putParcelableArrayList("array", offers);
            Bus.sendResult(new BusEvent("SEARCH_OFFERS", bundle, -1));
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "searchOffers e=[" + e.getMessage() + "]");
            BusEventWrapper.sendErrorEvent("SEARCH_OFFERS", e);
        }
    }

    /**
     * Categories and locations are downloaded once; the flags are reset with the app's data.
     */
    @BusEvent.EventTakerRequest("GET_CATEGORIES_VIATOR")
    public void getCategoriesViator(BusEvent event) {
        try {
            // When the flag is already set, the download is skipped and -1 is sent at once.
            if (!MainPreferences.getViatorCategoriesDownloaded()) {
                Location location = GpsUtils.getLastLocation(null, ExtraParams.PERMISSION_LOCATION_VIATOR);
                // Without a last location, the request uses coordinates 0,0.
                GetCategoriesViatorRequest request = new GetCategoriesViatorRequest(location == null ? 0 : location.getLatitude(),
                        location == null ? 0 : location.getLongitude());
                GetCategoriesViatorResult result = new GetCategoriesViatorParser(new HttpExecutor(request).execToJsonObject()).parse();
                ViatorCategoryQueryHelper queryHelper = new ViatorCategoryQueryHelper();
                // Old rows are deleted before the new ones are inserted. If an insert throws, the
                // flag stays false, so the next request deletes and downloads again.
                queryHelper.deleteAll();
                for (ViatorCategory category : result.viatorCategories) {
                    queryHelper.create(category);
                }
                MainPreferences.setViatorCategoriesDownloaded(true);
            }
            Bus.sendResult(new BusEvent("GET_CATEGORIES_VIATOR", new Bundle(), -1));
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "getCategoriesViator e=[" + e.getMessage() + "]");
            BusEventWrapper.sendErrorEvent("GET_CATEGORIES_VIATOR", e);
        }
    }

    /**
     * The category id is the local row id the loader holds; the server is asked with its own id.
     * The result carries the local id back, so each loader picks its own category.
     */
    @BusEvent.EventTakerRequest("GET_OFFERS_VIATOR")
    public void getOffersViator(BusEvent event) {
        try {
            long categoryId = event.bundleInput.getLong("category_id");
            long locationId = event.bundleInput.getLong("location_id");
            ViatorCategory category = new ViatorCategoryQueryHelper().getById(categoryId);
            boolean dealsOnly = MainPreferences.getViatorDealsOnly();
            // The location id is narrowed to int; for example 2,147,483,648 would become
            // -2,147,483,648.
            GetOffersViatorRequest request = new GetOffersViatorRequest(category.getExtId(), 0, null, null, dealsOnly, null, 0, 0, null,
                    (int) locationId);
            List<ViatorOffer> offers = viatorOffers(new HttpExecutor(request).execToJsonObject());
            // The cache key includes the deals-only setting, so switching it stores a separate
            // list instead of overwriting the other.
            ViatorCollection.getInstance().addViatorOffers(categoryId, locationId, dealsOnly, offers);
            Bundle bundle = new Bundle();
            bundle.putLong("category_id", categoryId);
            Bus.sendResult(new BusEvent("GET_OFFERS_VIATOR", bundle, -1));
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "getOffersViator e=[" + e.getMessage() + "]");
            BusEventWrapper.sendErrorEvent("GET_OFFERS_VIATOR", e);
        }
    }

    @BusEvent.EventTakerRequest("GET_LOCATIONS_VIATOR")
    public void getLocationsViator(BusEvent event) {
        if (LOG) Logger.d(TAG, "getLocationsViator: start");
        try {
            // Same download-once pattern as the categories: delete, bulk insert, then set the flag
            // only after the insert succeeds.
            if (!MainPreferences.getViatorLocationsDownloaded()) {
                GetLocationsViatorRequest request = new GetLocationsViatorRequest();
                GetLocationsViatorResult result = new GetLocationViatorParser(new HttpExecutor(request).execToJsonObject()).parse();
                ViatorLocationQueryHelper queryHelper = new ViatorLocationQueryHelper();
                queryHelper.deleteAll();
                queryHelper.createList(result.viatorLocations);
                MainPreferences.setViatorLocationsDownloaded(true);
            }
            Bus.sendResult(new BusEvent("GET_LOCATIONS_VIATOR", new Bundle(), -1));
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "getLocationsViator e=[" + e.getMessage() + "]");
            BusEventWrapper.sendErrorEvent("GET_LOCATIONS_VIATOR", e);
        }
    }

    @BusEvent.EventTakerRequest("GET_OFFER_DETAILS")
    public void getOfferDetails(BusEvent event) {
        try {
            String code = event.bundleInput.getString("code");
            if (LOG) Logger.d(TAG, "getOfferView code=" + code);
            GetOfferDetailsRequest request = new GetOfferDetailsRequest(code);
            JSONObject jsonObject = new HttpExecutor(request).execToJsonObject();
            if (LOG) Logger.d(TAG, "getOfferView object=" + jsonObject);
            Bundle bundle = new Bundle();
            // The details answer is only logged; nothing is parsed or cached, and the result
            // bundle is empty.
            Bus.sendResult(new BusEvent("GET_OFFER_DETAILS", bundle, -1));
        } catch (Exception e) {
            // Errors here answer a plain -2 without logging, unlike the handlers that use
            // BusEventWrapper.
            Bus.sendResult(new BusEvent("GET_OFFER_DETAILS", new Bundle(), -2));
        }
    }

    @BusEvent.EventTakerRequest("GET_OFFER_PRICES")
    public void getOfferPrices(BusEvent event) {
        try {
            String date = event.bundleInput.getString("booking_date");
            String code = event.bundleInput.getString("code");
            String tourGradeCode = event.bundleInput.getString("tour_grade_code");
            if (LOG) Logger.d(TAG, "getOfferPrices code=[" + code + "] date=[" + date + "] tourGradeCode=[" + tourGradeCode + "]");
            GetOfferPricesRequest request = new GetOfferPricesRequest(date, code, tourGradeCode, ViatorUtils.getDestinationId());
            JSONObject jsonObject = new HttpExecutor(request).execToJsonObject();
            if (LOG) Logger.d(TAG, "getOfferPrices object=[" + jsonObject + "]");
            GetOfferPricesResult result = new GetOfferPricesParser(jsonObject).parse();
            // Prices are cached by offer code and booking date.
            ViatorCollection.getInstance().addViatorOfferPrices(code, date, result.prices);
            Bundle bundle = new Bundle();
            Bus.sendResult(new BusEvent("GET_OFFER_PRICES", bundle, -1));
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "getOfferPrices e=[" + e.getMessage() + "]");
            BusEventWrapper.sendErrorEvent("GET_OFFER_PRICES", e);
        }
    }

    /**
     * Pays with the payment method the order summary put into the BuyOfferInfo. The response body
     * is not read.
     */
    @BusEvent.EventTakerRequest("PURCHASE_VIATOR_OFFER")
    public void purchaseViatorOffer(BusEvent event) {
        try {
            BuyOfferInfo info = event.bundleInput.getParcelable("buy_offer_info");
            // Grade code and default language both come from the chosen tour grade; the
            // destination comes from ViatorUtils.
            PurchaseViatorOfferRequest request = new PurchaseViatorOfferRequest(info.getViatorOfferCode(),
                    info.getTourGradeEntity().gradeCode, info.getTourGradeEntity().defaultLanguageCode, info.getBuyDate(),
                    info.getAnswersForRequest(), info.getGuestFirsnamesForRequest(), info.getGuestSurnamesForRequest(),
                    info.getBandIdsForRequest(), new String[0], info.getTravelLeadForRequest(),
                    info.getGuestCountryCodesForRequest(), info.getGuestPhonesForRequest(),
                    ViatorUtils.getDestinationId(), info.getPaymentMethod().id);
            new HttpExecutor(request).execToString();
            Bus.sendResult(new BusEvent("PURCHASE_VIATOR_OFFER", new Bundle(), -1));
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "purchaseViatorOffer e=[" + e.getMessage() + "]");
            BusEventWrapper.sendErrorEvent("PURCHASE_VIATOR_OFFER", e);
        }
    }

    /**
     * The tours of an offers/list or offers/search answer, which has no parser of its own.
     */
    private static ArrayList<ViatorOffer> viatorOffers(JSONObject jsonObject) throws Exception {
        // A missing "results" array throws to the calling handler, which sends the error event; an
        // empty array gives an empty list.
        JSONArray jsonArray = jsonObject.getJSONArray("results");
        ArrayList<ViatorOffer> offers = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            offers.add(new ViatorOffer(jsonArray.getJSONObject(i), false));
        }
        return offers;
    }
}
