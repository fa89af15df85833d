/*
 * Confirms a changed phone number by POST to user/confirmPhoneUpdate with a token and PIN code,
 * sending no user token; unlike account confirmation it keeps the base class's system-info
 * default.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class ConfirmPhoneUpdateRequest extends BaseRequest {

    public ConfirmPhoneUpdateRequest(String token, String pinCode) {
        mParameters.put("token",            token);
        mParameters.put("pin_code",            pinCode);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "user/confirmPhoneUpdate";
    }

    @Override
    public boolean needToken() {
        return false;
    }

}
