/*
 * Builds a POST to offers/list for a category and subcategory; one constructor stores every value
 * as given, the other adds optional filters only when they hold a value.
 */
package com.ralbetor.api.request;

import android.text.TextUtils;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class GetOffersViatorRequest extends BaseRequest {

    /**
     * Stores all values as given, zeros included, with no date, deal or currency keys.
     */
    public GetOffersViatorRequest(long categoryId, long subcategoryId, double latitude, double longitude, String language, long destinationId) {

        mParameters.put("categoryId", categoryId);
        mParameters.put("subCategoryId", subcategoryId);
        mParameters.put("latitude", latitude);
        mParameters.put("longitude", longitude);

        mParameters.put("destinationId", destinationId);

    }

    public GetOffersViatorRequest(long categoryId, long subcategoryId, String startDate, String endDate, boolean dealsOnly, String currencyCode, double latitude, double longitude, String language, int destinationId) {
        mParameters.put("categoryId", categoryId);
        mParameters.put("subCategoryId", subcategoryId);

        // TextUtils.isEmpty treats null and an empty string alike, so either leaves the date out.
        if (!TextUtils.isEmpty(startDate)) {
            mParameters.put("startDate", startDate);
        }

        if (!TextUtils.isEmpty(endDate)) {
            mParameters.put("endDate", endDate);
        }

        // dealsOnly is always stored, so false is present explicitly rather than omitted.
        mParameters.put("dealsOnly", dealsOnly);

        if (!TextUtils.isEmpty(currencyCode)) {
            mParameters.put("currencyCode", currencyCode);
        }

        // Both coordinates must be nonzero: (40.7, 0) stores neither, unlike GetOffersRequest,
        // which checks each alone.
        if (latitude != 0 && longitude != 0) {
            mParameters.put("latitude", latitude);
            mParameters.put("longitude", longitude);
        }

        // Takes an int rather than a long; a zero id is left out.
        if (destinationId != 0) {
            mParameters.put("destinationId", destinationId);
        }
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "offers/list";
    }

}
