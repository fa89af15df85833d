/*
 * Buys deal options with a stored payment method by POST to payment/purchase; auth flags follow
 * base defaults.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

import java.util.HashMap;

public class PurchaseRequest extends BaseRequest {

    public PurchaseRequest(long paymentMethodId, HashMap<Long, Integer> dealOptionIds) {

        mParameters.put("payment_method_id",           paymentMethodId);
        // The whole map, keyed by Long with Integer values, goes in as one value; how it becomes
        // the [] field is not decided here.
        mParameters.put("deal_option_ids[]",           dealOptionIds);

    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "payment/purchase";
    }

}
