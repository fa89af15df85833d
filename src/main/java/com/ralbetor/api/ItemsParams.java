/*
 * Holds the string keys the app uses for fields in server API requests and responses, as public
 * constants with no behaviour. Other code builds parameters and reads JSON fields by these names,
 * and Profile reads its name, email, phone and id through them. Each value must match the server's
 * spelling exactly: renaming a constant is harmless, but changing its value changes what is sent
 * or read.
 */
package com.ralbetor.api;

/**
 * Parameter and field names used in server API requests and responses
 */

public class ItemsParams {

    /**
     * Bare field name; ResponseErrors.ERROR holds the same word wrapped in double quotes, so the
     * two are not interchangeable.
     */
    public static final String ERROR = "error";
    public static final String MESSAGE = "message";
    public static final String ESTIMATED_PAY = "estimated_pay";
    /**
     * A separate key from USER_CHECKED_IN and USER_CHECKED_OUT below; each names its own field.
     */
    public static final String CHECK_IN = "check_in";
    public final static String CHECK_OUT = "check_out";
    public final static String PAYNOW_PRICE = "paynow_price";

    public final static String HASH_CODE = "hash_code";
    public final static String LATITUDE = "latitude";
    public final static String LONGITUDE = "longitude";

    public final static String BOOKING_DATE = "booking_date";

    public final static String CURRENCY = "currency";
    public final static String OPTION_NAME = "option_name";
    public final static String GUEST_ID = "guest_id";
    public final static String USER_CHECKED_IN = "user_checked_in";
    public final static String USER_CHECKED_OUT = "user_checked_out";
    public final static String OPTIONS = "options";

    public final static String EMAIL = "email";
    public final static String FIRSTNAME = "firstname";
    public final static String LASTNAME = "lastname";
    /**
     * A separate key from FIRSTNAME and LASTNAME; nothing here derives one from the others.
     */
    public final static String FULLNAME = "fullname";
    public final static String PHONE_NUMBER = "phone_number";

    public final static String REMARKS = "remarks";

    public final static String IS_NEW_DEVICE = "is_new_device";

    public static final String LISTING_SOURCE = "listing_source";

    /**
     * RequestBuilder writes the literal "token" rather than this constant, so changing this value
     * alone does not change the key the token is sent under.
     */
    public static final String TOKEN = "token";
    public final static String PRIORITY = "priority";
    public final static String OFFERS = "offers";
    public final static String TITLE = "title";
    public final static String IMAGES = "images";

    /**
     * The identifier reads QUESTS but the value is "guests"; search by the value when tracing this
     * field.
     */
    public final static String QUESTS = "guests";
    public final static String PRICE = "price";
    public final static String ORIGINAL_PRICE = "original_price";
    public final static String DISCOUNT_PERCENT = "discount_percent";
    public final static String DISCOUNT_PRICE = "discount_price";
    public final static String IS_BUYABLE = "is_buyable";
    public final static String CATEGORY = "category";

    public final static String PROPERTY_ID = "property_id";
    public final static String DESCRIPTION = "description";

    public final static String PROPERTY_DETAILS = "property_details";
    public final static String PROPERTY_DETAILS_SHORT = "property_details_short";
    public final static String PROPERTY_WIFI_NAME = "property_wifi_name";
    public final static String PROPERTY_WIFI_PASSWORD = "property_wifi_password";
    public final static String PROPERTY_CHECK_IN_TIME = "property_check_in_time";
    public final static String PROPERTY_CHECK_OUT_TIME = "property_check_out_time";
    public final static String PROPERTY_DOOR_CODE = "property_door_code";

    public static final String ITEM = "item";
    public static final String ITEMS = "items";

    /**
     * The value is plural ("profile_exists") though the identifier is singular.
     */
    public final static String PROFILE_EXIST = "profile_exists";

    public static final String HOUSEKEEPING_PHONE = "housekeeping_phone";
    public static final String AREA_MANAGER_PHONES = "area_manager_phones";

    public static final String COUNTRY = "country";
    public static final String STATE = "state";
    public static final String CITY = "city";
    public static final String ADDRESS = "address";
    public static final String ZIP = "zip";
    public static final String NAME = "name";

    public static final String ID = "id";
    public static final String STATUS = "status";
    public static final String IS_CONFIRMED = "is_confirmed";
    public static final String IS_DEFAULT = "is_default";

    /**
     * Singular key; RequestBuilder special-cases the different literal "deal_option_ids[]" when it
     * posts several ids.
     */
    public static final String DEAL_OPTION_ID = "deal_option_id";

    public static final String NUM_OF_NIGHTS = "num_of_nights";
    public static final String EXPIRE_COUNT = "expire_count";

    /**
     * The only camelCase value here; it differs in casing from the snake_case keys around it, so
     * keep it exactly as written.
     */
    public static final String KABA_CODE = "kabaCode";

    public static final String VERSION = "version";
    public static final String EXTERNAL_ID = "external_id";
    public static final String EXTERNAL_BOOKING_ID = "external_booking_id";

    public static final String PAY_STATUS = "pay_status";
    public static final String EXPIRE_TIME = "expire_time";
    public static final String TIMEZONE = "timezone";

    public static final String STORE = "store";

    /**
     * Separate from PHONE_NUMBER and HOUSEKEEPING_PHONE; each names its own field.
     */
    public static final String PHONE = "phone";

}
