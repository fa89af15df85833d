/*
 * Describes the avatar upload as a POST to user/uploadAvatar that asks for both the token and the
 * API key. It puts no parameters of its own.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class UploadAvatarRequest extends BaseRequest {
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
        return "user/uploadAvatar";
    }
}
