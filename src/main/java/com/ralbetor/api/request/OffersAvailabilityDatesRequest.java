/*
 * Asks offers/availabilityDates by POST for a product's availability dates, needing both the API
 * key and the user token.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class OffersAvailabilityDatesRequest extends BaseRequest {

    /**
     * The argument named code is stored under productCode, the key CalculatePriceRequest uses, not
     * the code key of the details request.
     */
    public OffersAvailabilityDatesRequest(String code) {
        mParameters.put("productCode",           code);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "offers/availabilityDates";
    }

    @Override
    public boolean needApiKey() {
        return true;
    }

    @Override
    public boolean needToken() {
        return true;
    }

}
