// Stand-in for the Estimote SDK's Beacon: a beacon radio is a device, not here, so no Beacon is
// ever found. Kept as a Parcelable holder of major and minor, because the app parcels it.
package com.estimote.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class Beacon implements Parcelable {

    private final int mMajor;
    private final int mMinor;

    private Beacon(Parcel in) {
        mMajor = in.readInt();
        mMinor = in.readInt();
    }

    public int getMajor() {
        return mMajor;
    }

    public int getMinor() {
        return mMinor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMajor);
        dest.writeInt(mMinor);
    }

    public static final Parcelable.Creator<Beacon> CREATOR = new Parcelable.Creator<Beacon>() {
        @Override
        public Beacon createFromParcel(Parcel in) {
            return new Beacon(in);
        }

        @Override
        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };
}
