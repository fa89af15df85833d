/*
 * Asks by POST to lock/status for the state of one lock within a reservation, sending both the
 * numeric reservation id and the lock's string id; auth flags are inherited.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class GetAugustStatusRequest extends BaseRequest {

    public GetAugustStatusRequest(long reservationId, String lockId) {
        mParameters.put("reservation_id", reservationId);
        mParameters.put("lock_id", lockId);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "lock/status";
    }

}
