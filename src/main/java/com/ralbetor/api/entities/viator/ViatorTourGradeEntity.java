/*
 * Holds one tour grade's code, title, description, language data and prices parsed from a
 * JSONObject, and passes it between Android components as a Parcelable. Prices appear both as
 * doubles and as ready-formatted strings, and the two are stored independently with no conversion
 * between them. The JSON constructor, the Parcel constructor and writeToParcel list the twelve
 * fields in the same order. toString builds a short debug line from three of them.
 */
package com.ralbetor.api.entities.viator;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ViatorTourGradeEntity implements Parcelable {


    public final int    sortOrder;
    public final String currencyCode;
    public final String langServices;
    public final String gradeCode;
    /**
     * Kept as a double, so a price can carry binary rounding. The formatted strings hold the
     * display text.
     */
    public final double priceFrom;
    public final double merchantNetPriceFrom;
    public final String merchantNetPriceFromFormatted;
    public final String gradeTitle;
    public final String gradeDepartureTime;
    public final String gradeDescription;
    public final String defaultLanguageCode;
    public final String priceFromFormatted;


    /**
     * Missing keys give defaults: 0 for sortOrder, an empty string for the text fields, and NaN
     * for priceFrom and merchantNetPriceFrom, because optDouble returns NaN when nothing usable is
     * found.
     */
    public ViatorTourGradeEntity(JSONObject jsonObject) {

        sortOrder                     = jsonObject.optInt   ("sortOrder");
        currencyCode                  = jsonObject.optString("currencyCode");
        langServices                  = jsonObject.optString("langServices");
        gradeCode                     = jsonObject.optString("gradeCode");
        // If the key is absent this is NaN rather than 0, so comparisons such as priceFrom > 0 are
        // false for that grade.
        priceFrom                     = jsonObject.optDouble("priceFrom");
        merchantNetPriceFrom          = jsonObject.optDouble("merchantNetPriceFrom");
        merchantNetPriceFromFormatted = jsonObject.optString("merchantNetPriceFromFormatted");
        gradeTitle                    = jsonObject.optString("gradeTitle");
        gradeDepartureTime            = jsonObject.optString("gradeDepartureTime");
        gradeDescription              = jsonObject.optString("gradeDescription");
        defaultLanguageCode           = jsonObject.optString("defaultLanguageCode");
        priceFromFormatted            = jsonObject.optString("priceFromFormatted");

    }


    /**
     * Each read must line up with the matching write in writeToParcel. The two doubles sit between
     * the gradeCode string and the merchantNetPriceFromFormatted string, and moving them on one
     * side only corrupts every later field.
     */
    protected ViatorTourGradeEntity(Parcel in) {

        sortOrder                     = in.readInt   ();
        currencyCode                  = in.readString();
        langServices                  = in.readString();
        gradeCode                     = in.readString();
        // writeDouble and readDouble keep the exact bit value, so a NaN from the JSON constructor
        // stays NaN after a round trip.
        priceFrom                     = in.readDouble();
        merchantNetPriceFrom          = in.readDouble();
        merchantNetPriceFromFormatted = in.readString();
        gradeTitle                    = in.readString();
        gradeDepartureTime            = in.readString();
        gradeDescription              = in.readString();
        defaultLanguageCode           = in.readString();
        priceFromFormatted            = in.readString();

    }


    public static final Creator<ViatorTourGradeEntity> CREATOR = new Creator<ViatorTourGradeEntity>() {
        @Override
        public ViatorTourGradeEntity createFromParcel(
                Parcel in
        ) {
            return new ViatorTourGradeEntity(in);
        }

        @Override
        public ViatorTourGradeEntity[] newArray (
                int                          size
        ) {
            return new ViatorTourGradeEntity[size];
        }

    };


    /**
     * Includes only three fields. For example, gradeCode "A1", gradeTitle "Morning" and
     * merchantNetPriceFromFormatted "$10" give gradeCode=[A1]   gradeTitle=[Morning]
     * merchantNetPriceFromFormatted=[$10].
     */
    @Override
    public String toString() {
        return "gradeCode=["                     + gradeCode +
               "]   gradeTitle=["                + gradeTitle +
               "]   merchantNetPriceFromFormatted=[" + merchantNetPriceFromFormatted + "]";
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * flags is not used. The sequence of int, three strings, two doubles and six strings below is
     * the layout the protected constructor reads.
     */
    @Override
    public void writeToParcel(
            Parcel dest,
            int    flags
    ) {

        dest.writeInt   ( sortOrder                     );
        dest.writeString( currencyCode                  );
        dest.writeString( langServices                  );
        dest.writeString( gradeCode                     );
        dest.writeDouble( priceFrom                     );
        dest.writeDouble( merchantNetPriceFrom          );
        dest.writeString( merchantNetPriceFromFormatted );
        dest.writeString( gradeTitle                    );
        dest.writeString( gradeDepartureTime            );
        dest.writeString( gradeDescription              );
        dest.writeString( defaultLanguageCode           );
        dest.writeString( priceFromFormatted            );

    }


}
