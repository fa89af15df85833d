/*
 * Holds one price entry within an age band, parsed from a JSON object. It carries a sort order,
 * currency code, raw and formatted price, the merchant net price in both forms, and a minimum
 * traveller count for the price to apply. Both constructors set all seven final fields.
 * writeToParcel writes them in the order the Parcel constructor reads them, which
 * ViatorAgeBandPriceEntity depends on when it parcels these entries as a typed list.
 */
package com.ralbetor.api.entities.viator;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ViatorAgeBandPriceItemEntity implements Parcelable {
    public final int sortOrder;
    public final String currencyCode;
    public final double price;
    public final int minNoOfTravellersRequiredForPrice;
    public final String priceFormatted;
    public final String merchantNetPriceFormatted;
    public final double merchantNetPrice;

    /**
     * A missing "price" or "merchantNetPrice" key yields NaN, because optDouble is called without
     * a fallback. Missing strings become "" and missing ints 0.
     */
    public ViatorAgeBandPriceItemEntity(JSONObject jsonObject) {
        this.sortOrder = jsonObject.optInt("sortOrder");
        this.currencyCode = jsonObject.optString("currencyCode");
        this.price = jsonObject.optDouble("price");
        this.minNoOfTravellersRequiredForPrice = jsonObject.optInt("minNoOfTravellersRequiredForPrice");
        this.priceFormatted = jsonObject.optString("priceFormatted");
        this.merchantNetPriceFormatted = jsonObject.optString("merchantNetPriceFormatted");
        this.merchantNetPrice = jsonObject.optDouble("merchantNetPrice");
    }

    /**
     * Reads back in write order: int, string, double, int, two strings, double. Any change here
     * must be matched in writeToParcel.
     */
    protected ViatorAgeBandPriceItemEntity(Parcel in) {
        sortOrder = in.readInt();
        currencyCode = in.readString();
        price = in.readDouble();
        minNoOfTravellersRequiredForPrice = in.readInt();
        priceFormatted = in.readString();
        merchantNetPriceFormatted = in.readString();
        merchantNetPrice = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sortOrder);
        dest.writeString(currencyCode);
        dest.writeDouble(price);
        dest.writeInt(minNoOfTravellersRequiredForPrice);
        dest.writeString(priceFormatted);
        dest.writeString(merchantNetPriceFormatted);
        dest.writeDouble(merchantNetPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by ViatorAgeBandPriceEntity's createTypedArrayList to rebuild each entry of its prices
     * list.
     */
    public static final Creator<ViatorAgeBandPriceItemEntity> CREATOR = new Creator<ViatorAgeBandPriceItemEntity>() {
        @Override
        public ViatorAgeBandPriceItemEntity createFromParcel(Parcel in) {
            return new ViatorAgeBandPriceItemEntity(in);
        }

        @Override
        public ViatorAgeBandPriceItemEntity[] newArray(int size) {
            return new ViatorAgeBandPriceItemEntity[size];
        }
    };
}
