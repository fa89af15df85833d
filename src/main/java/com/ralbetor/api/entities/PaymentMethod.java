/*
 * Holds a saved payment card read from server JSON, with its id, card type, number, name and
 * comment, and supports Parcelable. The brand checks lowercase cardType and look for a short
 * fragment from the nested Constant class, so a type such as "MasterCard" matches isMasterCard.
 */
package com.ralbetor.api.entities;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PaymentMethod implements Parcelable {

    public final long id;
    public final String cardType;
    public final String cardNumber;
    public final String cardName;
    public final String comment;

    /**
     * A missing key gives id 0 or an empty string through optLong and optString, so cardType is
     * non-null here and the brand checks do not throw.
     */
    public PaymentMethod(JSONObject object) {
        id = object.optLong("id");
        cardType = object.optString("cc_type");
        cardNumber = object.optString("cc_number");
        cardName = object.optString("cc_name");
        comment = object.optString("comment");
    }

    protected PaymentMethod(Parcel in) {
        id = in.readLong();
        cardType = in.readString();
        cardNumber = in.readString();
        cardName = in.readString();
        comment = in.readString();
    }

    /**
     * Substring match: "Visa Electron" counts as Visa, and a type holding none of the three
     * fragments returns false from each check.
     */
    public boolean isVisa(){
        return cardType.toLowerCase().contains(Constant.VISA_PATH.toLowerCase());
    }

    public boolean isMasterCard(){
        return cardType.toLowerCase().contains(Constant.MASTERCARD_PATH.toLowerCase());
    }

    public boolean isAmericanExpress(){
        return cardType.toLowerCase().contains(Constant.AMERICAN_EXPRESS_PATH);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(cardType);
        dest.writeString(cardNumber);
        dest.writeString(cardName);
        dest.writeString(comment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel in) {
            return new PaymentMethod(in);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };

    @Override
    public String toString() {
        return "[id=" + id + "  cardType=" + cardType
                + "  cardNumber=" + cardNumber + "  cardName=" + cardName
                + "  comment=" + comment + "]";
    }

    /**
     * Fragments are matched with contains, so any type text that holds one counts as that brand.
     */
    private static final class Constant {
        public final static String VISA_PATH = "visa";
        public final static String MASTERCARD_PATH = "master";
        public final static String AMERICAN_EXPRESS_PATH = "amer";
    }

}
