/*
 * Describes a POST to the app/settings method that adds no parameters and asks for the API key but
 * no user token.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class SettingsRequest extends BaseRequest {
    @Override
    public String getMethodName() {
        return "app/settings";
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
}
