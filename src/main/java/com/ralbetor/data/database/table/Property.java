/*
 * Maps one row of the PROPERTIES table through ORMLite, holding a property id, two detail texts
 * and a foreign collection of EstimoteBeacon rows that refer back to it. That collection is not a
 * List, so writeToParcel and getArrayOfBeacons copy it into a fresh ArrayList. The Parcel
 * constructor reads the fields back in the same order, rebuilding the beacons as a plain
 * ArrayList.
 */
package com.ralbetor.data.database.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "PROPERTIES")
public class Property implements Parcelable {

	@DatabaseField(columnName = "_id", generatedId = true)
	private long id;
	@DatabaseField(columnName = "property_id")
	private long propertyId;
	/**
	 * ORMLite fills this with the beacon rows whose foreign key points at this property; otherwise
	 * it holds whatever updateBeacons last set.
	 */
	@ForeignCollectionField(columnName = "beacons")
	private Collection<EstimoteBeacon> estimoteBeacons;
	@DatabaseField(columnName = "property_details")
	private String propertyDetails;
	@DatabaseField(columnName = "property_details_short")
	private String propertyDetailsShort;

	public Property() {
		super();
	}

	public Property(long propertyId, String propertyDetails, String propertyDetailsShort) {
		super();
		this.propertyId = propertyId;
		this.propertyDetails = propertyDetails;
		this.propertyDetailsShort = propertyDetailsShort;
	}

	public Property(Parcel in) {
		super();
		id = in.readLong();
		propertyId = in.readLong();
		// A null collection is written as an empty list, so after unparcelling this field is never
		// null.
		estimoteBeacons = new ArrayList<EstimoteBeacon>();
		in.readList((List) estimoteBeacons, EstimoteBeacon.class.getClassLoader());
		propertyDetails = in.readString();
		propertyDetailsShort = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(propertyId);
		// The beacons are copied into a List because Parcel.writeList takes a List, and a null
		// collection becomes an empty list.
		List<EstimoteBeacon> beacons = new ArrayList<EstimoteBeacon>();
		if (estimoteBeacons != null) {
			for (EstimoteBeacon eb : estimoteBeacons)
				beacons.add(eb);
		}
		dest.writeList(beacons);
		dest.writeString(propertyDetails);
		dest.writeString(propertyDetailsShort);
	}

	public static final Parcelable.Creator<Property> CREATOR = new Parcelable.Creator<Property>() {
		public Property createFromParcel(Parcel in) {
			return new Property(in);
		}

		public Property[] newArray(int size) {
			return new Property[size];
		}
	};

	public String toString() {
		return "[" + propertyId + "]";
	}

	public long getId() {
		return id;
	}

	public long getPropertyId() {
		return propertyId;
	}

	public String getPropertyDetails() {
		return propertyDetails;
	}

	public String getPropertyDetailsShort() {
		return propertyDetailsShort;
	}

	/**
	 * Stores the given list itself rather than a copy, so later changes by the caller show
	 * through.
	 */
	public void updateBeacons(List<EstimoteBeacon> beacons) {
		estimoteBeacons = beacons;
	}

	/**
	 * Returns a new list on each call, empty when no beacons are set, so callers can change it
	 * without touching the stored collection.
	 */
	public ArrayList<EstimoteBeacon> getArrayOfBeacons() {
		ArrayList<EstimoteBeacon> array = new ArrayList<EstimoteBeacon>();
		if (estimoteBeacons != null) {
			for (EstimoteBeacon eb : estimoteBeacons)
				array.add(eb);
		}
		return array;
	}
}
