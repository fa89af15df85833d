/*
 * Loads one offer by its external id from the database. A missing offer and a thrown exception
 * both come back as failure results, so a success result always carries a non-null offer.
 */
package com.ralbetor.data.loader;

import android.content.Context;

import com.ralbetor.data.database.query.OfferQueryHelper;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.loader.result.GetOfferResult;

public class GetOfferLoader extends BaseAsyncTaskLoader {

    private long mOfferExtId;

    public GetOfferLoader(Context context, long offerExtId) {
        super(context);

        mOfferExtId = offerExtId;
    }

    @Override
    public GetOfferResult loadInBackground() {
        try {
            OfferQueryHelper helper = new OfferQueryHelper();
            Offer offer = helper.getForExtId(mOfferExtId);
            if (offer == null) {
                return new GetOfferResult(false, new NullPointerException());
            }
            return new GetOfferResult(true, offer);
        } catch (Exception e) {
            return new GetOfferResult(false, e);
        }
    }

    /**
     * Only changes the id for the next load and does not start one, so a forceLoad or restart is
     * needed before it takes effect.
     */
    public void setOfferExtId(long extId) {
        mOfferExtId = extId;
    }

}
