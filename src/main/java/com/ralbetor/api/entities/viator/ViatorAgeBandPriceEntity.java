/*
 * Parses one age band's pricing from JSON: a band id, sort order, minimum and maximum counts, and
 * a list of price entries, one per element of the "prices" array. It is Parcelable. The nested
 * list is written and read as a typed list, so each entry goes through
 * ViatorAgeBandPriceItemEntity's own writeToParcel and CREATOR.
 */
package com.ralbetor.api.entities.viator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViatorAgeBandPriceEntity implements Parcelable {
    public final long bandId;
    public final int sortOrder;
    public final int minimumCountRequired;
    public final int maximumCountRequired;
    public final List<ViatorAgeBandPriceItemEntity> prices;

    public ViatorAgeBandPriceEntity(JSONObject jsonObject) {
        this.bandId = jsonObject.optLong("bandId");
        this.sortOrder = jsonObject.optInt("sortOrder");
        this.minimumCountRequired = jsonObject.optInt("minimumCountRequired");
        this.maximumCountRequired = jsonObject.optInt("maximumCountRequired");
        // The list is always created, so a missing or empty "prices" array leaves it empty rather
        // than null. Two array elements give a list of size two, in array order.
        this.prices = new ArrayList<>();
        JSONArray pricesJsonArray = jsonObject.optJSONArray("prices");
        if (pricesJsonArray != null && pricesJsonArray.length() > 0) {
            for (int i = 0; i < pricesJsonArray.length(); i++) {
                JSONObject itemObj = pricesJsonArray.optJSONObject(i);
                this.prices.add(new ViatorAgeBandPriceItemEntity(itemObj));
            }
        }
    }

    /**
     * Reads the long, then three ints, then the list, matching the order writeToParcel uses.
     */
    protected ViatorAgeBandPriceEntity(Parcel in) {
        bandId = in.readLong();
        sortOrder = in.readInt();
        minimumCountRequired = in.readInt();
        maximumCountRequired = in.readInt();
        // createTypedArrayList reads the element count written by writeTypedList, then rebuilds
        // each entry with ViatorAgeBandPriceItemEntity.CREATOR.
        prices = in.createTypedArrayList(ViatorAgeBandPriceItemEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bandId);
        dest.writeInt(sortOrder);
        dest.writeInt(minimumCountRequired);
        dest.writeInt(maximumCountRequired);
        // writeTypedList records the list size followed by each entry's own parcel data.
        dest.writeTypedList(prices);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ViatorAgeBandPriceEntity> CREATOR = new Creator<ViatorAgeBandPriceEntity>() {
        @Override
        public ViatorAgeBandPriceEntity createFromParcel(Parcel in) {
            return new ViatorAgeBandPriceEntity(in);
        }

        @Override
        public ViatorAgeBandPriceEntity[] newArray(int size) {
            return new ViatorAgeBandPriceEntity[size];
        }
    };
}
