/*
 * Country record for a list grouped by an uppercase initial, holding the name, dial code, short
 * name, flag bitmap and a first marker. It can be passed between Android components as a
 * Parcelable. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them, with the bitmap last, or values land in the wrong fields.
 */
package com.ralbetor.data.model.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetor.data.model.Entity;

public class Country implements Parcelable, Entity {

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel get) {
            return new Country(get);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
    public final String name;
    public final String headerLabel;
    public final String dialCode;
    public final String shortName;
    public final boolean first;
    public final Bitmap flag;

    public Country(String name, String dialCode, String shortName, Bitmap flag, boolean first) {
        this.name = name;
        // Takes the first character only, so "spain" gives "S"; an empty name throws
        // StringIndexOutOfBoundsException and a null name throws NullPointerException.
        this.headerLabel = name.substring(0, 1).toUpperCase();
        this.dialCode = dialCode;
        this.shortName = shortName;
        this.flag = flag;
        this.first = first;
    }

    public Country(Parcel get) {
        name = get.readString();
        headerLabel = get.readString();
        dialCode = get.readString();
        shortName = get.readString();
        // The boolean travels as an int: 1 means true, anything else false.
        first = (get.readInt() == 1);
        flag = Bitmap.CREATOR.createFromParcel(get);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.headerLabel);
        dest.writeString(this.dialCode);
        dest.writeString(this.shortName);
        dest.writeInt(this.first ? 1 : 0);
        // flag must be non-null here or writing the parcel throws NullPointerException.
        this.flag.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Produces text such as "[+34/Spain]".
        return "[" + dialCode + "/" + name + "]";
    }

    @Override
    public long getId() {
        // Every country reports id 0, whatever its fields.
        return 0;
    }
}
