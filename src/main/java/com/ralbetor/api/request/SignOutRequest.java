/*
 * Builds a POST to user/SignOut for the given email that always asks for the API key.
 */
package com.ralbetor.api.request;

import android.text.TextUtils;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;
import com.ralbetor.data.preferences.MainPreferences;

public class SignOutRequest extends BaseRequest {

    public SignOutRequest(String email) {
        mParameters.put("email", email);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public boolean needToken() {
        // The token is asked for only when one is stored; a null or empty stored token turns this
        // flag false.
        return !TextUtils.isEmpty(MainPreferences.getToken());
    }

    @Override
    public String getMethodName() {
        return "user/SignOut";
    }

    @Override
    public boolean needApiKey() {
        return true;
    }
}
