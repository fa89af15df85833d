/*
 * Carries offers fetched by a loader along with its success state.
 */
package com.ralbetor.data.loader.result;

import com.ralbetor.api.entities.viator.ViatorOffer;

import java.util.List;

public class ViatorOffersResult extends BaseLoaderResult {

    private List<ViatorOffer> mOffers;

    public ViatorOffersResult(boolean isSuccess, List<ViatorOffer> offers) {
        super(isSuccess);
        mOffers = offers;
    }

    /**
     * The offers list is left null on this path; check isSuccess before iterating getOffers.
     */
    public ViatorOffersResult(boolean isSuccess, Exception e) {
        super(isSuccess, e);
    }

    public List<ViatorOffer> getOffers() {
        return mOffers;
    }
}
