/*
 * Builds a POST to payment/addCard from a new card's details; the API key and token flags are left
 * to the base class defaults.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class AddCardRequest extends BaseRequest {

    /**
     * Each value is stored as given, with no format, length or null check, so any validation has
     * to happen before this constructor runs.
     */
    public AddCardRequest(String cardNumber, String cardName, String cardExpirationDate, String cvc, String postalCode) {
        mParameters.put("cc_number",           cardNumber);
        mParameters.put("cc_name",             cardName);
        mParameters.put("cc_expiration_date",  cardExpirationDate);
        mParameters.put("cc_cvc",              cvc);
        mParameters.put("comment",            postalCode);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "payment/addCard";
    }

}
