/*
 * Lists reservations by POST to reservation/list with the API key and user token, either with no
 * starting point or from a given id.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class GetReservationsListRequest extends BaseRequest {

    /**
     * No from_id is stored, so the request carries no parameters.
     */
    public GetReservationsListRequest() {
    }

    /**
     * Stores fromId without any check, zero included.
     */
    public GetReservationsListRequest(long fromId) {
        mParameters.put("from_id", fromId);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "reservation/list";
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
