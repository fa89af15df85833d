/*
 * Asks user/resendAccountConfirm by POST to send the account confirmation again for a user id,
 * with no user token; the API key flag is inherited.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class ResendConfirmPhoneRequest extends BaseRequest {

    public ResendConfirmPhoneRequest(long id) {
        mParameters.put("user_id",            id);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "user/resendAccountConfirm";
    }

    @Override
    public boolean needToken() {
        return false;
    }

}
