/*
 * Asks the server by POST to cancel one reservation, given its id; both the API key and the user
 * token are required.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class CancelRequest extends BaseRequest {

    /**
     * The id is a String here, while the check-in and check-out requests take a long for the same
     * key.
     */
    public CancelRequest(String id) {
        mParameters.put("reservation_id", id);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "reservation/cancel";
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
