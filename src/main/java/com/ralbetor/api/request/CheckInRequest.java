/*
 * Sends a POST to reservation/checkIn for one reservation, identified by its numeric id, and
 * requires both the API key and the user token.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class CheckInRequest extends BaseRequest {

    /**
     * The long is autoboxed when stored and is not range-checked, so zero or a negative id goes in
     * unchanged.
     */
    public CheckInRequest(long id) {
        mParameters.put("reservation_id", id);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "reservation/checkIn";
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
