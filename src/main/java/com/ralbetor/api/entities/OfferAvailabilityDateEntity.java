/*
 * Immutable date kept as text, as milliseconds and as separate year and month, and passable as a
 * Parcelable. The constructor stores the four values as given and does not check that they agree
 * with each other.
 */
package com.ralbetor.api.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class OfferAvailabilityDateEntity implements Parcelable {

    public final String date;
    public final long dateMs;
    public final int year;
    public final int month;

    public OfferAvailabilityDateEntity(String date, long dateMs, int year, int month) {
        this.date = date;
        this.dateMs = dateMs;
        this.year = year;
        this.month = month;
    }

    /**
     * Reads in the write order string, long, int, int; this constructor and writeToParcel must
     * change together.
     */
    protected OfferAvailabilityDateEntity(Parcel in) {
        date = in.readString();
        dateMs = in.readLong();
        year = in.readInt();
        month = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeLong(dateMs);
        dest.writeInt(year);
        dest.writeInt(month);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OfferAvailabilityDateEntity> CREATOR = new Creator<OfferAvailabilityDateEntity>() {
        @Override
        public OfferAvailabilityDateEntity createFromParcel(Parcel in) {
            return new OfferAvailabilityDateEntity(in);
        }

        @Override
        public OfferAvailabilityDateEntity[] newArray(int size) {
            return new OfferAvailabilityDateEntity[size];
        }
    };
}
