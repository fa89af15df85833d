/*
 * Holds one store row, filled by ORMLite through the empty constructor, by the JSON constructor
 * for every column except the generated key, or by the Parcel constructor. All eleven fields go
 * through the parcel, so a copy keeps its local id and still matches its database row. Only the
 * id, name, address, coordinates and city have getters; extId, phone, state, country and zip are
 * read back only by the ORM and the parcel.
 */
package com.ralbetor.data.database.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetor.data.model.Entity;
import com.ralbetor.utils.JsonUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

/**
 * Rows of the STORES table: the place an offer belongs to. Offers point at their store; the store
 * has no link back.
 */
@DatabaseTable(tableName = "STORES")
public class Store implements Parcelable, Entity {

    @DatabaseField(generatedId = true, columnName = "_id")
    private long id;

    /**
     * The server's id, kept as text in its own column; it is separate from the generated _id
     * primary key.
     */
    @DatabaseField(columnName = "ext_id")
    private String extId;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "phone")
    private String phone;

    @DatabaseField(columnName = "address")
    private String address;

    /**
     * A float keeps about seven significant decimal digits, so a latitude such as 40.712776 is
     * held only to about its fifth decimal place.
     */
    @DatabaseField(columnName = "latitude")
    private float latitude;

    @DatabaseField(columnName = "longitude")
    private float longitude;

    @DatabaseField(columnName = "city")
    private String city;

    @DatabaseField(columnName = "state")
    private String state;

    @DatabaseField(columnName = "country")
    private String country;

    @DatabaseField(columnName = "zip")
    private String zip;

    /**
     * Empty constructor required for ORM lite
     */
    public Store() {
    }

    /**
     * Builds an unsaved store from the server JSON: "id" becomes extId (a String), and the local
     * id stays 0 until the row is created. Missing coordinates give 0.
     */
    public Store(JSONObject json) {
        extId = JsonUtils.optString(json, "id");
        name = JsonUtils.optString(json, "name");
        phone = JsonUtils.optString(json, "phone");
        address = JsonUtils.optString(json, "address");
        latitude = JsonUtils.optFloat(json, "latitude");
        longitude = JsonUtils.optFloat(json, "longitude");
        city = JsonUtils.optString(json, "city");
        state = JsonUtils.optString(json, "state");
        country = JsonUtils.optString(json, "country");
        zip = JsonUtils.optString(json, "zip");
    }

    @Override
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    // /////////////////////////////////////////////////
    // PARCELABLE

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    public Store(Parcel in) {
        // Adding a column means adding a read here at the same position as its write in
        // writeToParcel; a mismatch shifts every later field, so a String could be read where a
        // float was written.
        id = in.readLong();
        extId = in.readString();
        name = in.readString();
        phone = in.readString();
        address = in.readString();
        latitude = in.readFloat();
        longitude = in.readFloat();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        zip = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(extId);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(zip);
    }

    /**
     * The framework rebuilds a Store through createFromParcel, which calls the Parcel constructor;
     * newArray gives typed arrays for parceled lists and arrays.
     */
    public static final Parcelable.Creator<Store> CREATOR = new Parcelable.Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel source) {
            return new Store(source);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };
}
