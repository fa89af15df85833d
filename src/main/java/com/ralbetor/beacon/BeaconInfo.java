/*
 * Wraps a reservation and a detected beacon into one Parcelable value, so the pair can be handed
 * to listeners and notifications and passed through a Parcel. Either field may be null: the debug
 * beacon generator in the manager passes no beacon, and the ranging listener may pass no
 * reservation.
 */
package com.ralbetor.beacon;

import android.os.Parcel;
import android.os.Parcelable;

import com.estimote.sdk.Beacon;
import com.ralbetor.data.database.table.Reservation;

public class BeaconInfo implements Parcelable {

    public final Reservation reservation;

    public final Beacon beacon;

    public BeaconInfo(final Reservation reservation, final Beacon beacon) {
        this.reservation = reservation;
        this.beacon = beacon;
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them, reservation first and then
     * beacon. Changing the order in one method and not the other would cast the wrong object.
     */
    public BeaconInfo(final Parcel in) {
        this.reservation = (Reservation) in.readParcelable(Reservation.class.getClassLoader());
        this.beacon = (Beacon) in.readParcelable(Beacon.class.getClassLoader());
    }

    /**
     * A null field is written as a null marker by writeParcelable, so the constructor above reads
     * it back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(reservation, flags);
        dest.writeParcelable(beacon, flags);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract. The platform uses it to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<BeaconInfo> CREATOR = new Parcelable.Creator<BeaconInfo>() {
        public BeaconInfo createFromParcel(Parcel in) {
            return new BeaconInfo(in);
        }

        public BeaconInfo[] newArray(int size) {
            return new BeaconInfo[size];
        }
    };
}
