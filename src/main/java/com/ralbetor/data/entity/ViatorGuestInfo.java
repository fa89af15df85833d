/*
 * Carries one guest's first name, surname, country and phone number for a booking. The fields are
 * final and set once, either by the public constructor or from a Parcel. The object crosses screen
 * boundaries as a Parcel, with the country nested as its own Parcelable.
 */
package com.ralbetor.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetor.data.model.entity.Country;

public class ViatorGuestInfo implements Parcelable {
    private final String firstName;
    private final String surname;
    private final Country country;
    private final String phoneNumber;

    public ViatorGuestInfo(String firstName, String surname, Country country, String phoneNumber) {
        this.firstName = firstName;
        this.surname = surname;
        this.country = country;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. A country written as null comes
     * back as null.
     */
    protected ViatorGuestInfo(Parcel in) {
        firstName = in.readString();
        surname = in.readString();
        country = in.readParcelable(Country.class.getClassLoader());
        phoneNumber = in.readString();
    }

    public static final Creator<ViatorGuestInfo> CREATOR = new Creator<ViatorGuestInfo>() {
        @Override
        public ViatorGuestInfo createFromParcel(Parcel in) {
            return new ViatorGuestInfo(in);
        }

        @Override
        public ViatorGuestInfo[] newArray(int size) {
            return new ViatorGuestInfo[size];
        }
    };

    public String getFirstName() {
        return firstName;
    }

    public String getSurname() {
        return surname;
    }

    public Country getCountry() {
        return country;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(surname);
        dest.writeParcelable(country, flags);
        dest.writeString(phoneNumber);
    }
}
