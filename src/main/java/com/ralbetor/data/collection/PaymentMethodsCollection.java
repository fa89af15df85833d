package com.ralbetor.data.collection;

import com.ralbetor.api.entities.PaymentMethod;

import java.util.ArrayList;

/**
 * Process-wide copy of the user's stored cards, replaced each time GET_CARD_LIST loads them. The
 * list is null until the first load.
 */
public class PaymentMethodsCollection {

    private ArrayList<PaymentMethod> mMethods;

    private static class InstanceHolder {
        private static PaymentMethodsCollection INSTANCE = new PaymentMethodsCollection();
    }

    public static PaymentMethodsCollection getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void setMethods(ArrayList<PaymentMethod> methods) {
        mMethods = methods;
    }

    public synchronized ArrayList<PaymentMethod> getMethods() {
        return mMethods;
    }

    public synchronized boolean isHasPaymentMethod() {
        return mMethods != null && mMethods.size() > 0;
    }

    /**
     * The first stored card, or null when there is none.
     */
    public synchronized PaymentMethod getExistPaymentMethod() {
        return isHasPaymentMethod() ? mMethods.get(0) : null;
    }
}
