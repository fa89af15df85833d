package com.ralbetor.data.database.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetor.data.model.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Rows of the IMAGES table: an image URL that belongs to an offer or to a reservation, whichever
 * link is set before the row is created.
 */
@DatabaseTable(tableName = "IMAGES")
public class Image implements Parcelable, Entity {

    @DatabaseField(generatedId = true, columnName = "_id")
    private long id;

    @DatabaseField(columnName = "url")
    private String url;

    @DatabaseField(columnName = "offer", foreign = true, foreignAutoRefresh = true)
    public Offer offer;

    @DatabaseField(columnName = "reservation", foreign = true, foreignAutoRefresh = true)
    public Reservation reservation;

    /**
     * Empty constructor required for ORM lite
     */
    public Image() {
    }

    public Image(String url) {
        this.url = url;
    }

    @Override
    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    // /////////////////////////////////////////////////
    // PARCELABLE

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only id and url are parceled, so the offer and reservation links are null on the copy.
     */
    public Image(Parcel in) {
        id = in.readLong();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
