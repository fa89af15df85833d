/*
 * Deletes the profile tied to the user token by POST to user/deleteProfile; it carries no
 * parameters and needs both the API key and the user token.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class DeleteProfileRequest extends BaseRequest {

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "user/deleteProfile";
    }

    @Override
    public boolean needApiKey() {
        return true;
    }

    @Override
    public boolean needToken() {
        return true;
    }

}
