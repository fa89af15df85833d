/*
 * ORMLite entity for the BEACONS table. Rows are built from server JSON or rebuilt from a Parcel.
 * Each beacon stores its server id, major and minor numbers, a category string and the raw
 * property_id. A separate foreign Property reference is filled in only through setProperty and the
 * ORM's auto-refresh. Neither the JSON path nor the parcel path sets it.
 */
package com.ralbetor.data.database.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetor.data.model.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

@DatabaseTable(tableName = "BEACONS")
public class EstimoteBeacon implements Parcelable, Entity {

	@DatabaseField(generatedId = true, columnName = "_id")
	private long id;

	@DatabaseField(columnName = "server_id")
	private long serverId;

	@DatabaseField(columnName = "property_id")
	private long propertyId;

	@DatabaseField(columnName = "major")
	private long major;

	@DatabaseField(columnName = "minor")
	private long minor;

	@DatabaseField(columnName = "category")
	private String category;

	/**
	 * This is a foreign key to Property, distinct from the propertyId column above. The ORM
	 * refreshes it automatically when the beacon is queried.
	 */
	@DatabaseField(columnName = "property", foreign = true, foreignAutoRefresh = true)
	private Property property;

	/**
	 * Empty constructor required for ORM lite
	 */
	public EstimoteBeacon() {
	}

	/**
	 * org.json's optLong returns 0 when a key is missing or not numeric, and optString returns an
	 * empty string when a key is missing. A sparse JSON object therefore yields zeros and ""
	 * rather than an exception. The local id stays 0 until the ORM inserts the row.
	 */
	public EstimoteBeacon(JSONObject json) {
		this.serverId = json.optLong("id");
		this.major = json.optLong("major");
		this.minor = json.optLong("minor");
		this.propertyId = json.optLong("property_id");
		this.category = json.optString("category");
	}

	/**
	 * Reads the six scalar fields in the order writeToParcel writes them. Property is not
	 * parceled, so it comes back null.
	 */
	public EstimoteBeacon(Parcel in) {
		this.id = in.readLong();
		this.serverId = in.readLong();
		this.propertyId = in.readLong();
		this.major = in.readLong();
		this.minor = in.readLong();
		this.category = in.readString();
	}

	public static final Creator<EstimoteBeacon> CREATOR = new Creator<EstimoteBeacon>() {
		@Override
		public EstimoteBeacon createFromParcel(Parcel source) {
			return new EstimoteBeacon(source);
		}

		@Override
		public EstimoteBeacon[] newArray(int size) {
			return new EstimoteBeacon[size];
		}
	};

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
		dest.writeLong(serverId);
		dest.writeLong(propertyId);
		dest.writeLong(major);
		dest.writeLong(minor);
		dest.writeString(category);
	}

	public long getServerId() {
		return serverId;
	}

	public long getPropertyId() {
		return propertyId;
	}

	public long getMajor() {
		return major;
	}

	public long getMinor() {
		return minor;
	}

	public String getCategory() {
		return category;
	}

	public Property getProperty() {
		return property;
	}

	public void setProperty(Property property) {
		this.property = property;
	}

	/**
	 * Property is appended through its own toString, or as "null" when it is unset. The local
	 * database id is not printed.
	 */
	@Override
	public String toString() {
		return "serverId=" + serverId + "; propertyId=" + propertyId + "; major=" + major + "; minor=" + minor + "; " +
				"category=" + category + "; property=" + property;
	}
}
