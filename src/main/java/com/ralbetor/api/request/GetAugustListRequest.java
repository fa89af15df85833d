/*
 * Lists locks for a reservation by POST to lock/list, keyed by reservation_id; API key and token
 * flags follow the base class defaults.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class GetAugustListRequest extends BaseRequest {

    public GetAugustListRequest(long id) {
        mParameters.put("reservation_id", id);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "lock/list";
    }

}
