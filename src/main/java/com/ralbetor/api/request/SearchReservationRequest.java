/*
 * Searches reservations by POST to reservation/search, needing both the API key and the user
 * token.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class SearchReservationRequest extends BaseRequest {

    /**
     * The query is stored as given, so an empty one is kept rather than omitted, unlike the date
     * checks in GetReservationsRequest.
     */
    public SearchReservationRequest(String query) {

        mParameters.put("query", query);

    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "reservation/search";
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
