/*
 * Sends a POST to reservation/checkOut for one reservation, identified by its numeric id, and
 * requires both the API key and the user token.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class CheckOutRequest extends BaseRequest {

    /**
     * The long is autoboxed when stored and is not range-checked, so zero or a negative id goes in
     * unchanged.
     */
    public CheckOutRequest(long id) {
        mParameters.put("reservation_id", id);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "reservation/checkOut";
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
