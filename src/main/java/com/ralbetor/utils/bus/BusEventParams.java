/*
 * Holds the string keys under which bus event arguments are stored in an Android Bundle, so the
 * code that builds an event and the code that reads it agree on names. The keys carry no type; the
 * Bundle setter used when an event is built decides the type, and a reader must use the matching
 * getter. Nothing is computed here, and the constants are only compared and looked up by value.
 */
package com.ralbetor.utils.bus;

public class BusEventParams {
	/**
	 * Keys are lowercase snake_case strings, and every value in this class is distinct, so two
	 * different keys in one Bundle never overwrite each other.
	 */
	public static final String EMAIL = "email";
	public static final String RESERVATION_IDS = "reservation_ids";
	public static final String TO_DATE = "to_date";
	public static final String FROM_DATE = "from_date";
	/**
	 * Distinct from RESERVATION_SERVER_ID below: the ID-scan upload stores a long under this key,
	 * while the lock requests use the server id key.
	 */
	public static final String RESERVATION_ID = "reservation_id";
    public static final String PRICE = "price";
	public static final String ERROR_MESSAGE = "error_message";
	public static final String TEXT = "text";
	public static final String USER_ID = "user_id";
	public static final String RESPONSE = "response";
	public static final String USER_PROFILE_INFO = "user_profile_info";
	public static final String NEW_PASSWORD = "new_password";
	public static final String PASSWORD = "password";
	public static final String SIGN_UP_INFO = "sign_up_info";
	public static final String COUNTRY = "country";
	public static final String PHONE_NUMBER = "phone_number";
	public static final String PHONE_CODE = "phone_code";
	public static final String UPDATE = "update";
	public static final String INTERNET_CONNECTION_STATUS = "internet_connection_status";
	public static final String SIGN_IN_INFO = "sign_in_info";
	public static final String DETAILS = "details";
	public static final String PIN_CODE = "pin_code";
	public static final String BOOKING_DATE = "booking_date";
	public static final String TOUR_GRADE_CODE = "tour_grade_code";
	/**
	 * One key shared by the tour view, prices, reviews, availability and details requests, each of
	 * which stores its code string here.
	 */
	public static final String CODE = "code";
	public static final String CATEGORY_ID = "category_id";
	public static final String LOCATION_ID = "location_id";
	public static final String VERSIONS = "versions";
	public static final String OFFERS = "offers";
	public static final String SUBCATEGORY_ID = "subcategory_id";
	public static final String BUY_OFFER_INFO = "buy_offer_info";
	public static final String NOTIFICATION = "notification";
	public static final String COUNT = "count";
	public static final String LOCK_ID = "lock_id";
    public static final String AUGUST_STATUS = "august_status";
	/**
	 * Stored with putLong, so readers must use getLong; reading it as a string from the Bundle
	 * yields null rather than the number.
	 */
	public static final String RESERVATION_SERVER_ID = "reservation_server_id";
    public static final String AUGUST_LIST = "august_list";
    public static final String FILE_PATH = "file_path";
    public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
    public static final String SERVICE_ID = "service_id";
    public static final String SERVICE_TYPE = "service_type";
    public static final String CARD_NAME = "card_name";
	public static final String CARD_NUMBER = "card_number";
	public static final String CARD_CVC = "card_cvc";
	public static final String CARD_EXP_DATE = "card_exp_date";
	public static final String CARD_COMMENT = "card_comment";
	public static final String STATE_PATH = "state_path";
	public static final String CARDHOLDER_PATH = "cardholder_path";
	public static final String STATE_BITMAP = "state_bitmap";
	public static final String CARDHOLDER_BITMAP = "cardholder_bitmap";
	public static final String RESERVATION = "reservation";
	public static final String EXCEPTION = "exception";
	/**
	 * Stored with putInt by the phone-number country lookup, so it must be read with getInt.
	 */
	public static final String REQUEST_KEY = "request_key";
	public static final String PROPERTY_ID = "property_id";
	public static final String BEACON_TYPE = "beacon_type";
	public static final String ARRAY = "array";
	public static final String PAYMENT_ID = "payment_id";
	public static final String IS_NEW_DEVICE = "is_new_device";
	public static final String MESSAGE = "message";
	/**
	 * A boolean that only one of the two country lookups sets; when it is absent, a plain
	 * getBoolean read returns false.
	 */
	public static final String DEFAULT = "default";
	/**
	 * Holds a Serializable HashMap from Long to Integer, put with putSerializable.
	 */
	public static final String HASH_MAP = "hash_map";
	public static final String RADIUS = "radius";
}
