/*
 * Removes one stored payment method by POST to payment/remove, keyed by the numeric
 * payment_method_id; auth flags use the base class defaults.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class DeleteCardRequest extends BaseRequest {

    public DeleteCardRequest(long paymentMethodId) {
        mParameters.put("payment_method_id",           paymentMethodId);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "payment/remove";
    }

}
