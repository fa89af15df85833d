/*
 * Holds one user photo's owner details, product data, flags and several image URLs parsed from a
 * JSONObject, and carries it as a Parcelable. The JSON constructor, the Parcel constructor and
 * writeToParcel list the seventeen fields in the same order. The two booleans are written to the
 * Parcel as single bytes. A field added to one list must be added at the same position in the
 * others.
 */
package com.ralbetor.api.entities.viator;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ViatorUserPhotoEntity implements Parcelable {


    public final int     sortOrder;
    public final String  ownerName;
    public final String  ownerCountry;
    public final String  productTitle;
    public final String  ownerAvatarURL;
    /**
     * Stored as a flag from the JSON. Nothing in this class uses it to change the photo URLs.
     */
    public final boolean sslSupported;
    public final String  title;
    public final String  productCode;
    public final String  caption;
    public final String  thumbnailURL;
    public final String  timeUploaded;
    public final boolean editorsPick;
    /**
     * ownerId and photoId are longs, so they are read with optLong and written with writeLong.
     * Switching either to int would change the Parcel layout.
     */
    public final long    ownerId;
    public final long    photoId;
    public final String  photoURL;
    public final String  photoHiResURL;
    public final String  photoMediumResURL;


    /**
     * Missing keys give defaults instead of exceptions: 0 for sortOrder, ownerId and photoId,
     * false for sslSupported and editorsPick, and an empty string for each text field.
     */
    public ViatorUserPhotoEntity(JSONObject jsonObject) {

        sortOrder          = jsonObject.optInt    ("sortOrder");
        ownerName          = jsonObject.optString ("ownerName");
        ownerCountry       = jsonObject.optString ("ownerCountry");
        productTitle       = jsonObject.optString ("productTitle");
        ownerAvatarURL     = jsonObject.optString ("ownerAvatarURL");
        sslSupported       = jsonObject.optBoolean("sslSupported");
        title              = jsonObject.optString ("title");
        productCode        = jsonObject.optString ("productCode");
        caption            = jsonObject.optString ("caption");
        thumbnailURL       = jsonObject.optString ("thumbnailURL");
        timeUploaded       = jsonObject.optString ("timeUploaded");
        editorsPick        = jsonObject.optBoolean("editorsPick");
        ownerId            = jsonObject.optLong   ("ownerId");
        photoId            = jsonObject.optLong   ("photoId");
        photoURL           = jsonObject.optString ("photoURL");
        photoHiResURL      = jsonObject.optString ("photoHiResURL");
        photoMediumResURL  = jsonObject.optString ("photoMediumResURL");

    }


    /**
     * Reads in the exact write order. The two byte reads for sslSupported and editorsPick come
     * fifth and eleventh after the leading int, and a shift there would turn string data into
     * flags.
     */
    protected ViatorUserPhotoEntity(Parcel in) {

        sortOrder          =         in.readInt   ();
        ownerName          =         in.readString();
        ownerCountry       =         in.readString();
        productTitle       =         in.readString();
        ownerAvatarURL     =         in.readString();
        // Any nonzero byte reads as true. writeToParcel only writes 1 or 0.
        sslSupported       =         in.readByte  () != 0;
        title              =         in.readString();
        productCode        =         in.readString();
        caption            =         in.readString();
        thumbnailURL       =         in.readString();
        timeUploaded       =         in.readString();
        editorsPick        =         in.readByte  () != 0;
        ownerId            =         in.readLong  ();
        photoId            =         in.readLong  ();
        photoURL           =         in.readString();
        photoHiResURL      =         in.readString();
        photoMediumResURL  =         in.readString();

    }


    /**
     * Android finds this public static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Creator<ViatorUserPhotoEntity> CREATOR = new Creator<ViatorUserPhotoEntity>() {
        @Override
        public ViatorUserPhotoEntity createFromParcel(
                Parcel in
        ) {
            return new ViatorUserPhotoEntity(in);
        }

        @Override
        public ViatorUserPhotoEntity[] newArray (
                int                            size
        ) {
            // The new array holds nulls until the caller fills it.
            return new ViatorUserPhotoEntity[size];
        }

    };


    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }


    /**
     * flags is ignored. The write order here is the only contract with the protected constructor,
     * since Parcel does not record field names.
     */
    @Override
    public void writeToParcel(
            Parcel dest,
            int    flags
    ) {

        dest.writeInt    ( sortOrder         );
        dest.writeString ( ownerName         );
        dest.writeString ( ownerCountry      );
        dest.writeString ( productTitle      );
        dest.writeString ( ownerAvatarURL    );
        // The boolean becomes byte 1 or 0, because these flags are stored in the Parcel as bytes.
        dest.writeByte   ( (byte) ( sslSupported ? 1 : 0 ) );
        dest.writeString ( title             );
        dest.writeString ( productCode       );
        dest.writeString ( caption           );
        dest.writeString ( thumbnailURL      );
        dest.writeString ( timeUploaded      );
        dest.writeByte   ( (byte) ( editorsPick ? 1 : 0 ) );
        dest.writeLong   ( ownerId           );
        dest.writeLong   ( photoId           );
        dest.writeString ( photoURL          );
        dest.writeString ( photoHiResURL     );
        // Last value written, matching the final read of photoMediumResURL in the Parcel
        // constructor.
        dest.writeString ( photoMediumResURL );

    }


}
