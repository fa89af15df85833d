/*
 * Requests beacons by POST to reservation/beacons, needing both the API key and the user token.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class GetBeaconsRequest extends BaseRequest {

    public GetBeaconsRequest(long propertyId) {
        // Zero or negative ids leave property_id out entirely, so the request then carries no
        // parameters; for example 0 adds nothing while 42 adds property_id 42.
        if (propertyId > 0) {
            mParameters.put("property_id",           propertyId);
        }
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "reservation/beacons";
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
