/*
 * Describes the ID-scan upload as a POST to user/uploadUserScans that asks for both the token and
 * the API key.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class UploadIdScanRequest extends BaseRequest {

    /**
     * This form puts no reservation_id; the long form ties the scans to one reservation.
     */
    public UploadIdScanRequest() {

    }

    public UploadIdScanRequest(long reservationId) {
        mParameters.put("reservation_id", reservationId);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public boolean needToken() {
        return true;
    }

    @Override
    public boolean needApiKey() {
        return true;
    }

    @Override
    public String getMethodName() {
        return "user/uploadUserScans";
    }
}
