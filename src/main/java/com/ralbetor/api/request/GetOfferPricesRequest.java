/*
 * Requests prices for one product and tour grade on a booking date by POST to offers/prices; auth
 * flags are inherited.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class GetOfferPricesRequest extends BaseRequest {

    /**
     * productTourGradeCode is stored under tourGradeCode, the key CalculatePriceRequest also uses;
     * destinationId is always stored, even when zero.
     */
    public GetOfferPricesRequest(String bookingDate, String productCode, String productTourGradeCode, long destinationId) {

        mParameters.put("bookingDate", bookingDate);
        mParameters.put("productCode", productCode);
        mParameters.put("tourGradeCode", productTourGradeCode);
        mParameters.put("destinationId", destinationId);

    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "offers/prices";
    }

}
