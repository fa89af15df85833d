/*
 * Holds one location record that can come from three sources: a JSON object, an ORMLite row in the
 * VIATOR_LOCATION table, or an Android Parcel. The JSON constructor fills every field except the
 * id. ORMLite assigns the id when the row is created, so a freshly parsed instance reports id 0
 * until it is persisted. The Parcel constructor and writeToParcel must read and write the same
 * fields in the same order, because a Parcel carries no field names, only values in sequence.
 */
package com.ralbetor.data.database.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetor.data.model.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

@DatabaseTable(tableName = "VIATOR_LOCATION")
public class ViatorLocation implements Parcelable, Entity {
    @DatabaseField(columnName = "_id", generatedId = true)
    private long id;

    @DatabaseField(columnName = "sort_order")
    private int    sortOrder;
    @DatabaseField(columnName = "selectable")
    private boolean selectable;

    @DatabaseField(columnName = "default_curr_code")
    private String defaultCurrencyCode;
    @DatabaseField(columnName = "iata_code")
    private String iataCode;

    @DatabaseField(columnName = "dest_type")
    private String destinationType;
    @DatabaseField(columnName = "dest_name")
    private String destinationName;
    @DatabaseField(columnName = "dest_id")
    private long   destinationId;
    @DatabaseField(columnName = "parent_id")
    private long   parentId;
    @DatabaseField(columnName = "lookup_id")
    private String lookupId;
    @DatabaseField(columnName = "longitude")
    private double longitude;
    @DatabaseField(columnName = "latitude")
    private double latitude;
    @DatabaseField(columnName = "time_zone")
    private String timeZone;

    /**
     * No-argument constructor that ORMLite needs. ORMLite creates the instance first and then sets
     * the annotated fields from the row.
     */
    public ViatorLocation() {
    }

    /**
     * Missing keys fall back to the opt* defaults: 0 for sortOrder, destinationId and parentId,
     * false for selectable, and an empty string for the text fields. For longitude and latitude
     * the default is NaN, not 0, so a caller that checks coordinates has to use Double.isNaN
     * rather than compare with zero.
     */
    public ViatorLocation(JSONObject jsonObject) {
        sortOrder = jsonObject.optInt("sortOrder");
        selectable = jsonObject.optBoolean("selectable");

        defaultCurrencyCode = jsonObject.optString("defaultCurrencyCode");
        iataCode = jsonObject.optString("iataCode");

        destinationType = jsonObject.optString("destinationType");
        destinationName = jsonObject.optString("destinationName");
        destinationId = jsonObject.optLong("destinationId");
        parentId = jsonObject.optLong("parentId");
        lookupId = jsonObject.optString("lookupId");
        longitude = jsonObject.optDouble("longitude");
        latitude = jsonObject.optDouble("latitude");
        timeZone = jsonObject.optString("timeZone");
    }


    @Override
    public long getId() {
        return id;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public String getDefaultCurrencyCode() {
        return defaultCurrencyCode;
    }

    public String getIataCode() {
        return iataCode;
    }

    public String getDestinationType() {
        return destinationType;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public long getDestinationId() {
        return destinationId;
    }

    public long getParentId() {
        return parentId;
    }

    public String getLookupId() {
        return lookupId;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, starting with the id. A new
     * field must be added at the same position in both methods, or every later value is read into
     * the wrong field.
     */
    protected ViatorLocation(Parcel in) {
        id = in.readLong();
        sortOrder = in.readInt();
        // The boolean travels as one byte. Any nonzero byte reads back as true, which matches the
        // 1 or 0 written by writeToParcel.
        selectable = in.readByte() != 0;
        defaultCurrencyCode = in.readString();
        iataCode = in.readString();
        destinationType = in.readString();
        destinationName = in.readString();
        destinationId = in.readLong();
        parentId = in.readLong();
        lookupId = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        timeZone = in.readString();
    }

    /**
     * Lets Android rebuild single instances and arrays of them from a Parcel, as the Parcelable
     * contract requires.
     */
    public static final Creator<ViatorLocation> CREATOR = new Creator<ViatorLocation>() {
        @Override
        public ViatorLocation createFromParcel(Parcel in) {
            return new ViatorLocation(in);
        }

        @Override
        public ViatorLocation[] newArray(int size) {
            return new ViatorLocation[size];
        }
    };

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The database id is written as well, so an object passed through a Parcel keeps the identity
     * of its row.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(sortOrder);
        dest.writeByte((byte) (selectable ? 1 : 0));
        dest.writeString(defaultCurrencyCode);
        dest.writeString(iataCode);
        dest.writeString(destinationType);
        dest.writeString(destinationName);
        dest.writeLong(destinationId);
        dest.writeLong(parentId);
        dest.writeString(lookupId);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(timeZone);
    }
}
