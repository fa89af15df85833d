/*
 * Carries loaded offers and their categories back from a loader.
 */
package com.ralbetor.data.loader.result;

import com.ralbetor.data.database.table.Category;
import com.ralbetor.data.database.table.Offer;

import java.util.ArrayList;

public class OffersResult extends BaseLoaderResult {

    private ArrayList<Offer> mOffers;
    private ArrayList<Category> mCategories;

    /**
     * Only offers are set here, so getCategories returns null for results built by this
     * constructor.
     */
    public OffersResult(boolean isSuccess, ArrayList<Offer> offers) {
        super(isSuccess);
        mOffers = offers;
    }

    /**
     * Failure fills both lists with empty ones so callers can iterate without null checks.
     */
    public OffersResult(boolean isSuccess, Exception exception) {
        super(isSuccess, exception);
        mOffers = new ArrayList<>();
        mCategories = new ArrayList<>();
    }

    public ArrayList<Offer> getOffers() {
        return mOffers;
    }

    public ArrayList<Category> getCategories() {
        return mCategories;
    }
}
