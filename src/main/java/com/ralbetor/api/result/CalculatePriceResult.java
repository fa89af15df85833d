/*
 * Carries one calculated price entity from a price calculation, set once and final.
 */
package com.ralbetor.api.result;

import com.ralbetor.api.entities.viator.CalculatedPriceEntity;

public class CalculatePriceResult {
    public final CalculatedPriceEntity priceEntity;

    public CalculatePriceResult(CalculatedPriceEntity priceEntity) {
        this.priceEntity = priceEntity;
    }
}
