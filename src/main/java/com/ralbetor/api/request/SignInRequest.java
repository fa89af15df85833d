/*
 * Builds the email-and-password sign-in as a POST to user/signIn that asks for the API key and
 * system info but no token.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class SignInRequest extends BaseRequest {
    public SignInRequest(String email, String password) {
        // Both values are put as given with no empty check, unlike the name fields of the service
        // sign-in.
        mParameters.put("email", email);
        mParameters.put("password", password);
    }

    @Override
    public String getMethodName() {
        return "user/signIn";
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
