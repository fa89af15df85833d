/*
 * Holds a lock status read from a server JSON object: a status word, an access error text, a
 * validity flag, and check-in and check-out times converted to long by TimeUtils. The is* checks
 * compare the status with known words, and isBlank covers a missing or empty status. The object
 * can also travel as a Parcelable, and callers set reservationServerId after construction.
 */
package com.ralbetor.api.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralbetor.utils.TimeUtils;

import org.json.JSONObject;

public class AugustStatusEntity implements Parcelable {

    private static final String STATUS_UNLOCKED = "unlocked";
    private static final String STATUS_LOCKED = "locked";
    private static final String STATUS_UNKNOWN = "unknown";
    private static final String STATUS_NOT_ADVERTISING = "not-advertising";

    public final String status;
    public final String noAccessError;
    public final boolean valid;
    public final long checkIn;
    public final long checkOut;
    public long reservationServerId;

    /**
     * optString gives an empty string and optBoolean gives false for a missing key, so a sparse
     * object still builds; the times come from the check_in_from and check_out_from keys.
     */
    public AugustStatusEntity(JSONObject obj){
        status = obj.optString("status");
        noAccessError = obj.optString("no_access_error");
        valid = obj.optBoolean("valid");
        checkIn = TimeUtils.reservationTimeToLong(obj.optString("check_in_from"), false);
        checkOut = TimeUtils.reservationTimeToLong(obj.optString("check_out_from"), false);
    }

    /**
     * Must mirror writeToParcel's order: status, error, valid as one byte, check-in, check-out;
     * reservationServerId is not in the parcel and restores as 0.
     */
    protected AugustStatusEntity(Parcel in) {
        status = in.readString();
        noAccessError = in.readString();
        valid = in.readByte() != 0;
        checkIn = in.readLong();
        checkOut = in.readLong();
    }

    public long getReservationServerId() {
        return reservationServerId;
    }

    public void setReservationServerId(long reservationServerId) {
        this.reservationServerId = reservationServerId;
    }

    /**
     * Comparisons ignore case, so "Locked" counts as locked; a status outside the four known words
     * makes all four checks false.
     */
    public boolean isUnlocked(){
        return STATUS_UNLOCKED.equalsIgnoreCase(status);
    }

    public boolean isLocked(){
        return STATUS_LOCKED.equalsIgnoreCase(status);
    }

    public boolean isUnknown(){
        return STATUS_UNKNOWN.equalsIgnoreCase(status);
    }

    public boolean isNotAdvertising(){
        return STATUS_NOT_ADVERTISING.equalsIgnoreCase(status);
    }

    public boolean isBlank(){
        return TextUtils.isEmpty(status);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(noAccessError);
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeLong(checkIn);
        dest.writeLong(checkOut);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AugustStatusEntity> CREATOR = new Creator<AugustStatusEntity>() {
        @Override
        public AugustStatusEntity createFromParcel(Parcel in) {
            return new AugustStatusEntity(in);
        }

        @Override
        public AugustStatusEntity[] newArray(int size) {
            return new AugustStatusEntity[size];
        }
    };
}
