/*
 * Fetches offer locations by POST to offers/locations; it carries no parameters and keeps the base
 * class auth defaults.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class GetLocationsViatorRequest extends BaseRequest {

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "offers/locations";
    }

}
