/*
 * Builds the account-creation POST to user/signup. It always sends the device udid, email and
 * password, and sends the names and phone number only when given. It asks for the API key but no
 * token.
 */
package com.ralbetor.api.request;

import android.text.TextUtils;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class SignUpRequest extends BaseRequest {

    public SignUpRequest(String udid,
                         String firstName,
                         String lastName,
                         String email,
                         String password,
                         String phoneNumber) {
        // Null or empty optional fields are left out of the map rather than sent blank. For
        // example, a null lastName adds no lastname key.
        if(!TextUtils.isEmpty(firstName)) {
            mParameters.put("firstname", firstName);
        }
        if(!TextUtils.isEmpty(lastName)) {
            mParameters.put("lastname", lastName);
        }
        // Email, password and udid are put with no check, whatever their value.
        mParameters.put("email", email);
        mParameters.put("password", password);
        mParameters.put("udid", udid);
        if (!TextUtils.isEmpty(phoneNumber)) {
            mParameters.put("phone_number", phoneNumber);
        }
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
    public String getMethodName() {
        return "user/signup";
    }
}
