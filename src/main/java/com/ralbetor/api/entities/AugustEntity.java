/*
 * Immutable lock name and lock id that can be passed between Android components as a Parcelable.
 */
package com.ralbetor.api.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class AugustEntity implements Parcelable {

    public final String lockName;
    public final String lockId;

    public AugustEntity(String lockName, String lockId) {
        this.lockName = lockName;
        this.lockId = lockId;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, name then id; changing one
     * order without the other swaps the two values.
     */
    protected AugustEntity(Parcel in) {
        lockName = in.readString();
        lockId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lockName);
        dest.writeString(lockId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AugustEntity> CREATOR = new Creator<AugustEntity>() {
        @Override
        public AugustEntity createFromParcel(Parcel in) {
            return new AugustEntity(in);
        }

        @Override
        public AugustEntity[] newArray(int size) {
            return new AugustEntity[size];
        }
    };
}
