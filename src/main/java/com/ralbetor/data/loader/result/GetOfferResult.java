/*
 * Holds one loaded offer; after a failure getOffer returns null because the exception constructor
 * never sets mOffer.
 */
package com.ralbetor.data.loader.result;

import com.ralbetor.data.database.table.Offer;

public class GetOfferResult extends BaseLoaderResult {

    private Offer mOffer;

    public GetOfferResult(boolean isSuccess, Offer offer) {
        super(isSuccess);
        mOffer = offer;
    }

    public GetOfferResult(boolean isSuccess, Exception exception) {
        super(isSuccess, exception);
    }

    public Offer getOffer() {
        return mOffer;
    }

}
