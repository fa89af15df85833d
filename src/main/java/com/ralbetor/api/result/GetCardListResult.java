/*
 * Holds the list of payment methods from a card list response, stored as passed.
 */
package com.ralbetor.api.result;

import com.ralbetor.api.entities.PaymentMethod;

import java.util.ArrayList;

public class GetCardListResult {

    public final ArrayList<PaymentMethod> methods;

    public GetCardListResult(ArrayList<PaymentMethod> methods) {
        this.methods = methods;
    }
}
