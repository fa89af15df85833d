/*
 * Holds the offers found by a search, stored as the list passed in.
 */
package com.ralbetor.api.result;

import com.ralbetor.api.entities.viator.ViatorOffer;

import java.util.List;

public class SearchOffersResult {

    public final List<ViatorOffer> list;

    public SearchOffersResult(List<ViatorOffer> list) {
        this.list = list;
    }
}
