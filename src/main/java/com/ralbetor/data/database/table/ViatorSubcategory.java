/*
 * Holds one subcategory row of the VIATOR_SUBCATEGORY table, built from JSON, by ORMLite, or from
 * a Parcel. It refers to its parent category in two ways. The first is categoryId, copied from the
 * JSON. The second is the foreign category object, which ORMLite stores by its id and reloads on
 * query because of foreignAutoRefresh. The JSON constructor sets only categoryId, so setCategory
 * must be called before saving if the foreign column is to be filled.
 */
package com.ralbetor.data.database.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetor.data.model.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

@DatabaseTable(tableName = "VIATOR_SUBCATEGORY")
public class ViatorSubcategory implements Parcelable, Entity {
    @DatabaseField(columnName = "_id", generatedId = true)
    private long id;

    @DatabaseField(columnName = "sort_order")
    private int sortOrder;
    @DatabaseField(columnName = "category_id")
    private long categoryId;
    @DatabaseField(columnName = "ext_id")
    private long extId;
    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "category", foreign = true, foreignAutoRefresh = true)
    private ViatorCategory category;

    public ViatorSubcategory() {
    }

    /**
     * The key subcategoryId goes into extId and subcategoryName goes into name. Missing keys give
     * 0 or an empty string. The generated id stays 0 until the row is inserted.
     */
    public ViatorSubcategory(JSONObject jsonObject) {
        sortOrder = jsonObject.optInt("sortOrder");
        categoryId = jsonObject.optLong("categoryId");
        extId = jsonObject.optLong("subcategoryId");
        name = jsonObject.optString("subcategoryName");
    }


    @Override
    public long getId() {
        return id;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public long getExtId() {
        return extId;
    }

    public String getName() {
        return name;
    }

    public ViatorCategory getCategory() {
        return category;
    }

    public void setCategory(ViatorCategory category) {
        this.category = category;
    }

    /**
     * Reads in the same order writeToParcel writes. The category is nested as its own Parcelable,
     * and if null was written it comes back as null.
     */
    protected ViatorSubcategory(Parcel in) {
        id = in.readLong();
        sortOrder = in.readInt();
        categoryId = in.readLong();
        extId = in.readLong();
        name = in.readString();
        category = in.readParcelable(ViatorCategory.class.getClassLoader());
    }

    public static final Creator<ViatorSubcategory> CREATOR = new Creator<ViatorSubcategory>() {
        @Override
        public ViatorSubcategory createFromParcel(Parcel in) {
            return new ViatorSubcategory(in);
        }

        @Override
        public ViatorSubcategory[] newArray(int size) {
            return new ViatorSubcategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(sortOrder);
        dest.writeLong(categoryId);
        dest.writeLong(extId);
        dest.writeString(name);
        dest.writeParcelable(category, flags);
    }
}
