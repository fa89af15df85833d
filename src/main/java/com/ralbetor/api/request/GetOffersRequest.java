/*
 * Asks reservation/offers by POST for offers with a limit and an optional position, needing both
 * the API key and the user token.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class GetOffersRequest extends BaseRequest {

    /**
     * Each coordinate is dropped separately when exactly zero, so (0, 12.5) stores only longitude;
     * limit is always stored, even when zero or negative.
     */
    public GetOffersRequest(double latitude, double longitude, int limit) {
        if (latitude != 0) {
            mParameters.put("latitude",           latitude);
        }

        if (longitude != 0) {
            mParameters.put("longitude",           longitude);
        }

        mParameters.put("limit",           limit);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "reservation/offers";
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
