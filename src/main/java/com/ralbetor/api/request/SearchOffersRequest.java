/*
 * Searches offers by a query within one destination by POST to offers/search; both values are
 * stored as given and auth flags are inherited.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class SearchOffersRequest extends BaseRequest {

    public SearchOffersRequest(String query, long destinationId) {

        mParameters.put("query", query);
        mParameters.put("destinationId", destinationId);

    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "offers/search";
    }

}
