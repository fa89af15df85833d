/*
 * Holds the result of one price calculation, read from a JSON object, and lets it be written to
 * and rebuilt from an Android Parcel. The JSON constructor fills every field once with org.json
 * opt* lookups, so absent keys yield defaults instead of exceptions. The Parcel constructor and
 * writeToParcel mirror each other field by field, and CREATOR ties them together for the
 * framework. All fields are final, so an instance never changes after construction.
 */
package com.ralbetor.api.entities.viator;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CalculatedPriceEntity implements Parcelable {
    public final String rulesApplied;
    public final String promoCode;
    public final String itinerary;
    public final boolean promoCodeValid;
    public final boolean promoCodeExpired;
    public final double itineraryFromPrice;
    public final String itineraryFromPriceFormatted;
    public final double itineraryNewPrice;
    public final String itineraryNewPriceFormatted;
    public final int itinerarySaving;
    public final String itinerarySavingFormatted;
    public final boolean hasPromoCode;
    public final String currencyCode;

    /**
     * Missing keys do not throw. Strings become "", booleans false and itinerarySaving 0. The two
     * double prices become NaN, because optDouble is called without a fallback.
     */
    public CalculatedPriceEntity(JSONObject jsonObj) {
        this.rulesApplied = jsonObj.optString("rulesApplied");
        this.promoCode = jsonObj.optString("promoCode");
        this.itinerary = jsonObj.optString("itinerary");
        this.promoCodeValid = jsonObj.optBoolean("promoCodeValid");
        this.promoCodeExpired = jsonObj.optBoolean("promoCodeExpired");
        this.itineraryFromPrice = jsonObj.optDouble("itineraryFromPrice");
        this.itineraryFromPriceFormatted = jsonObj.optString("itineraryFromPriceFormatted");
        this.itineraryNewPrice = jsonObj.optDouble("itineraryNewPrice");
        this.itineraryNewPriceFormatted = jsonObj.optString("itineraryNewPriceFormatted");
        // optInt narrows a fractional JSON number to an int, so a saving of 12.75 is stored as 12.
        // The formatted string keeps whatever text the JSON held.
        this.itinerarySaving = jsonObj.optInt("itinerarySaving");
        this.itinerarySavingFormatted = jsonObj.optString("itinerarySavingFormatted");
        this.hasPromoCode = jsonObj.optBoolean("hasPromoCode");
        this.currencyCode = jsonObj.optString("currencyCode");
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel data is positional, so
     * reordering or adding a field on only one side shifts every later read.
     */
    protected CalculatedPriceEntity(Parcel in) {
        rulesApplied = in.readString();
        promoCode = in.readString();
        itinerary = in.readString();
        // Each boolean travels as one byte, and any nonzero byte reads back as true.
        promoCodeValid = in.readByte() != 0;
        promoCodeExpired = in.readByte() != 0;
        itineraryFromPrice = in.readDouble();
        itineraryFromPriceFormatted = in.readString();
        itineraryNewPrice = in.readDouble();
        itineraryNewPriceFormatted = in.readString();
        itinerarySaving = in.readInt();
        itinerarySavingFormatted = in.readString();
        hasPromoCode = in.readByte() != 0;
        currencyCode = in.readString();
    }

    /**
     * Writes the thirteen fields in the order the Parcel constructor reads them, with the three
     * flags sent as single bytes: 1 for true, 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rulesApplied);
        dest.writeString(promoCode);
        dest.writeString(itinerary);
        dest.writeByte((byte) (promoCodeValid ? 1 : 0));
        dest.writeByte((byte) (promoCodeExpired ? 1 : 0));
        dest.writeDouble(itineraryFromPrice);
        dest.writeString(itineraryFromPriceFormatted);
        dest.writeDouble(itineraryNewPrice);
        dest.writeString(itineraryNewPriceFormatted);
        dest.writeInt(itinerarySaving);
        dest.writeString(itinerarySavingFormatted);
        dest.writeByte((byte) (hasPromoCode ? 1 : 0));
        dest.writeString(currencyCode);
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework calls createFromParcel to rebuild an instance through the protected Parcel
     * constructor, and newArray to allocate a typed array of the requested size.
     */
    public static final Creator<CalculatedPriceEntity> CREATOR = new Creator<CalculatedPriceEntity>() {
        @Override
        public CalculatedPriceEntity createFromParcel(Parcel in) {
            return new CalculatedPriceEntity(in);
        }

        @Override
        public CalculatedPriceEntity[] newArray(int size) {
            return new CalculatedPriceEntity[size];
        }
    };
}
