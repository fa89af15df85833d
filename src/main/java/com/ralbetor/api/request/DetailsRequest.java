/*
 * Fetches one reservation's details by POST to reservation/details, needing both the API key and
 * the user token.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class DetailsRequest extends BaseRequest {

    /**
     * Takes an int id, unlike the long ids of check-in and check-out, so ids above
     * Integer.MAX_VALUE cannot be passed here.
     */
    public DetailsRequest(int id) {
        mParameters.put("reservation_id", id);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "reservation/details";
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
