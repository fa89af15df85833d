package com.ralbetor.data.collection;

import com.ralbetor.api.entities.OfferAvailabilityDateEntity;
import com.ralbetor.api.entities.viator.ViatorOffer;
import com.ralbetor.api.entities.viator.ViatorOfferPriceEntity;
import com.ralbetor.api.entities.viator.ViatorOfferReviewEntity;
import com.ralbetor.api.entities.viator.ViatorViewEntity;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.utils.ViatorUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide cache of tour data loaded from the server: views, reviews and availability dates by
 * product code, prices by product code and booking date, and offers by category id. A getter
 * returns null for what is not cached.
 */
public class ViatorCollection {

    private final Map<String, List<ViatorOfferPriceEntity>> mPrices = new HashMap<>();
    private final Map<String, ViatorViewEntity> mViews = new HashMap<>();
    private final Map<String, List<ViatorOfferReviewEntity>> mReviews = new HashMap<>();
    private final Map<String, List<OfferAvailabilityDateEntity>> mAvailabilityDates = new HashMap<>();
    private final Map<Long, List<ViatorOffer>> mOffers = new HashMap<>();
    /**
     * The destination and the deals-only choice the cached offers were loaded for.
     */
    private long mOffersLocationId;
    private boolean mOffersDealsOnly;
    private long mFilterCategoryId;

    private static class InstanceHolder {
        private static ViatorCollection INSTANCE = new ViatorCollection();
    }

    public static ViatorCollection getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static String getPricesKey(String code, String bookingDate) {
        return code + "|" + bookingDate;
    }

    public synchronized void addViatorOfferPrices(String code, String bookingDate, List<ViatorOfferPriceEntity> prices) {
        mPrices.put(getPricesKey(code, bookingDate), prices);
    }

    public synchronized boolean isHasPrices(String code, String bookingDate) {
        return mPrices.containsKey(getPricesKey(code, bookingDate));
    }

    public synchronized void addViatorOfferView(String code, ViatorViewEntity view) {
        mViews.put(code, view);
    }

    public synchronized void addViatorOfferReviews(String code, List<ViatorOfferReviewEntity> reviews) {
        mReviews.put(code, reviews);
    }

    public synchronized void addViatorAvailabilityDates(String code, List<OfferAvailabilityDateEntity> dates) {
        mAvailabilityDates.put(code, dates);
    }

    /**
     * Offers loaded for another destination or deals-only choice than the cached ones replace them
     * all.
     */
    public synchronized void addViatorOffers(long categoryId, long locationId, boolean dealsOnly, List<ViatorOffer> offers) {
        if (locationId != mOffersLocationId || dealsOnly != mOffersDealsOnly) {
            mOffers.clear();
            mOffersLocationId = locationId;
            mOffersDealsOnly = dealsOnly;
        }
        mOffers.put(categoryId, offers);
    }

    public synchronized ViatorViewEntity getViatorOfferView(String code) {
        return mViews.get(code);
    }

    public synchronized boolean containsViatorOfferReviews(String code) {
        return mReviews.containsKey(code);
    }

    public synchronized List<ViatorOfferReviewEntity> getViatorOfferReviews(String code) {
        return mReviews.get(code);
    }

    public synchronized boolean containsViatorAvailabilityDates(String code) {
        return mAvailabilityDates.containsKey(code);
    }

    public synchronized List<OfferAvailabilityDateEntity> getViatorAvailabilityDate(String code) {
        return mAvailabilityDates.get(code);
    }

    public synchronized boolean containsCategory(long categoryId) {
        return mOffers.containsKey(categoryId) && mOffersLocationId == getLocationId()
                && mOffersDealsOnly == MainPreferences.getViatorDealsOnly();
    }

    public synchronized List<ViatorOffer> getViatorOffers(long categoryId) {
        return mOffers.get(categoryId);
    }

    /**
     * The destination the tours are loaded for: the one ViatorUtils gives the price requests.
     */
    public long getLocationId() {
        return ViatorUtils.getDestinationId();
    }

    /**
     * The tour type chosen in the filter and not yet shown by the offers screen; 0 for none.
     */
    public synchronized long getFilterCategoryId() {
        return mFilterCategoryId;
    }

    public synchronized void setFilterCategoryId(long categoryId) {
        mFilterCategoryId = categoryId;
    }
}
