/*
 * Builds a POST to offers/calculatePrice for one product, tour grade and travel date; auth flags
 * come from the base class defaults.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class CalculatePriceRequest extends BaseRequest {

    public CalculatePriceRequest(String productCode, String tourGradeCode, String travelDate, String[] bandIds) {

        mParameters.put("productCode", productCode);
        mParameters.put("tourGradeCode", tourGradeCode);
        mParameters.put("travelDate", travelDate);
        // The whole array goes in as one value under a key whose name ends in [], with no check on
        // its length or contents.
        mParameters.put("bandId[]", bandIds);

    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "offers/calculatePrice";
    }

}
