/*
 * Holds one review record taken from a JSONObject and passes it between Android components as a
 * Parcelable. An instance is built either from JSON by the public constructor or from a Parcel
 * through CREATOR. writeToParcel emits the fourteen fields in the same order the Parcel
 * constructor reads them back, so the two lists must always be changed together. No field is
 * reassigned after construction.
 */
package com.ralbetor.api.entities.viator;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ViatorOfferReviewEntity implements Parcelable {


    public final int    sortOrder;
    public final String ownerName;
    public final String ownerCountry;
    public final String productTitle;
    public final String ownerAvatarURL;
    public final String productCode;
    public final String viatorFeedback;
    public final long   ownerId;
    public final String submissionDate;
    public final String review;
    public final String publishedDate;
    public final int    rating;
    public final String viatorNotes;
    public final long   reviewId;


    /**
     * Every field is read with an opt accessor, so a missing key gives a default instead of
     * throwing: 0 for sortOrder, rating, ownerId and reviewId, and an empty string for the text
     * fields.
     */
    public ViatorOfferReviewEntity(JSONObject jsonObject) {

        sortOrder         = jsonObject.optInt("sortOrder");
        ownerName         = jsonObject.optString("ownerName");
        ownerCountry      = jsonObject.optString("ownerCountry");
        productTitle      = jsonObject.optString("productTitle");
        ownerAvatarURL    = jsonObject.optString("ownerAvatarURL");
        productCode       = jsonObject.optString("productCode");
        viatorFeedback    = jsonObject.optString("viatorFeedback");
        ownerId           = jsonObject.optLong  ("ownerId");
        submissionDate    = jsonObject.optString("submissionDate");
        review            = jsonObject.optString("review");
        publishedDate     = jsonObject.optString("publishedDate");
        // No range check is applied, so the integer in the JSON is kept as is: {"rating": 4} gives
        // 4, and an absent key gives 0.
        rating            = jsonObject.optInt   ("rating");
        viatorNotes       = jsonObject.optString("viatorNotes");
        reviewId          = jsonObject.optLong  ("reviewId");

    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel stores no field
     * names, so reordering or adding a field on one side only shifts every later value into the
     * wrong field.
     */
    protected ViatorOfferReviewEntity(Parcel in) {

        sortOrder      = in.readInt   ();
        ownerName      = in.readString();
        ownerCountry   = in.readString();
        productTitle   = in.readString();
        ownerAvatarURL = in.readString();
        productCode    = in.readString();
        viatorFeedback = in.readString();
        ownerId        = in.readLong   ();
        submissionDate = in.readString();
        review         = in.readString();
        publishedDate  = in.readString();
        rating         = in.readInt   ();
        viatorNotes    = in.readString();
        reviewId       = in.readLong   ();

    }


    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel, so its
     * name and modifiers cannot change.
     */
    public static final Creator<ViatorOfferReviewEntity> CREATOR = new Creator<ViatorOfferReviewEntity>() {
        @Override
        public ViatorOfferReviewEntity createFromParcel(
                Parcel in
        ) {
            return new ViatorOfferReviewEntity(in);
        }

        @Override
        public ViatorOfferReviewEntity[] newArray (
                int                           size
        ) {
            // Returns an array of nulls of the requested size for the caller to fill.
            return new ViatorOfferReviewEntity[size];
        }

    };


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * flags is ignored. The call order below is the Parcel layout the protected constructor
     * depends on.
     */
    @Override
    public void writeToParcel(
            Parcel dest,
            int    flags
    ) {

        dest.writeInt   ( sortOrder      );
        dest.writeString( ownerName      );
        dest.writeString( ownerCountry   );
        dest.writeString( productTitle   );
        dest.writeString( ownerAvatarURL );
        dest.writeString( productCode    );
        dest.writeString( viatorFeedback );
        dest.writeLong  ( ownerId        );
        dest.writeString( submissionDate );
        dest.writeString( review         );
        dest.writeString( publishedDate  );
        dest.writeInt   ( rating         );
        dest.writeString( viatorNotes    );
        dest.writeLong  ( reviewId       );

    }


}
