/*
 * Stores a category as a row of an ORMLite table and passes it between Android components as a
 * Parcelable. An instance is built in one of three ways: by the no-argument constructor that the
 * ORM uses, from a JSON object that also holds nested subcategory objects, or from a Parcel. The
 * Parcel constructor must read fields in exactly the order that writeToParcel writes them.
 * Subcategories are kept as a foreign collection and copied to a plain list for parceling and for
 * callers.
 */
package com.ralbetor.data.database.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetor.data.model.Entity;
import com.ralbetor.utils.JsonUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@DatabaseTable(tableName = "VIATOR_CATEGORY")
public class ViatorCategory implements Parcelable, Entity {

    public static final Parcelable.Creator<ViatorCategory> CREATOR = new Parcelable.Creator<ViatorCategory>() {
        public ViatorCategory createFromParcel(Parcel source) {
            return new ViatorCategory(source);
        }

        public ViatorCategory[] newArray(int size) {
            return new ViatorCategory[size];
        }
    };
    /**
     * The database generates this key, while the JSON "id" goes into extId, so a category parsed
     * from JSON keeps id 0 until it is saved.
     */
    @DatabaseField(columnName = Columns.ID, generatedId = true)
    private long id;
    @DatabaseField(columnName = Columns.SORT_ORDER)
    private int sortOrder;
    @DatabaseField(columnName = Columns.THUMBNAIL_URL)
    private String thumbnailUrl;
    @DatabaseField(columnName = Columns.GROUP_NAME)
    private String groupName;
    @DatabaseField(columnName = Columns.PRODUCT_COUNT)
    private int productCount;
    @DatabaseField(columnName = Columns.EXT_ID)
    private long extId;

    /**
     * ORMLite fills this when it loads a row. The JSON and Parcel constructors set a plain
     * ArrayList instead.
     */
    @ForeignCollectionField(columnName = Columns.SUBCATEGORIES)
    private Collection<ViatorSubcategory> subcategories;

    /**
     * ORMLite needs this constructor, and subcategories stays null until the ORM sets it.
     */
    public ViatorCategory() {
    }

    /**
     * The opt getters give 0 or an empty string for missing keys instead of throwing, so a JSON
     * object with no productCount yields productCount 0.
     */
    public ViatorCategory(JSONObject jsonObject) throws Exception {
        sortOrder = jsonObject.optInt(Json.SORT_ORDER);
        productCount = jsonObject.optInt(Json.PRODUCT_COUNT);
        thumbnailUrl = jsonObject.optString(Json.THUMBNAIL_URL);
        groupName = jsonObject.optString(Json.GROUP_NAME);
        extId = jsonObject.optLong(Json.ID);

        subcategories = new ArrayList<>();
        JSONArray subcategoriesArray = JsonUtils.optJsonArray(jsonObject, Json.SUBCATEGORIES);
        // If the array is missing or empty, subcategories ends up as an empty list rather than
        // null.
        if (subcategoriesArray != null && subcategoriesArray.length() > 0) {
            for (int i = 0; i < subcategoriesArray.length(); i++) {
                subcategories.add(new ViatorSubcategory(subcategoriesArray.optJSONObject(i)));
            }
        }
    }

    /**
     * Each read must match writeToParcel's write order: long, int, string, string, int, long, then
     * the list. Reordering either side shifts every later value.
     */
    protected ViatorCategory(Parcel in) {
        this.id = in.readLong();
        this.sortOrder = in.readInt();
        this.thumbnailUrl = in.readString();
        this.groupName = in.readString();
        this.productCount = in.readInt();
        this.extId = in.readLong();

        ArrayList<ViatorSubcategory> subcategoriesList = new ArrayList<>();
        in.readList(subcategoriesList, ViatorSubcategory.class.getClassLoader());
        subcategories = subcategoriesList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(sortOrder);
        dest.writeString(thumbnailUrl);
        dest.writeString(groupName);
        dest.writeInt(productCount);
        dest.writeLong(extId);

        // Parcel.writeList needs a List, and a null collection is written as an empty list, so the
        // reading side always gets a non-null list.
        List<ViatorSubcategory> subcategoryList = new ArrayList<>();
        if (subcategories != null) {
            for (ViatorSubcategory subcategory : subcategories) {
                subcategoryList.add(subcategory);
            }
        }
        dest.writeList(subcategoryList);
    }

    @Override
    public long getId() {
        return id;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getProductCount() {
        return productCount;
    }

    public long getExtId() {
        return extId;
    }

    public Collection<ViatorSubcategory> getSubcategories() {
        return subcategories;
    }

    /**
     * The loop walks subcategories directly, so that field must be set first, as it is after the
     * JSON or Parcel constructor or an ORM load.
     */
    public List<ViatorSubcategory> getListOfSubcategories() {
        List<ViatorSubcategory> viatorSubcategories = new ArrayList<>();
        for (ViatorSubcategory item : subcategories) {
            viatorSubcategories.add(item);
        }
        return viatorSubcategories;
    }

    /**
     * These are the column names used by the field annotations above. They differ from the JSON
     * keys in Json, for example "thumbnail_url" versus "thumbnailURL".
     */
    public class Columns {
        public static final String ID = "_id";
        public static final String SORT_ORDER = "sort_order";
        public static final String THUMBNAIL_URL = "thumbnail_url";
        public static final String GROUP_NAME = "group_name";
        public static final String PRODUCT_COUNT = "product_count";
        public static final String EXT_ID = "ext_id";
        public static final String SUBCATEGORIES = "subcategories";
    }

    public class Json {
        public static final String SORT_ORDER = "sortOrder";
        public static final String THUMBNAIL_URL= "thumbnailURL";
        public static final String GROUP_NAME = "groupName";
        public static final String PRODUCT_COUNT = "productCount";
        public static final String ID = "id";
        public static final String SUBCATEGORIES = "subcategories";
    }
}
