/*
 * Holds a photo URL, a supplier and a caption parsed from a JSONObject, and carries them as a
 * Parcelable. The three strings are written and read in the same order: photoURL, supplier,
 * caption.
 */
package com.ralbetor.api.entities.viator;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ViatorProductPhotoEntity implements Parcelable {


    public final String photoURL;
    public final String supplier;
    public final String caption;


    /**
     * A missing key becomes an empty string through optString, so a photo without a caption still
     * builds.
     */
    public ViatorProductPhotoEntity(JSONObject jsonObject) {

        photoURL = jsonObject.optString("photoURL");
        supplier = jsonObject.optString("supplier");
        caption  = jsonObject.optString("caption");

    }


    /**
     * The order of these reads must match writeToParcel exactly, because Parcel keeps no field
     * names.
     */
    protected ViatorProductPhotoEntity(Parcel in) {

        photoURL = in.readString();
        supplier = in.readString();
        caption  = in.readString();

    }


    public static final Creator<ViatorProductPhotoEntity> CREATOR = new Creator<ViatorProductPhotoEntity>() {
        @Override
        public ViatorProductPhotoEntity createFromParcel(
                Parcel in
        ) {
            return new ViatorProductPhotoEntity(in);
        }

        @Override
        public ViatorProductPhotoEntity[] newArray (
                int                          size
        ) {
            return new ViatorProductPhotoEntity[size];
        }

    };


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(
            Parcel dest,
            int    flags
    ) {

        dest.writeString( photoURL );
        dest.writeString( supplier );
        dest.writeString( caption  );

    }


}
