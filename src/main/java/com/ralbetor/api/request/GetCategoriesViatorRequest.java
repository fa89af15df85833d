/*
 * Fetches offer categories near a point by POST to offers/categories, needing both the API key and
 * the user token.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class GetCategoriesViatorRequest extends BaseRequest {

    /**
     * Unlike GetOffersRequest, zero coordinates are stored too, so 0.0, 0.0 goes in as a real
     * position.
     */
    public GetCategoriesViatorRequest(double lat, double lon) {

        mParameters.put("latitude", lat);
        mParameters.put("longitude", lon);

    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "offers/categories";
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
