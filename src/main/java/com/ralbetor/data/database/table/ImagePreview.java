package com.ralbetor.data.database.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetor.data.model.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Rows of the IMAGES_PREV table: a preview image URL that belongs to a reservation.
 */
@DatabaseTable(tableName = "IMAGES_PREV")
public class ImagePreview implements Parcelable, Entity {

    @DatabaseField(generatedId = true, columnName = "_id")
    private long id;

    @DatabaseField(columnName = "url")
    public String url;

    @DatabaseField(columnName = "reservation", foreign = true, foreignAutoRefresh = true)
    public Reservation reservation;

    /**
     * Empty constructor required for ORM lite
     */
    public ImagePreview() {
    }

    public ImagePreview(String url) {
        this.url = url;
    }

    @Override
    public long getId() {
        return id;
    }

    // /////////////////////////////////////////////////
    // PARCELABLE

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only id and url are parceled, so the reservation link is null on the copy.
     */
    public ImagePreview(Parcel in) {
        id = in.readLong();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<ImagePreview> CREATOR = new Parcelable.Creator<ImagePreview>() {
        @Override
        public ImagePreview createFromParcel(Parcel source) {
            return new ImagePreview(source);
        }

        @Override
        public ImagePreview[] newArray(int size) {
            return new ImagePreview[size];
        }
    };
}
