/*
 * Immutable holder for a card's name, number and expiry text; as a BaseEntity its id is always
 * INVALID_ID.
 */
package com.ralbetor.data.model.payment;

import com.ralbetor.data.model.BaseEntity;

public class CreditCard extends BaseEntity {

    public final String cardName;
    public final String cardNumber;
    public final String cardDateExpired;

    public CreditCard(String cardName, String cardNumber, String cardDateExpired) {
        this.cardName = cardName;
        this.cardNumber = cardNumber;
        this.cardDateExpired = cardDateExpired;
    }
}
