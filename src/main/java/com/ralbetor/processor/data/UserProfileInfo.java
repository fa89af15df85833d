/*
 * Holds six profile strings in final fields and carries them between Android components as a
 * Parcelable. writeToParcel writes each field in a fixed sequence, and CREATOR rebuilds the object
 * by calling the Parcel constructor, which reads them back in that same sequence.
 */
package com.ralbetor.processor.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UserProfileInfo implements Parcelable {

	public final String	email;
	public final String	firstName;
	public final String	lastName;
	public final String	password;
	public final String	phoneNumber;
	public final String	altEmail;

	public UserProfileInfo(String email, String firstName, String lastName, String password, String phoneNumber,
			String altEmail) {
		this.email = email;
		this.firstName = firstName;
		this.lastName = lastName;
		this.password = password;
		this.phoneNumber = phoneNumber;
		this.altEmail = altEmail;
	}

	/**
	 * The read order must match the write order in writeToParcel field for field. Parcel strings
	 * carry no names, so adding or reordering a field on only one side shifts every later value,
	 * for example lastName would land in password.
	 */
	public UserProfileInfo(Parcel parcel) {

		email = parcel.readString();
		firstName = parcel.readString();
		lastName = parcel.readString();
		password = parcel.readString();
		phoneNumber = parcel.readString();
		altEmail = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {

		parcel.writeString(email);
		parcel.writeString(firstName);
		parcel.writeString(lastName);
		parcel.writeString(password);
		parcel.writeString(phoneNumber);
		parcel.writeString(altEmail);
	}

	/**
	 * Android uses this to unmarshal the object and to allocate typed arrays of it, such as when a
	 * list of profiles is read from a Parcel.
	 */
	public static final Parcelable.Creator<UserProfileInfo>	CREATOR	= new Parcelable.Creator<UserProfileInfo>() {

																		@Override
																		public UserProfileInfo createFromParcel(
																				Parcel parcel) {
																			return new UserProfileInfo(parcel);
																		}

																		@Override
																		public UserProfileInfo[] newArray(int size) {
																			return new UserProfileInfo[size];
																		}
																	};
}
