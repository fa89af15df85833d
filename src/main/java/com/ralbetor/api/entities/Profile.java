/*
 * Holds a user profile read from server JSON, with Parcelable support for passing it between
 * Android components. Names, email, phone and id use keys from ItemsParams, while the alternate
 * email, the two confirmation flags and avatar use literal keys.
 */
package com.ralbetor.api.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetor.api.ItemsParams;
import com.ralbetor.utils.JsonUtils;

import org.json.JSONObject;

public class Profile implements Parcelable {

    public final String firstName;
    public final String lastName;
    public final String email;
    public final String altEmail;
    public final String phoneNumber;
    public final long id;
    public final boolean isAccountConfirmed;
    public final boolean isAltEmailConfirmed;
    public final String avatar;

    public Profile(JSONObject object) {
        // These five fields go through JsonUtils.optString, while avatar uses JSONObject.optString
        // directly.
        firstName = JsonUtils.optString(object, ItemsParams.FIRSTNAME);
        lastName = JsonUtils.optString(object, ItemsParams.LASTNAME);
        email = JsonUtils.optString(object, ItemsParams.EMAIL);
        altEmail = JsonUtils.optString(object, "alt_email");
        phoneNumber = JsonUtils.optString(object, ItemsParams.PHONE_NUMBER);
        // optBoolean and optLong give false and 0 when a key is missing.
        isAccountConfirmed = object.optBoolean("is_account_confirmed");
        isAltEmailConfirmed = object.optBoolean("is_alt_email_confirmed");
        id = object.optLong(ItemsParams.ID);
        avatar = object.optString("avatar");
    }

    /**
     * Reads in exactly the order writeToParcel writes: five strings, two flags as ints, id, then
     * avatar; a flag comes back true for any positive int.
     */
    public Profile(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        altEmail = in.readString();
        phoneNumber = in.readString();
        isAccountConfirmed = in.readInt() > 0 ? true : false;
        isAltEmailConfirmed = in.readInt() > 0 ? true : false;
        id = in.readLong();
        avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(altEmail);
        dest.writeString(phoneNumber);
        // Booleans are stored as 1 or 0 ints, matching the > 0 test on read.
        dest.writeInt(isAccountConfirmed ? 1 : 0);
        dest.writeInt(isAltEmailConfirmed ? 1 : 0);
        dest.writeLong(id);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

}
