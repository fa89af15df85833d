/*
 * Books one offer by POST to offers/purchase, storing every argument unchanged under its own key;
 * auth flags follow base defaults.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class PurchaseViatorOfferRequest extends BaseRequest {

    public PurchaseViatorOfferRequest(String productCode, String tourGradeCode, String languageOptionCode, String travelDate, String[] bookingAnswers, String[] guest_firstname, String[] guest_surname, String[] guest_bandId, String[] guest_title, int[] guest_leadTraveller, String[] guest_cellPhoneCountryCode, String[] guest_cellPhone, long destinationId, long paymentMethodId) {

        mParameters.put("productCode", productCode);
        mParameters.put("tourGradeCode", tourGradeCode);
        mParameters.put("languageOptionCode", languageOptionCode);
        mParameters.put("travelDate", travelDate);

        mParameters.put("bookingAnswers", bookingAnswers);

        // The guest fields are separate arrays rather than per-guest objects, so nothing here ties
        // index i of one to index i of another or checks that their lengths match.
        mParameters.put("guest_firstname", guest_firstname);
        mParameters.put("guest_surname", guest_surname);
        mParameters.put("guest_bandId", guest_bandId);
        mParameters.put("guest_title", guest_title);

        // guest_leadTraveller is an int array, while the other guest fields are String arrays.
        mParameters.put("guest_leadTraveller", guest_leadTraveller);
        mParameters.put("guest_cellPhoneCountryCode", guest_cellPhoneCountryCode);
        mParameters.put("guest_cellPhone", guest_cellPhone);

        // payment_method_id uses the same key as PurchaseRequest and DeleteCardRequest.
        mParameters.put("destinationId", destinationId);
        mParameters.put("payment_method_id", paymentMethodId);

    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "offers/purchase";
    }

}
