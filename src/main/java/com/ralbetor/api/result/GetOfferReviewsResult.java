/*
 * Holds the review entities of an offer from a reviews response, stored as the caller passed them.
 */
package com.ralbetor.api.result;

import com.ralbetor.api.entities.viator.ViatorOfferReviewEntity;

import java.util.List;

public class GetOfferReviewsResult {

    public final List<ViatorOfferReviewEntity> reviews;

    public GetOfferReviewsResult(List<ViatorOfferReviewEntity> reviews) {
        this.reviews = reviews;
    }
}
