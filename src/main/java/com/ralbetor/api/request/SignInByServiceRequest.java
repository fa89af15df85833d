/*
 * Builds a POST to user/signInByService that sends an outside service's id and type with the
 * user's first and last names. It asks for the API key and system info but no token.
 */
package com.ralbetor.api.request;

import android.text.TextUtils;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class SignInByServiceRequest extends BaseRequest {
    public SignInByServiceRequest(String serviceId, String serviceType, String firstname, String lastname) {
        mParameters.put("service_id", serviceId);
        mParameters.put("service_type", serviceType);
        // Null or empty names go out as empty strings, so both name keys are always put. For
        // example, a null firstname becomes "". The id and type are put unchanged.
        mParameters.put("firstname", TextUtils.isEmpty(firstname) ? "" : firstname);
        mParameters.put("lastname", TextUtils.isEmpty(lastname) ? "" : lastname);
    }

    @Override
    public String getMethodName() {
        return "user/signInByService";
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public boolean needToken() {
        return false;
    }

    @Override
    public boolean needApiKey() {
        return true;
    }

    @Override
    public boolean needSystemInfo() {
        return true;
    }
}
