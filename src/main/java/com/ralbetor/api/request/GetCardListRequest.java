/*
 * Lists the stored payment methods by POST to payment/list, with no parameters and default auth
 * flags from the base class.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class GetCardListRequest extends BaseRequest {

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "payment/list";
    }

}
