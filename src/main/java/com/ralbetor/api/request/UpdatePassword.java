/*
 * Builds a POST to user/updatePassword carrying the email, the current password under the password
 * key and the new one under new_password, with the API key.
 */
package com.ralbetor.api.request;

import android.text.TextUtils;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;
import com.ralbetor.data.preferences.MainPreferences;

public class UpdatePassword extends BaseRequest {
    public UpdatePassword(String email, String oldPassword, String newPassword) {
        mParameters.put("email", email);
        mParameters.put("password", oldPassword);
        mParameters.put("new_password", newPassword);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public boolean needToken() {
        // As in sign-out, the token is asked for only when a non-empty token is stored.
        return !TextUtils.isEmpty(MainPreferences.getToken());
    }

    @Override
    public boolean needApiKey() {
        return true;
    }

    @Override
    public String getMethodName() {
        return "user/updatePassword";
    }
}
