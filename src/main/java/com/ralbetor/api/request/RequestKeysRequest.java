/*
 * Asks for keys to a reservation by POST to reservation/requestKeys, needing both the API key and
 * the user token.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class RequestKeysRequest extends BaseRequest {

    /**
     * The comment argument is stored under the message key; both values go in as given, with no
     * null or empty check.
     */
    public RequestKeysRequest(long reservationId, String comment) {
        mParameters.put("reservation_id", reservationId);
        mParameters.put("message", comment);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "reservation/requestKeys";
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
