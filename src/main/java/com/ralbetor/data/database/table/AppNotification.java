/*
 * ORMLite entity for the NOTIFICATIONS table that Android can also pass as a Parcelable. A
 * notification optionally links to an Offer and a Reservation through foreign columns that the ORM
 * loads automatically. The Parcel constructor and writeToParcel must handle the fields in the same
 * order. CommonMessage wraps these notifications and copies their time.
 */
package com.ralbetor.data.database.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetor.data.model.Entity;
import com.ralbetor.utils.TimeUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "NOTIFICATIONS")
public class AppNotification implements Parcelable, Entity {

	@DatabaseField(generatedId = true, columnName = "_id")
	private long id;

	@DatabaseField(columnName = "time")
	private long time;

	@DatabaseField(columnName = "type")
	private long type;

	@DatabaseField(columnName = "kind")
	private long kind;

	@DatabaseField(columnName = "title")
	private String title;

	@DatabaseField(columnName = "message")
	private String message;

	/**
	 * When a notification is queried, the linked Offer is refreshed automatically. Nested
	 * auto-refresh is capped at 3 levels, which limits how deep Offer's own category and store are
	 * loaded. The reservation column below uses the same setting.
	 */
	@DatabaseField(columnName = "offer", foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	private Offer offer;

	@DatabaseField(columnName = "reservation", foreign = true,
			foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	private Reservation reservation;

	/**
	 * Empty constructor required for ORM lite
	 */
	public AppNotification() {
	}

	/**
	 * The timestamp is taken from TimeUtils.getCurrentTime() at construction. The id stays 0 until
	 * the ORM assigns the generated key on create. Offer and reservation stay null until their
	 * setters are called.
	 */
	public AppNotification(long type, long kind, String title, String message) {
		this.time = TimeUtils.getCurrentTime();
		this.type = type;
		this.kind = kind;
		this.title = title;
		this.message = message;
	}

	public long getType() {
		return type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getKind() {
		return kind;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public Offer getOffer() {
		return offer;
	}

	public void setOffer(Offer offer) {
		this.offer = offer;
	}

	public Reservation getReservation() {
		return reservation;
	}

	public void setReservation(Reservation reservation) {
		this.reservation = reservation;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(time);
		dest.writeLong(type);
		dest.writeLong(kind);
		dest.writeString(title);
		dest.writeString(message);
		dest.writeParcelable(offer, flags);
		dest.writeParcelable(reservation, flags);
	}

	/**
	 * Reads back in the order writeToParcel writes. Each nested parcelable uses its own class's
	 * loader so Android can instantiate it.
	 */
	public AppNotification(Parcel source) {
		id = source.readLong();
		time = source.readLong();
		type = source.readLong();
		kind = source.readLong();
		title = source.readString();
		message = source.readString();
		offer = source.readParcelable(Offer.class.getClassLoader());
		reservation = source.readParcelable(Reservation.class.getClassLoader());
	}

	public static final Parcelable.Creator<AppNotification> CREATOR = new Parcelable.Creator<AppNotification>() {
		@Override
		public AppNotification createFromParcel(Parcel source) {
			return new AppNotification(source);
		}

		@Override
		public AppNotification[] newArray(int size) {
			return new AppNotification[size];
		}
	};

	/**
	 * Only id, time, type and kind are printed. Title, message and the linked records are left
	 * out.
	 */
	@Override
	public String toString() {
		String sb = "[" +
				"id=" + this.id + "; " +
				"time=" + this.time + "; " +
				"type=" + this.type + "; " +
				"kind=" + this.kind +
				"]";
		return sb;
	}
}
