/*
 * Holds the details of one product record and can be built in two ways: by parsing a JSON object,
 * or by rebuilding it from an Android Parcel. The JSON constructor reads single values with the
 * org.json opt getters, so absent keys give defaults instead of exceptions. Nested arrays become
 * lists of child entities, and each child constructor parses its own element. writeToParcel and
 * the Parcel constructor move the same fields in one fixed order, and CREATOR lets the Android
 * framework call that constructor when an instance is unparcelled. Every field is public and
 * final, so only the contents of the arrays and lists can change after construction.
 */
package com.ralbetor.api.entities.viator;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetor.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Parcelable so an instance can be placed in a Bundle or Intent. writeToParcel,
 * describeContents, the Parcel constructor and the static CREATOR together meet that contract.
 */
public class ViatorViewEntity  implements Parcelable {

    /**
     * Parses one product object, and missing keys never throw. optString gives an empty string,
     * optInt and optLong give 0, optBoolean gives false and optDouble gives NaN, so these defaults
     * cannot be told apart from real values of the same kind. A null jsonObject is not checked and
     * raises a NullPointerException at the first optString call.
     */
    public ViatorViewEntity(JSONObject jsonObject) {

        this.supplierName = jsonObject.optString("supplierName");
        this.currencyCode = jsonObject.optString("currencyCode");
        // The category id arrays come from JsonUtils.optLongArray, so that helper decides whether
        // these fields can be null. writeLongArray and createLongArray carry a null array through
        // the parcel as null.
        this.catIds = JsonUtils.optLongArray(jsonObject, "catIds");
        this.subCatIds = JsonUtils.optLongArray(jsonObject, "subCatIds");
        this.webURL = jsonObject.optString("webURL");
        this.specialReservationDetails = jsonObject.optString("specialReservationDetails");
        this.panoramaCount = jsonObject.optInt("panoramaCount");
        this.merchantCancellable = jsonObject.optBoolean("merchantCancellable");
        this.bookingEngineId = jsonObject.optString("bookingEngineId");
        this.onRequestPeriod = jsonObject.optInt("onRequestPeriod");
        this.primaryGroupId = jsonObject.optString("primaryGroupId");
        this.pas = jsonObject.optString("pas");
        this.voucherRequirements = jsonObject.optString("voucherRequirements");
        this.tourGradesAvailable = jsonObject.optBoolean("tourGradesAvailable");
        this.hotelPickup = jsonObject.optBoolean("hotelPickup");

        // Each nested list is created empty before parsing. The list fields are therefore never
        // null after this constructor, even when the key is absent, is not an array, or holds an
        // empty array.
        this.userPhotos = new ArrayList<>();
        JSONArray userPhotosArray = jsonObject.optJSONArray("userPhotos");
        // The same pattern is used for reviews, tour grades, age bands, booking questions,
        // passenger attributes and product photos: optJSONArray fetches the array, the loop walks
        // it by index, and each element is wrapped in its entity type. List order matches the
        // order in the JSON array.
        if (userPhotosArray != null && userPhotosArray.length() > 0) {
            for (int i = 0; i < userPhotosArray.length(); i++) {
                // optJSONObject returns null for an element that is not a JSON object, and that
                // null goes straight to the child constructor.
                JSONObject obj = userPhotosArray.optJSONObject(i);
                this.userPhotos.add(new ViatorUserPhotoEntity(obj));
            }
        }

        this.reviews = new ArrayList<>();
        JSONArray reviewsArray = jsonObject.optJSONArray("reviews");
        if (reviewsArray != null && reviewsArray.length() > 0) {
            for (int i = 0; i < reviewsArray.length(); i++) {
                JSONObject obj = reviewsArray.optJSONObject(i);
                this.reviews.add(new ViatorOfferReviewEntity(obj));
            }
        }

        // videos is read as one string, not parsed as an array. If the JSON holds an array or
        // object under this key, optString returns its JSON text.
        this.videos = jsonObject.optString("videos");

        this.tourGrades = new ArrayList<>();
        JSONArray tourGradesArray = jsonObject.optJSONArray("tourGrades");
        if (tourGradesArray != null && tourGradesArray.length() > 0) {
            for (int i = 0; i < tourGradesArray.length(); i++) {
                JSONObject obj = tourGradesArray.optJSONObject(i);
                this.tourGrades.add(new ViatorTourGradeEntity(obj));
            }
        }

        this.ageBands = new ArrayList<>();
        JSONArray ageBandsArray = jsonObject.optJSONArray("ageBands");
        if (ageBandsArray != null && ageBandsArray.length() > 0) {
            for (int i = 0; i < ageBandsArray.length(); i++) {
                JSONObject obj = ageBandsArray.optJSONObject(i);
                this.ageBands.add(new ViatorAgeBandEntity(obj));
            }
        }

        this.bookingQuestions = new ArrayList<>();
        JSONArray bookingQuestionsArray = jsonObject.optJSONArray("bookingQuestions");
        if (bookingQuestionsArray != null && bookingQuestionsArray.length() > 0) {
            for (int i = 0; i < bookingQuestionsArray.length(); i++) {
                JSONObject obj = bookingQuestionsArray.optJSONObject(i);
                this.bookingQuestions.add(new ViatorBookingQuestionEntity(obj));
            }
        }

        this.passengerAttributes = new ArrayList<>();
        JSONArray passengerAttributesArray = jsonObject.optJSONArray("passengerAttributes");
        if (passengerAttributesArray != null && passengerAttributesArray.length() > 0) {
            for (int i = 0; i < passengerAttributesArray.length(); i++) {
                JSONObject obj = passengerAttributesArray.optJSONObject(i);
                this.passengerAttributes.add(new ViatorPassengerAttributeEntity(obj));
            }
        }

        // highlights is likewise kept as a single string, whatever structure the JSON value has.
        this.highlights = jsonObject.optString("highlights");
        // salesPoints, additionalInfo, inclusions and exclusions are plain String arrays from
        // JsonUtils.optStringArray, not lists. For that reason they are parcelled with
        // writeStringArray rather than writeTypedList.
        this.salesPoints = JsonUtils.optStringArray(jsonObject, "salesPoints");

        // ratingCounts arrives as an object whose keys are labels and whose values are counts, and
        // each pair becomes one entity. For example, {"5": 12, "4": 3} builds two entities, ("5",
        // 12) and ("4", 3). A value that optInt cannot read as a number becomes 0.
        this.ratingCounts = new ArrayList<>();
        JSONObject ratingCountsObj = jsonObject.optJSONObject("ratingCounts");
        if (ratingCountsObj != null) {
            // The order of entries is whatever JSONObject.keys() yields. Nothing here sorts them,
            // so any ordering by key has to be done where the list is used.
            Iterator<String> keys = ratingCountsObj.keys();
            while(keys.hasNext()) {
                String currentKey = keys.next();
                int currentValue = ratingCountsObj.optInt(currentKey);
                this.ratingCounts.add(new ViatorRatingCountEntity(currentKey, currentValue));
            }
        }

        this.termsAndConditions = jsonObject.optString("termsAndConditions");
        this.maxTravellerCount = jsonObject.optInt("maxTravellerCount");
        this.itinerary = jsonObject.optString("itinerary");
        this.destinationId = jsonObject.optLong("destinationId");
        this.additionalInfo = JsonUtils.optStringArray(jsonObject, "additionalInfo");
        this.inclusions = JsonUtils.optStringArray(jsonObject, "inclusions");

        this.productPhotos = new ArrayList<>();
        JSONArray productPhotosArray = jsonObject.optJSONArray("productPhotos");
        if (productPhotosArray != null && productPhotosArray.length() > 0) {
            for (int i = 0; i < productPhotosArray.length(); i++) {
                JSONObject obj = productPhotosArray.optJSONObject(i);
                this.productPhotos.add(new ViatorProductPhotoEntity(obj));
            }
        }

        this.voucherOption = jsonObject.optString("voucherOption");
        this.applePassSupported = jsonObject.optBoolean("applePassSupported");
        this.departureTime = jsonObject.optString("departureTime");
        this.departurePoint = jsonObject.optString("departurePoint");
        this.departureTimeComments = jsonObject.optString("departureTimeComments");
        this.city = jsonObject.optString("city");
        this.returnDetails = jsonObject.optString("returnDetails");
        this.operates = jsonObject.optString("operates");
        this.mapURL = jsonObject.optString("mapURL");
        this.specialOffer = jsonObject.optString("specialOffer");
        this.allTravellerNamesRequired = jsonObject.optBoolean("allTravellerNamesRequired");
        this.exclusions = JsonUtils.optStringArray(jsonObject, "exclusions");
        this.location = jsonObject.optString("location");
        this.country = jsonObject.optString("country");
        this.region = jsonObject.optString("region");
        this.description = jsonObject.optString("description");
        this.shortDescription = jsonObject.optString("shortDescription");
        this.title = jsonObject.optString("title");
        // price, rrp, rating, merchantNetPriceFrom and savingAmount come from optDouble, which
        // yields NaN when the key is missing or not numeric. Every comparison with NaN is false,
        // so use Double.isNaN before arithmetic or display.
        this.price = jsonObject.optDouble("price");
        this.supplierCode = jsonObject.optString("supplierCode");
        this.translationLevel = jsonObject.optInt("translationLevel");
        this.primaryDestinationId = jsonObject.optInt("primaryDestinationId");
        this.primaryDestinationName = jsonObject.optString("primaryDestinationName");
        this.thumbnailURL = jsonObject.optString("thumbnailURL");
        // The formatted price strings are copied as given and are not derived from the matching
        // double fields. A formatted text and its number can therefore differ.
        this.priceFormatted = jsonObject.optString("priceFormatted");
        this.rrp = jsonObject.optDouble("rrp");
        this.rrpformatted = jsonObject.optString("rrpformatted");
        this.onSale = jsonObject.optBoolean("onSale");
        this.videoCount = jsonObject.optInt("videoCount");
        this.rating = jsonObject.optDouble("rating");
        this.thumbnailHiResURL = jsonObject.optString("thumbnailHiResURL");
        this.photoCount = jsonObject.optInt("photoCount");
        this.reviewCount = jsonObject.optInt("reviewCount");
        this.specialReservation = jsonObject.optBoolean("specialReservation");
        this.shortTitle = jsonObject.optString("shortTitle");
        this.merchantNetPriceFrom = jsonObject.optDouble("merchantNetPriceFrom");
        this.merchantNetPriceFromFormatted = jsonObject.optString("merchantNetPriceFromFormatted");
        this.savingAmount = jsonObject.optDouble("savingAmount");
        this.savingAmountFormated = jsonObject.optString("savingAmountFormated");
        this.specialOfferAvailable = jsonObject.optBoolean("specialOfferAvailable");
        this.duration = jsonObject.optString("duration");
        this.code = jsonObject.optString("code");

    }

    /**
     * Each field is assigned exactly once, by whichever constructor runs. The arrays and lists can
     * still be changed through these references because final fixes only the reference.
     */
    public final String supplierName;
    public final String currencyCode;
    public final long[] catIds;
    public final long[] subCatIds;
    public final String webURL;
    public final String specialReservationDetails;
    public final int panoramaCount;
    public final boolean merchantCancellable;
    public final String bookingEngineId;
    public final int onRequestPeriod;
    public final String primaryGroupId;
    public final String pas;
    public final String voucherRequirements;
    public final boolean tourGradesAvailable;
    public final boolean hotelPickup;
    /**
     * List elements must themselves be Parcelable, because the parcel path writes and rebuilds
     * them through each element type's own writeToParcel and CREATOR.
     */
    public final List<ViatorUserPhotoEntity> userPhotos;
    public final List<ViatorOfferReviewEntity> reviews;
    public final String videos;
    public final List<ViatorTourGradeEntity> tourGrades;
    public final List<ViatorAgeBandEntity> ageBands;
    public final List<ViatorBookingQuestionEntity> bookingQuestions;
    public final List<ViatorPassengerAttributeEntity> passengerAttributes;
    public final String highlights;
    public final String[] salesPoints;
    public final List<ViatorRatingCountEntity> ratingCounts;
    public final String termsAndConditions;
    public final int maxTravellerCount;
    public final String itinerary;
    public final long destinationId;
    public final String[] additionalInfo;
    public final String[] inclusions;
    public final List<ViatorProductPhotoEntity> productPhotos;
    public final String voucherOption;
    public final boolean applePassSupported;
    public final String departureTime;
    public final String departurePoint;
    public final String departureTimeComments;
    public final String city;
    public final String returnDetails;
    public final String operates;
    public final String mapURL;
    public final String specialOffer;
    public final boolean allTravellerNamesRequired;
    public final String[] exclusions;
    public final String location;
    public final String country;
    public final String region;
    public final String description;
    public final String shortDescription;
    public final String title;
    public final double price;
    public final String supplierCode;
    public final int translationLevel;
    public final int primaryDestinationId;
    public final String primaryDestinationName;
    public final String thumbnailURL;
    public final String priceFormatted;
    public final double rrp;
    public final String rrpformatted;
    public final boolean onSale;
    public final int videoCount;
    public final double rating;
    public final String thumbnailHiResURL;
    public final int photoCount;
    public final int reviewCount;
    public final boolean specialReservation;
    public final String shortTitle;
    public final double merchantNetPriceFrom;
    public final String merchantNetPriceFromFormatted;
    public final double savingAmount;
    public final String savingAmountFormated;
    public final boolean specialOfferAvailable;
    public final String duration;
    public final String code;

    /**
     * Rebuilds an instance from a parcel written by writeToParcel. A Parcel stores no field names,
     * so each read must match the write at the same position in type and order. Adding, removing
     * or reordering one line on only one side shifts every later read, and the remaining fields
     * get the wrong data.
     */
    protected ViatorViewEntity(Parcel in) {
        supplierName = in.readString();
        currencyCode = in.readString();
        catIds = in.createLongArray();
        subCatIds = in.createLongArray();
        webURL = in.readString();
        specialReservationDetails = in.readString();
        panoramaCount = in.readInt();
        // Booleans are stored as one byte: writeToParcel writes 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        merchantCancellable = in.readByte() != 0;
        bookingEngineId = in.readString();
        onRequestPeriod = in.readInt();
        primaryGroupId = in.readString();
        pas = in.readString();
        voucherRequirements = in.readString();
        tourGradesAvailable = in.readByte() != 0;
        hotelPickup = in.readByte() != 0;
        // createTypedArrayList rebuilds each entry through the CREATOR it is given, and a list
        // that was written as null reads back as null. The JSON constructor never produces a null
        // list.
        userPhotos = in.createTypedArrayList(ViatorUserPhotoEntity.CREATOR);
        reviews = in.createTypedArrayList(ViatorOfferReviewEntity.CREATOR);
        videos = in.readString();
        tourGrades = in.createTypedArrayList(ViatorTourGradeEntity.CREATOR);
        ageBands = in.createTypedArrayList(ViatorAgeBandEntity.CREATOR);
        bookingQuestions = in.createTypedArrayList(ViatorBookingQuestionEntity.CREATOR);
        passengerAttributes = in.createTypedArrayList(ViatorPassengerAttributeEntity.CREATOR);
        highlights = in.readString();
        // createStringArray pairs with writeStringArray and keeps both a null array and null
        // elements.
        salesPoints = in.createStringArray();
        ratingCounts = in.createTypedArrayList(ViatorRatingCountEntity.CREATOR);
        termsAndConditions = in.readString();
        maxTravellerCount = in.readInt();
        itinerary = in.readString();
        // destinationId uses readLong to match writeLong. Reading it with readInt would consume 4
        // of the 8 bytes and misalign every later field.
        destinationId = in.readLong();
        additionalInfo = in.createStringArray();
        inclusions = in.createStringArray();
        productPhotos = in.createTypedArrayList(ViatorProductPhotoEntity.CREATOR);
        voucherOption = in.readString();
        applePassSupported = in.readByte() != 0;
        departureTime = in.readString();
        departurePoint = in.readString();
        departureTimeComments = in.readString();
        city = in.readString();
        returnDetails = in.readString();
        operates = in.readString();
        mapURL = in.readString();
        specialOffer = in.readString();
        allTravellerNamesRequired = in.readByte() != 0;
        exclusions = in.createStringArray();
        location = in.readString();
        country = in.readString();
        region = in.readString();
        description = in.readString();
        shortDescription = in.readString();
        title = in.readString();
        // Doubles, NaN included, round-trip unchanged through writeDouble and readDouble. A price
        // that was missing in the JSON is therefore still NaN after unparcelling.
        price = in.readDouble();
        supplierCode = in.readString();
        translationLevel = in.readInt();
        primaryDestinationId = in.readInt();
        primaryDestinationName = in.readString();
        thumbnailURL = in.readString();
        priceFormatted = in.readString();
        rrp = in.readDouble();
        rrpformatted = in.readString();
        onSale = in.readByte() != 0;
        videoCount = in.readInt();
        rating = in.readDouble();
        thumbnailHiResURL = in.readString();
        photoCount = in.readInt();
        reviewCount = in.readInt();
        specialReservation = in.readByte() != 0;
        shortTitle = in.readString();
        merchantNetPriceFrom = in.readDouble();
        merchantNetPriceFromFormatted = in.readString();
        savingAmount = in.readDouble();
        savingAmountFormated = in.readString();
        specialOfferAvailable = in.readByte() != 0;
        duration = in.readString();
        // code is the last value in the parcel layout. A new field has to be added at the same
        // position in this constructor and in writeToParcel.
        code = in.readString();
    }

    /**
     * Writes the fields in exactly the order the Parcel constructor reads them. The flags argument
     * is not consulted, and each nested list is written with the element classes' own layouts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(supplierName);
        dest.writeString(currencyCode);
        dest.writeLongArray(catIds);
        dest.writeLongArray(subCatIds);
        dest.writeString(webURL);
        dest.writeString(specialReservationDetails);
        dest.writeInt(panoramaCount);
        dest.writeByte((byte) (merchantCancellable ? 1 : 0));
        dest.writeString(bookingEngineId);
        dest.writeInt(onRequestPeriod);
        dest.writeString(primaryGroupId);
        dest.writeString(pas);
        dest.writeString(voucherRequirements);
        dest.writeByte((byte) (tourGradesAvailable ? 1 : 0));
        dest.writeByte((byte) (hotelPickup ? 1 : 0));
        // writeTypedList writes the list size and then each element through that element's
        // writeToParcel. This is why the matching createTypedArrayList needs the same element
        // type's CREATOR.
        dest.writeTypedList(userPhotos);
        dest.writeTypedList(reviews);
        dest.writeString(videos);
        dest.writeTypedList(tourGrades);
        dest.writeTypedList(ageBands);
        dest.writeTypedList(bookingQuestions);
        dest.writeTypedList(passengerAttributes);
        dest.writeString(highlights);
        dest.writeStringArray(salesPoints);
        // ratingCounts is parcelled as the list of entities, not as the original JSON object, so
        // the label and count pairs keep the list order built during parsing.
        dest.writeTypedList(ratingCounts);
        dest.writeString(termsAndConditions);
        dest.writeInt(maxTravellerCount);
        dest.writeString(itinerary);
        // Written as an 8-byte long, matching the readLong in the Parcel constructor.
        // primaryDestinationId further down is written and read as an int.
        dest.writeLong(destinationId);
        dest.writeStringArray(additionalInfo);
        dest.writeStringArray(inclusions);
        dest.writeTypedList(productPhotos);
        dest.writeString(voucherOption);
        dest.writeByte((byte) (applePassSupported ? 1 : 0));
        dest.writeString(departureTime);
        dest.writeString(departurePoint);
        dest.writeString(departureTimeComments);
        dest.writeString(city);
        dest.writeString(returnDetails);
        dest.writeString(operates);
        dest.writeString(mapURL);
        dest.writeString(specialOffer);
        dest.writeByte((byte) (allTravellerNamesRequired ? 1 : 0));
        // exclusions is written as a String array so that it lines up with createStringArray at
        // the same position in the reader.
        dest.writeStringArray(exclusions);
        dest.writeString(location);
        dest.writeString(country);
        dest.writeString(region);
        dest.writeString(description);
        dest.writeString(shortDescription);
        dest.writeString(title);
        dest.writeDouble(price);
        dest.writeString(supplierCode);
        dest.writeInt(translationLevel);
        dest.writeInt(primaryDestinationId);
        dest.writeString(primaryDestinationName);
        dest.writeString(thumbnailURL);
        dest.writeString(priceFormatted);
        dest.writeDouble(rrp);
        dest.writeString(rrpformatted);
        dest.writeByte((byte) (onSale ? 1 : 0));
        dest.writeInt(videoCount);
        dest.writeDouble(rating);
        dest.writeString(thumbnailHiResURL);
        dest.writeInt(photoCount);
        dest.writeInt(reviewCount);
        dest.writeByte((byte) (specialReservation ? 1 : 0));
        dest.writeString(shortTitle);
        dest.writeDouble(merchantNetPriceFrom);
        dest.writeString(merchantNetPriceFromFormatted);
        dest.writeDouble(savingAmount);
        dest.writeString(savingAmountFormated);
        dest.writeByte((byte) (specialOfferAvailable ? 1 : 0));
        dest.writeString(duration);
        // This final write must stay in step with the final read in the Parcel constructor.
        // Nothing marks the end of the object, so a mismatch is not detected here.
        dest.writeString(code);
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is what the
     * CONTENTS_FILE_DESCRIPTOR bit would signal.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must be public, static and named CREATOR, because Android's Parcel locates it by that name
     * when unparcelling this class. For example, readParcelable finds it through reflection.
     */
    public static final Creator<ViatorViewEntity> CREATOR = new Creator<ViatorViewEntity>() {
        @Override
        public ViatorViewEntity createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which is the only way to rebuild an
            // instance without JSON.
            return new ViatorViewEntity(in);
        }

        @Override
        public ViatorViewEntity[] newArray(int size) {
            // Allocates an array of the requested size with every slot null, and the Parcel code
            // reading an array of this type then fills it.
            return new ViatorViewEntity[size];
        }
    };
}
