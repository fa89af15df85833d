/*
 * Holds an array of Offer rows, stored as passed without copying.
 */
package com.ralbetor.api.result;

import com.ralbetor.data.database.table.Offer;

public class GetOffersResult {

    public final Offer[] mOffers;

    public GetOffersResult(Offer[] offers) {
        this.mOffers = offers;
    }
}
