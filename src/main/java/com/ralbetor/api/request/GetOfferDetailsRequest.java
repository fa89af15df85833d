/*
 * Fetches one offer's details by POST to offers/details, identified only by its code string; auth
 * flags follow the base class defaults.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class GetOfferDetailsRequest extends BaseRequest {

    public GetOfferDetailsRequest(String code) {

        mParameters.put("code", code);

    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "offers/details";
    }

}
