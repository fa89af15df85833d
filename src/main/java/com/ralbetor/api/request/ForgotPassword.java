/*
 * Starts a password reset for an email address by POST to user/ForgotPassword; it sends the API
 * key but no user token.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class ForgotPassword extends BaseRequest {

    /**
     * The email is stored as given; empty or null values are not rejected here.
     */
    public ForgotPassword(String email) {
        mParameters.put("email", email);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "user/ForgotPassword";
    }

    @Override
    public boolean needApiKey() {
        return true;
    }

    @Override
    public boolean needToken() {
        return false;
    }

}
