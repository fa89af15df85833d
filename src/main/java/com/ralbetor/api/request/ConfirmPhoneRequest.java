/*
 * Confirms a new account by POST to user/confirmAccount with the token and PIN code the user
 * received, asking for system info and sending no user token.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class ConfirmPhoneRequest extends BaseRequest {

    /**
     * The token goes in as an ordinary parameter; needToken below only controls the base class's
     * own token handling.
     */
    public ConfirmPhoneRequest(String token, String pinCode) {
        mParameters.put("token",            token);
        mParameters.put("pin_code",            pinCode);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "user/confirmAccount";
    }

    @Override
    public boolean needSystemInfo() {
        return true;
    }

    @Override
    public boolean needToken() {
        return false;
    }

}
