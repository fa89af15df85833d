/*
 * Parses one offer price from JSON: a sort order, pricing unit, booking date string, and a list of
 * ViatorAgeBandPriceEntity built from the "ageBandPrices" array. It is not Parcelable.
 */
package com.ralbetor.api.entities.viator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViatorOfferPriceEntity {
    public final int sortOrder;
    public final String pricingUnit;
    public final String bookingDate;
    public final List<ViatorAgeBandPriceEntity> ageBandPrices;

    public ViatorOfferPriceEntity(JSONObject jsonObject) {
        this.sortOrder = jsonObject.optInt("sortOrder");
        this.pricingUnit = jsonObject.optString("pricingUnit");
        this.bookingDate = jsonObject.optString("bookingDate");
        // Always non-null. It stays empty when the array is missing or has no elements, and
        // otherwise holds one entry per element, in order.
        this.ageBandPrices = new ArrayList<>();
        JSONArray ageBandPricesJsonArray = jsonObject.optJSONArray("ageBandPrices");
        if (ageBandPricesJsonArray != null && ageBandPricesJsonArray.length() > 0) {
            for (int i = 0; i < ageBandPricesJsonArray.length(); i++) {
                JSONObject itemObj = ageBandPricesJsonArray.optJSONObject(i);
                this.ageBandPrices.add(new ViatorAgeBandPriceEntity(itemObj));
            }
        }
    }
}
