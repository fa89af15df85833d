package com.ralbetor.data.database.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetor.data.model.Entity;
import com.ralbetor.utils.JsonUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

/**
 * Rows of the CATEGORIES table. An offer points at its category; the category has no link back.
 */
@DatabaseTable(tableName = "CATEGORIES")
public class Category implements Parcelable, Entity {

    @DatabaseField(generatedId = true, columnName = "_id")
    private long id;

    @DatabaseField(columnName = "server_id")
    private long serverId;

    @DatabaseField(columnName = "name")
    private String name;

    /**
     * Empty constructor required for ORM lite
     */
    public Category() {
    }

    /**
     * Builds an unsaved category from the server JSON: "id" becomes serverId, and the local id
     * stays 0 until the row is created.
     */
    public Category(JSONObject json) {
        serverId = json.optLong("id");
        name = JsonUtils.optString(json, "name");
    }

    @Override
    public long getId() {
        return id;
    }

    public long getServerId() {
        return serverId;
    }

    public String getName() {
        return name;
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
    public Category(Parcel in) {
        id = in.readLong();
        serverId = in.readLong();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(serverId);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
