/*
 * Lists reservations by POST to reservation/listV2, with no parameters and auth flags left to the
 * base class defaults.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class GetReservationListV2Request extends BaseRequest {

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "reservation/listV2";
    }

}
