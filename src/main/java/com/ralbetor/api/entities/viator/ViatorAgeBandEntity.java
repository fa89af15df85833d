/*
 * Describes one traveller age band parsed from JSON: age range, sort order, adult flags, a count
 * and singular and plural labels. It is Parcelable, so it can be written to and rebuilt from an
 * Android Parcel. Both constructors set all nine final fields, and writeToParcel emits them in the
 * same order the Parcel constructor reads them.
 */
package com.ralbetor.api.entities.viator;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ViatorAgeBandEntity implements Parcelable {
    public final int sortOrder;
    public final int ageFrom;
    public final int ageTo;
    public final boolean adult;
    public final int bandId;
    public final String pluralDescription;
    public final boolean treatAsAdult;
    public final int count;
    public final String description;

    /**
     * Every lookup uses an opt* method, so an absent key gives 0 for the ints, false for the two
     * flags and "" for the two descriptions, rather than an exception.
     */
    public ViatorAgeBandEntity(JSONObject jsonObject) {
        this.sortOrder = jsonObject.optInt("sortOrder");
        this.ageFrom = jsonObject.optInt("ageFrom");
        this.ageTo = jsonObject.optInt("ageTo");
        this.adult = jsonObject.optBoolean("adult");
        this.bandId = jsonObject.optInt("bandId");
        this.pluralDescription = jsonObject.optString("pluralDescription");
        this.treatAsAdult = jsonObject.optBoolean("treatAsAdult");
        this.count = jsonObject.optInt("count");
        this.description = jsonObject.optString("description");

    }

    /**
     * Field order here must stay identical to writeToParcel, since Parcel reads are positional.
     * The two flags arrive as single bytes and read as true when nonzero.
     */
    protected ViatorAgeBandEntity(Parcel in) {
        sortOrder = in.readInt();
        ageFrom = in.readInt();
        ageTo = in.readInt();
        adult = in.readByte() != 0;
        bandId = in.readInt();
        pluralDescription = in.readString();
        treatAsAdult = in.readByte() != 0;
        count = in.readInt();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sortOrder);
        dest.writeInt(ageFrom);
        dest.writeInt(ageTo);
        // adult and treatAsAdult are encoded as bytes, 1 for true and 0 for false.
        dest.writeByte((byte) (adult ? 1 : 0));
        dest.writeInt(bandId);
        dest.writeString(pluralDescription);
        dest.writeByte((byte) (treatAsAdult ? 1 : 0));
        dest.writeInt(count);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor and allocates typed arrays for
     * the framework.
     */
    public static final Creator<ViatorAgeBandEntity> CREATOR = new Creator<ViatorAgeBandEntity>() {
        @Override
        public ViatorAgeBandEntity createFromParcel(Parcel in) {
            return new ViatorAgeBandEntity(in);
        }

        @Override
        public ViatorAgeBandEntity[] newArray(int size) {
            return new ViatorAgeBandEntity[size];
        }
    };
}
