/*
 * ORMLite entity for the COMMON_MESSAGES table. Each row wraps one AppNotification, keeps its own
 * copy of the notification's time, and has a soft-delete flag. It is Parcelable too: the deleted
 * flag goes through the parcel as an int, and the notification is written as a nested parcelable.
 */
package com.ralbetor.data.database.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetor.data.model.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "COMMON_MESSAGES")
public class CommonMessage implements Parcelable, Entity {

	@DatabaseField(generatedId = true, columnName = "_id")
	private long id;

	@DatabaseField(columnName = "time")
	private long time;

	@DatabaseField(columnName = "deleted")
	private boolean deleted;

	/**
	 * The linked AppNotification is loaded automatically on query. Nested refresh is capped at 3
	 * levels, which also bounds how far that notification's Offer and Reservation are loaded.
	 */
	@DatabaseField(columnName = "notification", foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	private AppNotification notification;

	/**
	 * Empty constructor required for ORM lite
	 */
	public CommonMessage() {
	}

	/**
	 * Copies the notification's time once, at construction. Later changes to the notification's
	 * time do not reach this message. A null notification throws a NullPointerException here.
	 */
	public CommonMessage(AppNotification notification) {
		this.time = notification.getTime();
		this.notification = notification;
	}

	@Override
	public long getId() {
		return id;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public AppNotification getNotification() {
		return notification;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(time);
		// Parcel has no boolean writer, so the flag is stored as 1 or 0. The Parcel constructor
		// treats any value above 0 as true.
		dest.writeInt(deleted ? 1 : 0);
		dest.writeParcelable(notification, flags);
	}

	public CommonMessage(Parcel parcel) {
		this.id = parcel.readLong();
		this.time = parcel.readLong();
		this.deleted = parcel.readInt() > 0;
		this.notification = parcel.readParcelable(AppNotification.class.getClassLoader());
	}

	public static final Parcelable.Creator<CommonMessage> CREATOR = new Parcelable.Creator<CommonMessage>() {
		@Override
		public CommonMessage createFromParcel(Parcel source) {
			return new CommonMessage(source);
		}

		@Override
		public CommonMessage[] newArray(int size) {
			return new CommonMessage[size];
		}
	};
}
