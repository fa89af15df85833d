/*
 * ORMLite entity for the OFFERS table. An Offer is built from server JSON, loaded by the ORM, or
 * rebuilt from a Parcel. The JSON constructor creates the nested Category, Store, Option and Image
 * objects and copies pricing from the first option into the offer's own price columns. Options and
 * images are ORM foreign collections. The JSON and Parcel paths replace them with plain
 * ArrayLists. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * and the price and formatting getters read the Float fields filled by either path.
 */
package com.ralbetor.data.database.table;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralbetor.data.model.Entity;
import com.ralbetor.utils.JsonUtils;
import com.ralbetor.utils.TimeUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "OFFERS")
public class Offer implements Parcelable, Entity {

	@DatabaseField(generatedId = true, columnName = "_id")
	private long id;

	@DatabaseField(columnName = "ext_id")
	private long extId;

	@DatabaseField(columnName = "status")
	private String status;

	@DatabaseField(columnName = "name")
	private String name;

	/**
	 * Category and Store are foreign rows that the ORM refreshes automatically, with nesting
	 * capped at 3 levels. The JSON constructor builds them from nested objects, or leaves them
	 * null when the key is absent.
	 */
	@DatabaseField(columnName = "category", foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	private Category category;

	@DatabaseField(columnName = "description")
	private String description;

	@DatabaseField(columnName = "expire_time")
	private long expireTime;

	@DatabaseField(columnName = "currency")
	private String currency;

	@DatabaseField(columnName = "store", foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	private Store store;

	@DatabaseField(columnName = "option_name")
	private String optionName;

	/**
	 * The JSON constructor first sets every boxed price field to 0f. It then overwrites them from
	 * the first option, if there is one.
	 */
	@DatabaseField(columnName = "price")
	private Float price;

	@DatabaseField(columnName = "original_price")
	private Float originalPrice;

	@DatabaseField(columnName = "discount_price")
	private Float discountPrice;

	@DatabaseField(columnName = "pay_now_price")
	private Float paynowPrice;

	@DatabaseField(columnName = "discount_percent")
	private Float discountPercent;

	@DatabaseField(columnName = "expire_count")
	private Float expireCount;

	@DatabaseField(columnName = "is_buyable")
	private boolean isBuyable;

	@DatabaseField(columnName = "is_default")
	private boolean isDefault;

	@DatabaseField(columnName = "priority")
	private int priority;

	@DatabaseField(columnName = "deprecated")
	private boolean isDeprecated;

	/**
	 * When the ORM loads an offer, these are foreign collections of Option and Image rows. Offers
	 * built from JSON or a Parcel hold ArrayLists instead.
	 */
	@ForeignCollectionField(columnName = "options")
	private Collection<Option> options;

	@ForeignCollectionField(columnName = "images")
	private Collection<Image> images;

	/**
	 * Empty constructor required for ORM lite
	 */
	public Offer() {
	}

	/**
	 * Nested objects are parsed on the spot: category, store, each option (tagged with this
	 * offer's extId) and each image URL. The expire_time string is converted to a long by
	 * TimeUtils.offerTimeToLong.
	 */
	public Offer(JSONObject json) throws JSONException, SQLException {
		extId = json.optLong("id");
		status = JsonUtils.optString(json, "status");
		name = JsonUtils.optString(json, "name");
		JSONObject jsonCategory = JsonUtils.optJson(json, "category");
		if (jsonCategory != null) {
			Category category = new Category(jsonCategory);
			this.category = category;
		} else {
			this.category = null;
		}
		description = JsonUtils.optString(json, "description");
		expireTime = TimeUtils.offerTimeToLong(JsonUtils.optString(json, "expire_time"));
		currency = JsonUtils.optString(json, "currency");
		JSONObject jsonStore = JsonUtils.optJson(json, "store");
		if (jsonStore != null) {
			Store store = new Store(jsonStore);
			this.store = store;
		} else {
			this.store = null;
		}
		optionName = JsonUtils.optString(json, "option_name");
		// Zero defaults mean an offer with no options still has non-null prices.
		this.price = 0f;
		originalPrice = 0f;
		discountPrice = 0f;
		paynowPrice = 0f;
		discountPercent = 0f;
		expireCount = 0f;
		JSONArray optionsArray = JsonUtils.optJsonArray(json, "options");

		this.options = new ArrayList<Option>();

		if (optionsArray != null) {
			for (int i = 0; i < optionsArray.length(); i++) {
				JSONObject jsonOption = optionsArray.getJSONObject(i);
				// Passing extId ties each option to the server id of this offer, not to the local
				// _id.
				Option option = new Option(jsonOption, extId);
				options.add(option);
			}
		}

		// Prices are taken from the first option only
		if (options.size() > 0) {
			// The break ends the loop after the first option. For example, an option price of
			// "12.50" gives price 12.5f, while an empty string gives 0f. Float.valueOf throws
			// NumberFormatException on non-numeric text.
			for (Option currentOption : options) {
				this.price = (!TextUtils.isEmpty(currentOption.price)) ? Float.valueOf(currentOption.price) : 0f;
				this.originalPrice = currentOption.originalPrice;
				this.discountPrice = currentOption.discountPrice;
				this.paynowPrice = currentOption.paynowPrice;
				this.discountPercent = currentOption.discountPercent;
				// Casts expireCount to float to match this offer's Float field.
				this.expireCount = (float) currentOption.expireCount;
				break;
			}
		}

		this.images = new ArrayList<Image>();
		// Unlike the opt* lookups above, getJSONArray throws JSONException if "images" is absent
		// or is not an array.
		JSONArray jsonArray = json.getJSONArray("images");
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; jsonArray.length() > i; i++) {
				// Each array entry is read as a plain string and passed to the Image constructor.
				Image mImage = new Image(jsonArray.getString(i));
				this.images.add(mImage);
			}
		}
		this.isBuyable = json.optBoolean("is_buyable");
		this.isDefault = json.optBoolean("is_default");
		this.priority = json.optInt("priority");
		// Offers parsed from JSON always start as not deprecated.
		this.isDeprecated = false;
	}

	/**
	 * Returns the URL of the first image in iteration order, or null when there are no images.
	 */
	public String getImageUrl() {
		if (images != null && images.size() > 0) {
			for (Image mImage : images) {
				return mImage.getUrl();
			}
		}
		return null;
	}

	/**
	 * Reads back in the exact order that writeToParcel writes. Options and images arrive as lists
	 * and are stored as ArrayLists, not ORM collections.
	 */
	public Offer(Parcel in) {
		this.id = in.readLong();
		this.extId = in.readLong();
		this.status = in.readString();
		this.name = in.readString();
		this.category = in.readParcelable(Category.class.getClassLoader());
		this.description = in.readString();
		this.expireTime = in.readLong();
		this.currency = in.readString();
		this.store = in.readParcelable(Store.class.getClassLoader());
		this.optionName = in.readString();
		this.price =  in.readFloat();
		this.originalPrice =  in.readFloat();
		this.discountPrice =  in.readFloat();
		this.paynowPrice =  in.readFloat();
		this.discountPercent =  in.readFloat();
		this.expireCount =  in.readFloat();
		this.isBuyable = in.readInt() > 0;
		this.isDefault = in.readInt() > 0;
		this.priority = in.readInt();
		this.isDeprecated = in.readInt() > 0;

		ArrayList<Option> options = new ArrayList<Option>();
		in.readList(options, Option.class.getClassLoader());
		this.options = options;

		ArrayList<Image> images = new ArrayList<Image>();
		in.readList(images, Image.class.getClassLoader());
		this.images = images;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(extId);
		dest.writeString(status);
		dest.writeString(name);
		dest.writeParcelable(category, flags);
		dest.writeString(description);
		dest.writeLong(expireTime);
		dest.writeString(currency);
		dest.writeParcelable(store, flags);
		dest.writeString(optionName);
		dest.writeFloat(price);
		dest.writeFloat(originalPrice);
		dest.writeFloat(discountPrice);
		dest.writeFloat(paynowPrice);
		dest.writeFloat(discountPercent);
		dest.writeFloat(expireCount);
		dest.writeInt(isBuyable ? 1 : 0);
		dest.writeInt(isDefault ? 1 : 0);
		dest.writeInt(priority);
		dest.writeInt(isDeprecated ? 1 : 0);

		// writeList needs a List, so the collection is copied. A null collection is written as an
		// empty list.
		List<Option> options = new ArrayList<Option>();
		if (this.options != null) {
			for (Option option : this.options) {
				options.add(option);
			}
		}
		dest.writeList(options);

		List<Image> images = new ArrayList<Image>();

		if (this.images != null) {
			for (Image image : this.images) {
				images.add(image);
			}
		}
		dest.writeList(images);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
		@Override
		public Offer createFromParcel(Parcel source) {
			return new Offer(source);
		}

		@Override
		public Offer[] newArray(int size) {
			return new Offer[size];
		}
	};

	@Override
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public void setStore(Store store) {
		this.store = store;
	}

	public long getExtId() {
		return extId;
	}

	public String getStatus() {
		return status;
	}

	public String getName() {
		return name;
	}

	public Category getCategory() {
		return category;
	}

	public String getDescription() {
		return description;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public String getCurrency() {
		return currency;
	}

	public Store getStore() {
		return store;
	}

	public String getOptionName() {
		return optionName;
	}

	public Float getPrice() {
		return price;
	}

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

	public Float getExpireCount() {
		return expireCount;
	}

	public boolean getIsBuyable() {
		return isBuyable;
	}

	public boolean getIsDefault() {
		return isDefault;
	}

	public Collection<Image> getImages() {
		return images;
	}

	/**
	 * Copies the images collection in iteration order. images must be non-null, or the loop throws
	 * a NullPointerException. getArrayOfOption below has the same requirement for options.
	 */
	public ArrayList<Image> getArrayOfImages() {
		ArrayList<Image> arrayOfImages = new ArrayList<Image>();

		for (Image currentImage : this.images) {
			arrayOfImages.add(currentImage);
		}

		return arrayOfImages;
	}

	public ArrayList<Option> getArrayOfOption() {
		ArrayList<Option> arrayOfOptions = new ArrayList<Option>();

		for (Option currentOption : this.options) {
			arrayOfOptions.add(currentOption);
		}

		return arrayOfOptions;
	}

	public Collection<Option> getOptions() {
		return options;
	}

	/**
	 * Only "USD" is mapped to "$". Any other code, including null, is returned as stored.
	 */
	public String getShortCurrency() {
		if ("USD".equals(getCurrency())) {
			return "$";
		} else {
			return getCurrency();
		}
	}

	public boolean getIsDeprecated() {
		return this.isDeprecated;
	}

	/**
	 * Formats with two decimals in the default locale, so 12.5 becomes "12.50". Some locales use a
	 * comma as the separator. getPayNowPriceAsString follows the same rule.
	 */
	public String getOriginalPriceAsString() {
		return String.format("%.2f", getOriginalPrice());
	}

	public String getPayNowPriceAsString() {
		return String.format("%.2f", getPaynowPrice());
	}
}
