/*
 * Fetches reviews of one offer by POST to offers/reviews, passing its code and a sort order string
 * unchanged; auth flags follow base defaults.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class GetOfferReviewsRequest extends BaseRequest {

    public GetOfferReviewsRequest(String code, String sortOrder) {

        mParameters.put("code", code);
        mParameters.put("sortOrder", sortOrder);

    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "offers/reviews";
    }

}
