/*
 * Holds one passenger question's settings parsed from a JSONObject: whether an answer is required,
 * the question's id and title, its error messages, a validation type and two custom strings. The
 * object is carried between Android components as a Parcelable. The JSON constructor and the
 * Parcel constructor fill the same eight fields, and writeToParcel must keep its order matched to
 * the Parcel constructor.
 */
package com.ralbetor.api.entities.viator;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ViatorPassengerAttributeEntity implements Parcelable {


    public final boolean required;
    public final String  questionId;
    public final String  title;
    public final String  errorMissingMessage;
    public final String  errorValidationMessage;
    public final String  validateType;
    public final String  customAttribute_kg;
    public final String  customAttribute_lb;


    /**
     * optBoolean gives false when "required" is absent, and optString gives an empty string for
     * each missing text key, so no field here ends up null.
     */
    public ViatorPassengerAttributeEntity(JSONObject jsonObject) {

        required               = jsonObject.optBoolean("required");
        questionId             = jsonObject.optString("questionId");
        title                  = jsonObject.optString("title");
        errorMissingMessage    = jsonObject.optString("errorMissingMessage");
        errorValidationMessage = jsonObject.optString("errorValidationMessage");
        validateType           = jsonObject.optString("validateType");
        customAttribute_kg     = jsonObject.optString("customAttribute_kg");
        customAttribute_lb     = jsonObject.optString("customAttribute_lb");

    }


    protected ViatorPassengerAttributeEntity(Parcel in) {

        // Parcel has no boolean read here, so the flag comes back as a byte, and any nonzero byte
        // means true. This read must stay first because writeToParcel writes this byte first.
        required               =         in.readByte  () != 0;
        questionId             =         in.readString();
        title                  =         in.readString();
        errorMissingMessage    =         in.readString();
        errorValidationMessage =         in.readString();
        validateType           =         in.readString();
        customAttribute_kg     =         in.readString();
        customAttribute_lb     =         in.readString();

    }


    public static final Creator<ViatorPassengerAttributeEntity> CREATOR = new Creator<ViatorPassengerAttributeEntity>() {
        @Override
        public ViatorPassengerAttributeEntity createFromParcel(
                Parcel in
        ) {
            return new ViatorPassengerAttributeEntity(in);
        }

        @Override
        public ViatorPassengerAttributeEntity[] newArray (
                int                               size
        ) {
            return new ViatorPassengerAttributeEntity[size];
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

        // Writes 1 for true and 0 for false, which the Parcel constructor turns back into a
        // boolean by comparing against 0.
        dest.writeByte  ( (byte) ( required ? 1 : 0 ) );

        dest.writeString( questionId                  );
        dest.writeString( title                       );
        dest.writeString( errorMissingMessage         );
        dest.writeString( errorValidationMessage      );
        dest.writeString( validateType                );
        dest.writeString( customAttribute_kg          );
        // This is the last value written, matching the last read in the Parcel constructor. New
        // fields must be added at the same position on both sides.
        dest.writeString( customAttribute_lb          );

    }


}
