/*
 * Holds an email and password pair in final fields and lets Android pass it between components as
 * a Parcelable. writeToParcel writes the two strings, and CREATOR rebuilds the object through the
 * Parcel constructor.
 */
package com.ralbetor.processor.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SignInInfo implements Parcelable {

	public final String	email;
	public final String	password;

	public SignInInfo(String email, String password) {
		this.email = email;
		this.password = password;
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them. Swapping the two reads would
	 * put the password into email.
	 */
	public SignInInfo(Parcel parcel) {

		email = parcel.readString();
		password = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {

		parcel.writeString(email);
		parcel.writeString(password);
	}

	public static final Parcelable.Creator<SignInInfo>	CREATOR	= new Parcelable.Creator<SignInInfo>() {

																	@Override
																	public SignInInfo createFromParcel(Parcel parcel) {
																		return new SignInInfo(parcel);
																	}

																	@Override
																	public SignInInfo[] newArray(int size) {
																		return new SignInInfo[size];
																	}
																};
}
