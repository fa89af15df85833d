/*
 * Asks user/resendPhoneConfirm by POST to resend the confirmation for a phone number change,
 * passing the number as given; auth flags follow base defaults.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class ResendConfirmPhoneUpdateRequest extends BaseRequest {

    public ResendConfirmPhoneUpdateRequest(String phoneNumber) {
        mParameters.put("phone_number",            phoneNumber);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "user/resendPhoneConfirm";
    }

}
