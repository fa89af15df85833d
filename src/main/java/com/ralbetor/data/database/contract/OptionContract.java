/*
 * The OPTIONS table, where each option is tied to an offer both by the offer column and by the
 * offer's ext_id.
 */
package com.ralbetor.data.database.contract;

public class OptionContract {
    public static final String TABLE_NAME               = "OPTIONS";
    public static final String COLUMN_NAME_ID           = "_id"; //Automatically generated id
    public static final String COLUMN_NAME_DEAL_OPTION_ID= "deal_option_id"; //Option id from DB
    public static final String COLUMN_NAME_OFFER_EXT_ID = "offer_ext_id"; //Offer id from DB
    public static final String COLUMN_NAME_OFFER        = "offer";
    public static final String COLUMN_NAME_OPTION_NAME       = "option_name";
    /**
     * These price and expiry columns reuse the exact names OfferContract gives its own, so an
     * option row can hold its own value for each.
     */
    public static final String COLUMN_NAME_ORIGINAL_PRICE = "original_price";
    public static final String COLUMN_NAME_DISCOUNT_PERCENT = "discount_percent";
    public static final String COLUMN_NAME_DISCOUNT_PRICE = "discount_price";
    public static final String COLUMN_NAME_PAY_NOW_PRICE = "pay_now_price";
    public static final String COLUMN_NAME_PRICE        = "price";
    public static final String COLUMN_NAME_EXPIRE_COUNT        = "expire_count";
}
