/*
 * Table and column names for offers, with one currency constant. Prices, discounts, expiry, flags
 * and nested data each get a column. Images, category and status are plain strings, while options
 * and store are kept as JSON strings.
 */
package com.ralbetor.data.database.contract;

public class OfferContract {

    public static final String TABLE_NAME               = "OFFERS";
    /**
     * OptionContract's offer_ext_id column uses the same ext id naming to point back at an offer.
     */
    public static final String COLUMN_NAME_ID           = "_id"; //Automatically generated id
    public static final String COLUMN_NAME_EXT_ID       = "ext_id"; //Offer id from DB
    public static final String COLUMN_NAME_NAME         = "name";
    public static final String COLUMN_NAME_EXPIRE_TIME  = "expire_time";
    public static final String COLUMN_NAME_EXPIRE_COUNT = "expire_count";
    public static final String COLUMN_NAME_PRIORITY     = "priority";
    public static final String COLUMN_NAME_CURRENCY     = "currency";
    public static final String COLUMN_NAME_PRICE        = "price";
    /**
     * pay_now_price and the price, original_price, discount_percent, discount_price and
     * expire_count columns share their exact names with OptionContract.
     */
    public static final String COLUMN_NAME_PAY_NOW_PRICE        = "pay_now_price";
    public static final String COLUMN_NAME_ORIGINAL_PRICE = "original_price";
    public static final String COLUMN_NAME_DISCOUNT_PERCENT = "discount_percent";
    public static final String COLUMN_NAME_DISCOUNT_PRICE = "discount_price";
    public static final String COLUMN_NAME_IS_DEPRECATED= "deprecated"; // boolean (false or true)
    public static final String COLUMN_NAME_IS_DEFAULT = "is_default";
    public static final String COLUMN_NAME_IS_BUYABLE = "is_buyable";
    public static final String COLUMN_NAME_IMAGES       = "images"; //this is String
    public static final String COLUMN_NAME_DESCRIPTION  = "description";
    public static final String COLUMN_NAME_CATEGORY     = "category"; //this is String
    public static final String COLUMN_NAME_STATUS       = "status"; //this is deal status String
    public static final String COLUMN_NAME_OPTIONS      = "options"; //this is JSON String
    public static final String COLUMN_NAME_STORE        = "store"; //this is JSON String


    /**
     * CURRENCY_USD is the ISO 4217 code for US dollars, a value for the currency column.
     */
    public static final class Constants {
        public static final String CURRENCY_USD         = "USD";
    }
}
