/*
 * Builds a POST to lock/update that sends a command for one lock tied to a reservation.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class UpdateAugustStatusRequest extends BaseRequest {
    public UpdateAugustStatusRequest(long reservationId, String lockId, String status) {
        mParameters.put("reservation_id", reservationId);
        mParameters.put("lock_id", lockId);
        // The status argument is sent under the command key. Token and API key needs are left to
        // the base class.
        mParameters.put("command", status);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "lock/update";
    }
}
