/*
 * ORMLite entity for the AREA_MANAGER_PHONES table. Each row holds one phone number and a foreign
 * key to its Reservation. The class is also Parcelable, but only the id and phone go into the
 * parcel, so the reservation link is lost when an object crosses a parcel boundary.
 */
package com.ralbetor.data.database.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "AREA_MANAGER_PHONES")
public class AreaManagerPhone implements Parcelable {

	@DatabaseField(generatedId = true, columnName = "_id")
	private long id;

	@DatabaseField(columnName = "phone")
	private String phone;

	/**
	 * The ORM refreshes the linked reservation automatically on query. The field is public, and
	 * setReservation and getReservation also give access to it.
	 */
	@DatabaseField(foreign = true, columnName = "reservation",
			foreignAutoRefresh = true)
	public Reservation reservation;

	/**
	 * Empty constructor required for ORM lite
	 */
	public AreaManagerPhone() {
	}

	public AreaManagerPhone(String phone, Reservation reservation) {
		this.phone = phone;
		this.reservation = reservation;
	}

	/**
	 * Leaves reservation null. Callers link it later with setReservation.
	 */
	public AreaManagerPhone(String phone) {
		this.phone = phone;
	}

	public void setReservation(Reservation reservation) {
		this.reservation = reservation;
	}

	public Reservation getReservation() {
		return reservation;
	}

	public String getPhone() {
		return phone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(phone);
	}

	public AreaManagerPhone(Parcel source) {
		id = source.readLong();
		phone = source.readString();
	}

	public static final Parcelable.Creator<AreaManagerPhone> CREATOR = new Parcelable.Creator<AreaManagerPhone>() {
		@Override
		public AreaManagerPhone createFromParcel(Parcel source) {
			return new AreaManagerPhone(source);
		}

		@Override
		public AreaManagerPhone[] newArray(int size) {
			return new AreaManagerPhone[size];
		}
	};
}
