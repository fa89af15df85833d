/*
 * Requests reservations within an optional date range by POST to GetReservations, needing both the
 * API key and the user token.
 */
package com.ralbetor.api.request;

import android.text.TextUtils;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class GetReservationsRequest extends BaseRequest {

    public GetReservationsRequest(String fromDate, String toDate) {
        // Each bound is checked on its own: an empty fromDate with a set toDate stores only the
        // upper bound, and two empty values give no parameters.
        if (!TextUtils.isEmpty(fromDate)) {
            mParameters.put("from_date",           fromDate);
        }
        if (!TextUtils.isEmpty(toDate)) {
            mParameters.put("To_date",           toDate);
        }
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "GetReservations";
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
