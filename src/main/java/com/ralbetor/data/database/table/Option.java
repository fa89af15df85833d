/*
 * Maps one row of the OPTIONS table through ORMLite, built either from a JSON object or from a
 * Parcel, and written back to a Parcel in a fixed field order. The JSON constructor fills the
 * price and count columns and takes the offer's external id from the caller. The linked Offer is
 * filled by ORMLite's foreign auto-refresh when the row is read, and it is not carried through a
 * Parcel.
 */
package com.ralbetor.data.database.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetor.data.model.Entity;
import com.ralbetor.utils.JsonUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

@DatabaseTable(tableName = "OPTIONS")
public class Option implements Parcelable, Entity {

	/**
	 * ORMLite assigns this on insert, so an object built from JSON keeps 0 until it is saved.
	 */
	@DatabaseField(columnName = "_id", generatedId = true)
	private long id;
	@DatabaseField(columnName = "option_name")
	public String optionName;
	@DatabaseField(columnName = "price")
	public String price;
	@DatabaseField(columnName = "original_price")
	public float originalPrice;
	@DatabaseField(columnName = "discount_price")
	public float discountPrice;
	@DatabaseField(columnName = "pay_now_price")
	public float paynowPrice;
	@DatabaseField(columnName = "discount_percent")
	public float discountPercent;
	@DatabaseField(columnName = "expire_count")
	public int expireCount;

	@DatabaseField(columnName = "offer_ext_id")
	public long offerExtId;

	@DatabaseField(columnName = "deal_option_id")
	public long dealOptionId;

	/**
	 * Only the Offer's id is stored in this column; foreignAutoRefresh makes ORMLite load the full
	 * Offer whenever this row is queried.
	 */
	@DatabaseField(columnName = "offer", foreign = true, foreignAutoRefresh = true)
	public Offer offer;

	public Option() {
		super();
	}

	public Option(JSONObject jsonObject, long offerExtId) {
		super();
		this.optionName = JsonUtils.optString(jsonObject, "option_name");
		this.price = JsonUtils.optString(jsonObject, "price");
		this.originalPrice = JsonUtils.optFloat(jsonObject, "original_price");
		this.discountPrice = JsonUtils.optFloat(jsonObject, "discount_price");
		// The JSON key is "paynow_price" while the column is "pay_now_price", so the two names
		// cannot be swapped for each other.
		this.paynowPrice = JsonUtils.optFloat(jsonObject, "paynow_price");
		this.discountPercent = JsonUtils.optFloat(jsonObject, "discount_percent");
		this.expireCount = JsonUtils.optInt(jsonObject, "expire_count");
		this.offerExtId = offerExtId;
		// This is read with org.json's optLong rather than JsonUtils, so a missing or non-numeric
		// key yields 0.
		this.dealOptionId = jsonObject.optLong("deal_option_id");
	}

	@Override
	public long getId() {
		return id;
	}

	public String getOptionName() {
		return optionName;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * The primitive float is autoboxed, so the result is never null even when the JSON had no
	 * value for it.
	 */
	public Float getOriginalPrice() {
		return originalPrice;
	}

	public Float getDiscountPrice() {
		return discountPrice;
	}

	public Float getPaynowPrice() {
		return paynowPrice;
	}

	public Float getDiscountPercent() {
		return discountPercent;
	}

	public int getExpireCount() {
		return expireCount;
	}

	public long getOfferExtId() {
		return offerExtId;
	}

	public long getDealOptionId() {
		return dealOptionId;
	}

	public Offer getOffer() {
		return offer;
	}

	// /////////////////////////////////////////////////
	// PARCELABLE

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them, so a field added to one must
	 * be added at the same position in the other. The offer is not read, so it stays null on an
	 * unparcelled Option.
	 */
	public Option(Parcel in) {
		id = in.readLong();
		optionName = in.readString();
		price = in.readString();
		originalPrice = in.readFloat();
		discountPrice = in.readFloat();
		paynowPrice = in.readFloat();
		discountPercent = in.readFloat();
		expireCount = in.readInt();
		offerExtId = in.readLong();
		dealOptionId = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(optionName);
		dest.writeString(price);
		dest.writeFloat(originalPrice);
		dest.writeFloat(discountPrice);
		dest.writeFloat(paynowPrice);
		dest.writeFloat(discountPercent);
		dest.writeInt(expireCount);
		dest.writeLong(offerExtId);
		dest.writeLong(dealOptionId);
	}

	public static final Parcelable.Creator<Option> CREATOR = new Parcelable.Creator<Option>() {
		public Option createFromParcel(Parcel in) {
			return new Option(in);
		}

		public Option[] newArray(int size) {
			return new Option[size];
		}
	};
}
