/*
 * Wraps a list of AugustEntity lock records plus a reservation server id that callers set after
 * construction; getCurrentAugustEntity picks the first record.
 */
package com.ralbetor.api.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AugustListEntity implements Parcelable {

    public final ArrayList<AugustEntity> list;
    public long reservationServerId;

    public AugustListEntity(ArrayList<AugustEntity> list) {
        this.list = list;
    }

    /**
     * Only the list is restored from the parcel; reservationServerId comes back as 0 and must be
     * set again with setReservationServerId.
     */
    protected AugustListEntity(Parcel in) {
        list = in.createTypedArrayList(AugustEntity.CREATOR);
    }

    /**
     * Returns the first element, or null when the list is null or empty, so callers must handle
     * null.
     */
    public AugustEntity getCurrentAugustEntity(){
        AugustEntity currentAugustEntity = null;

        if (null != list && list.size() > 0){
            currentAugustEntity = list.get(0);
        }

        return currentAugustEntity;
    }

    public long getReservationServerId() {
        return reservationServerId;
    }

    public void setReservationServerId(long reservationServerId) {
        this.reservationServerId = reservationServerId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AugustListEntity> CREATOR = new Creator<AugustListEntity>() {
        @Override
        public AugustListEntity createFromParcel(Parcel in) {
            return new AugustListEntity(in);
        }

        @Override
        public AugustListEntity[] newArray(int size) {
            return new AugustListEntity[size];
        }
    };
}
