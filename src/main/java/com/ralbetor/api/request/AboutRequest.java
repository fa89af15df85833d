/*
 * Describes the app/about call: a POST sent with the API key but without a user token, carrying no
 * parameters of its own.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class AboutRequest extends BaseRequest {

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "app/about";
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
