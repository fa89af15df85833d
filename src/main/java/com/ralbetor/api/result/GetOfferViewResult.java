/*
 * Carries the single view entity of one offer, set once at construction.
 */
package com.ralbetor.api.result;

import com.ralbetor.api.entities.viator.ViatorViewEntity;

public class GetOfferViewResult {
    public final ViatorViewEntity viewEntity;

    public GetOfferViewResult(ViatorViewEntity viewEntity) {
        this.viewEntity = viewEntity;
    }
}
