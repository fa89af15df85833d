/*
 * Holds the price entities of one offer. The final field fixes only the reference, not the list's
 * contents.
 */
package com.ralbetor.api.result;

import com.ralbetor.api.entities.viator.ViatorOfferPriceEntity;

import java.util.List;

public class GetOfferPricesResult {
    public final List<ViatorOfferPriceEntity> prices;

    public GetOfferPricesResult(List<ViatorOfferPriceEntity> prices) {
        this.prices = prices;
    }
}
