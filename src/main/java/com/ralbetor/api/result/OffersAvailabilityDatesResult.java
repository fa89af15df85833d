/*
 * Holds the availability date entities for offers, kept as the list passed to the constructor.
 */
package com.ralbetor.api.result;

import com.ralbetor.api.entities.OfferAvailabilityDateEntity;

import java.util.List;

public class OffersAvailabilityDatesResult {

    public final List<OfferAvailabilityDateEntity> list;

    public OffersAvailabilityDatesResult(List<OfferAvailabilityDateEntity> list) {
        this.list = list;
    }
}
