/*
 * Fetches one offer's view by POST to offers/view with inherited auth flags.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class GetOfferViewRequest extends BaseRequest {

    /**
     * The productId argument is stored under the code key, matching the details and reviews
     * requests.
     */
    public GetOfferViewRequest(String productId, long destinationId) {

        mParameters.put("code", productId);
        mParameters.put("destinationId", destinationId);

    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "offers/view";
    }

}
