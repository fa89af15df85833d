/*
 * Holds the list of offers from an offers response, assigned directly from the argument.
 */
package com.ralbetor.api.result;

import com.ralbetor.api.entities.viator.ViatorOffer;

import java.util.List;

public class GetOffersViatorResult {

    public final List<ViatorOffer> offers;

    public GetOffersViatorResult(List<ViatorOffer> offers) {
        this.offers = offers;
    }
}
