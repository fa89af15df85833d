/*
 * Models one offer parsed from JSON: supplier, pricing, rating, media counts, destination,
 * category ids and text fields, which it moves across an Android Parcel. Unlike the other entities
 * here, its fields are private and non-final and are exposed only through getters. Nothing in this
 * class changes them once a constructor has run. The JSON constructor reads either a flat object
 * or one whose fields sit under "data", depending on its boolean argument. The Parcel constructor
 * and writeToParcel must keep the same field order.
 */
package com.ralbetor.api.entities.viator;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViatorOffer implements Parcelable {
    private int sortOrder;
    private String supplierName;
    private String currencyCode;
    /**
     * Stays null when the JSON has no "catIds" array or the array is empty. Otherwise it holds one
     * entry per array element, in order.
     */
    private long[] catIds;
    /**
     * Follows the same null-or-filled rule as catIds, driven by the "subCatIds" array.
     */
    private long[] subCatIds;
    private String webURL;
    private String specialReservationDetails;
    private int panoramaCount;
    private boolean merchantCancellable;
    private String bookingEngineId;
    private int onRequestPeriod;
    private long primaryGroupId;
    private boolean onSale;
    private String duration;
    private String primaryDestinationName;
    /**
     * price and rating are doubles, while rrp, savingAmount and merchantNetPriceFrom are ints, so
     * any fractional part of those three is lost on parsing.
     */
    private double price;
    private String merchantNetPriceFromFormatted;
    private double rating;
    private int savingAmount;
    private String supplierCode;
    private boolean specialOfferAvailable;
    private String shortTitle;
    private int photoCount;
    private int reviewCount;
    private String thumbnailURL;
    private String thumbnailHiResURL;
    private boolean specialReservation;
    private long primaryDestinationId;
    private int videoCount;
    private String priceFormatted;
    private String rrpformatted;
    private int rrp;
    private String savingAmountFormated;
    private int merchantNetPriceFrom;
    private int translationLevel;
    private String shortDescription;
    private String title;
    private String code;

    /**
     * Missing keys fall back to opt* defaults: "" for strings, 0 for ints and longs, false for
     * flags, and NaN for price and rating.
     */
    public ViatorOffer(JSONObject jsonObject, boolean isFrom) {
        JSONObject inputJson = jsonObject;
        // This read must happen before inputJson is reassigned, because afterwards it points at
        // the nested object.
        this.sortOrder = inputJson.optInt("sortOrder");

        // sortOrder is read from the outer object; the other fields may be nested under "data"
        if (isFrom) {
            inputJson = inputJson.optJSONObject("data");
        }

        this.supplierName = inputJson.optString("supplierName");
        this.currencyCode = inputJson.optString("currencyCode");

        // Each element goes through optLong, so an element that cannot be read as a number becomes
        // 0. An array of 12 and 34 gives catIds holding 12 and 34.
        JSONArray catIdsJsonArray = inputJson.optJSONArray("catIds");
        if (catIdsJsonArray != null && catIdsJsonArray.length() > 0) {
            this.catIds = new long[catIdsJsonArray.length()];
            for (int i = 0; i < catIdsJsonArray.length(); i++) {
                this.catIds[i] = catIdsJsonArray.optLong(i);
            }
        }
        JSONArray subCatIdsJsonArray = inputJson.optJSONArray("subCatIds");
        // Same rule as catIds: subCatIds is only allocated when the array exists and has at least
        // one element.
        if (subCatIdsJsonArray != null && subCatIdsJsonArray.length() > 0) {
            this.subCatIds = new long[subCatIdsJsonArray.length()];
            for (int i = 0; i < subCatIdsJsonArray.length(); i++) {
                this.subCatIds[i] = subCatIdsJsonArray.optLong(i);
            }
        }
        this.webURL = inputJson.optString("webURL");
        this.specialReservationDetails = inputJson.optString("specialReservationDetails");
        this.panoramaCount = inputJson.optInt("panoramaCount");
        this.merchantCancellable = inputJson.optBoolean("merchantCancellable");
        this.bookingEngineId = inputJson.optString("bookingEngineId");
        this.onRequestPeriod = inputJson.optInt("onRequestPeriod");
        this.primaryGroupId = inputJson.optLong("primaryGroupId");
        this.onSale = inputJson.optBoolean("onSale");
        this.duration = inputJson.optString("duration");
        this.primaryDestinationName = inputJson.optString("primaryDestinationName");
        // optDouble without a fallback returns NaN rather than 0 when "price" is missing; "rating"
        // below behaves the same way.
        this.price = inputJson.optDouble("price");
        this.merchantNetPriceFromFormatted = inputJson.optString("merchantNetPriceFromFormatted");
        this.rating = inputJson.optDouble("rating");
        // optInt drops any fractional part, so a savingAmount of 19.99 is stored as 19. rrp and
        // merchantNetPriceFrom are read the same way.
        this.savingAmount = inputJson.optInt("savingAmount");
        this.supplierCode = inputJson.optString("supplierCode");
        this.specialOfferAvailable = inputJson.optBoolean("specialOfferAvailable");
        this.shortTitle = inputJson.optString("shortTitle");
        this.photoCount = inputJson.optInt("photoCount");
        this.reviewCount = inputJson.optInt("reviewCount");
        this.thumbnailURL = inputJson.optString("thumbnailURL");
        this.thumbnailHiResURL = inputJson.optString("thumbnailHiResURL");
        this.specialReservation = inputJson.optBoolean("specialReservation");
        this.primaryDestinationId = inputJson.optLong("primaryDestinationId");
        this.videoCount = inputJson.optInt("videoCount");
        this.priceFormatted = inputJson.optString("priceFormatted");
        this.rrpformatted = inputJson.optString("rrpformatted");
        this.rrp = inputJson.optInt("rrp");
        this.savingAmountFormated = inputJson.optString("savingAmountFormated");
        this.merchantNetPriceFrom = inputJson.optInt("merchantNetPriceFrom");
        this.translationLevel = inputJson.optInt("translationLevel");
        this.shortDescription = inputJson.optString("shortDescription");
        this.title = inputJson.optString("title");
        this.code = inputJson.optString("code");

    }

    /**
     * Mirrors writeToParcel field for field across all 38 fields. Parcel data is positional, so a
     * single mismatch misreads every field after it.
     */
    protected ViatorOffer(Parcel in) {
        sortOrder = in.readInt();
        supplierName = in.readString();
        currencyCode = in.readString();
        // createLongArray returns null when writeLongArray was given null, so category arrays that
        // were absent in the JSON are still null after a round trip.
        catIds = in.createLongArray();
        subCatIds = in.createLongArray();
        webURL = in.readString();
        specialReservationDetails = in.readString();
        panoramaCount = in.readInt();
        // Each flag is one byte, and any nonzero value reads back as true.
        merchantCancellable = in.readByte() != 0;
        bookingEngineId = in.readString();
        onRequestPeriod = in.readInt();
        primaryGroupId = in.readLong();
        onSale = in.readByte() != 0;
        duration = in.readString();
        primaryDestinationName = in.readString();
        price = in.readDouble();
        merchantNetPriceFromFormatted = in.readString();
        rating = in.readDouble();
        savingAmount = in.readInt();
        supplierCode = in.readString();
        specialOfferAvailable = in.readByte() != 0;
        shortTitle = in.readString();
        photoCount = in.readInt();
        reviewCount = in.readInt();
        thumbnailURL = in.readString();
        thumbnailHiResURL = in.readString();
        specialReservation = in.readByte() != 0;
        primaryDestinationId = in.readLong();
        videoCount = in.readInt();
        priceFormatted = in.readString();
        rrpformatted = in.readString();
        rrp = in.readInt();
        savingAmountFormated = in.readString();
        merchantNetPriceFrom = in.readInt();
        translationLevel = in.readInt();
        shortDescription = in.readString();
        title = in.readString();
        code = in.readString();
    }

    /**
     * Writes the 38 fields in the order the Parcel constructor reads them. The five booleans go
     * out as bytes, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sortOrder);
        dest.writeString(supplierName);
        dest.writeString(currencyCode);
        // writeLongArray accepts null and records it, so the reader gets null back rather than an
        // empty array.
        dest.writeLongArray(catIds);
        dest.writeLongArray(subCatIds);
        dest.writeString(webURL);
        dest.writeString(specialReservationDetails);
        dest.writeInt(panoramaCount);
        dest.writeByte((byte) (merchantCancellable ? 1 : 0));
        dest.writeString(bookingEngineId);
        dest.writeInt(onRequestPeriod);
        dest.writeLong(primaryGroupId);
        dest.writeByte((byte) (onSale ? 1 : 0));
        dest.writeString(duration);
        dest.writeString(primaryDestinationName);
        dest.writeDouble(price);
        dest.writeString(merchantNetPriceFromFormatted);
        dest.writeDouble(rating);
        dest.writeInt(savingAmount);
        dest.writeString(supplierCode);
        dest.writeByte((byte) (specialOfferAvailable ? 1 : 0));
        dest.writeString(shortTitle);
        dest.writeInt(photoCount);
        dest.writeInt(reviewCount);
        dest.writeString(thumbnailURL);
        dest.writeString(thumbnailHiResURL);
        dest.writeByte((byte) (specialReservation ? 1 : 0));
        dest.writeLong(primaryDestinationId);
        dest.writeInt(videoCount);
        dest.writeString(priceFormatted);
        dest.writeString(rrpformatted);
        dest.writeInt(rrp);
        dest.writeString(savingAmountFormated);
        dest.writeInt(merchantNetPriceFrom);
        dest.writeInt(translationLevel);
        dest.writeString(shortDescription);
        dest.writeString(title);
        dest.writeString(code);
    }

    /**
     * Zero means no file descriptors are in the parcel contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the framework rebuild ViatorOffer instances via the protected Parcel constructor and
     * allocate typed arrays.
     */
    public static final Creator<ViatorOffer> CREATOR = new Creator<ViatorOffer>() {
        @Override
        public ViatorOffer createFromParcel(Parcel in) {
            return new ViatorOffer(in);
        }

        @Override
        public ViatorOffer[] newArray(int size) {
            return new ViatorOffer[size];
        }
    };

    public int getSortOrder() {
        return sortOrder;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Returns the stored array itself, not a copy, so writes to it change this offer. It is null
     * when the JSON had no non-empty "catIds" array.
     */
    public long[] getCatIds() {
        return catIds;
    }

    /**
     * Returns the stored array itself, and it is null when the JSON had no non-empty "subCatIds"
     * array.
     */
    public long[] getSubCatIds() {
        return subCatIds;
    }

    public String getWebURL() {
        return webURL;
    }

    public String getSpecialReservationDetails() {
        return specialReservationDetails;
    }

    public int getPanoramaCount() {
        return panoramaCount;
    }

    public boolean isMerchantCancellable() {
        return merchantCancellable;
    }

    public String getBookingEngineId() {
        return bookingEngineId;
    }

    public int getOnRequestPeriod() {
        return onRequestPeriod;
    }

    public long getPrimaryGroupId() {
        return primaryGroupId;
    }

    public boolean isOnSale() {
        return onSale;
    }

    public String getDuration() {
        return duration;
    }

    public String getPrimaryDestinationName() {
        return primaryDestinationName;
    }

    /**
     * NaN when the source JSON had no "price" key.
     */
    public double getPrice() {
        return price;
    }

    public String getMerchantNetPriceFromFormatted() {
        return merchantNetPriceFromFormatted;
    }

    /**
     * NaN when the source JSON had no "rating" key.
     */
    public double getRating() {
        return rating;
    }

    public int getSavingAmount() {
        return savingAmount;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public boolean isSpecialOfferAvailable() {
        return specialOfferAvailable;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public String getThumbnailHiResURL() {
        return thumbnailHiResURL;
    }

    public boolean isSpecialReservation() {
        return specialReservation;
    }

    public long getPrimaryDestinationId() {
        return primaryDestinationId;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public String getPriceFormatted() {
        return priceFormatted;
    }

    public String getRrpformatted() {
        return rrpformatted;
    }

    /**
     * Always a whole number, since any fraction in the JSON was dropped during parsing.
     */
    public int getRrp() {
        return rrp;
    }

    public String getSavingAmountFormated() {
        return savingAmountFormated;
    }

    public int getMerchantNetPriceFrom() {
        return merchantNetPriceFrom;
    }

    public int getTranslationLevel() {
        return translationLevel;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }
}
