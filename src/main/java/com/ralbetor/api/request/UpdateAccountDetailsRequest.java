/*
 * Builds the profile-save POST to user/saveProfile, which asks for the token, the API key and
 * system info.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;
import com.ralbetor.data.preferences.MainPreferences;

public class UpdateAccountDetailsRequest extends BaseRequest {

    public UpdateAccountDetailsRequest(String firstName, String lastName, String phoneNumber, String airbnbEmail) {
        // The names and phone are put as given, even when empty.
        mParameters.put("firstname", firstName);
        mParameters.put("lastname", lastName);
        mParameters.put("phone_number", phoneNumber);
        // The alternative email is sent only when it differs from the stored one: stored a@b and
        // argument a@b add no alt_email key. equals is called on the stored value, so that value
        // must not be null.
        if (!MainPreferences.getAlternativeEmail().equals(airbnbEmail)) {
            mParameters.put("alt_email", airbnbEmail);
        }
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
        return "user/saveProfile";
    }

    @Override
    public boolean needSystemInfo() {
        return true;
    }
}
