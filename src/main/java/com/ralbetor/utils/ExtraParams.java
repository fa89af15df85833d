/*
 * Shared constants: string keys for extras passed in Intents or Bundles, plus integer codes for
 * notifications, activity results and permission requests. The number ranges group them: 2001–2005
 * for notifications, 1003–1025 for selection and capture results, and 5001–5018 for permission
 * requests. Single values 3000, 4000, 6000 and 7000 cover other flows.
 */
package com.ralbetor.utils;

public class ExtraParams {

    /**
     * Each string value is the exact key written and read, so both sides must use the constant
     * rather than a literal.
     */
    public static final String IS_NEW_DEVICE = "is_new_device";

    public static final String SOURCE = "source";
    public static final String CODE = "code";
    public static final String URL = "url";
    public static final String ENTITY = "entity";
    public static final String HTML_BODY = "html_body";
    public static final String EMAIL = "email";
    public static final String TOTAL = "total";
    public static final String TYPE = "type";
    public static final String COUNTRY = "country";
    public static final String BUY_OFFER_INFO = "buy_offer_info";
    
    /**
     * The constant name and its key differ: SIGN_UP stores under "from_sign_up".
     */
    public static final String SIGN_UP = "from_sign_up";
    public static final String ENABLE_SEARCH = "enable_search";
    
    public static final String RESERVATION_ID = "reservation_id";
    public static final String RESERVATION = "reservation";
    public static final String OFFER = "offer";

    /**
     * The key is matched exactly as spelled here, so literal lookups must use "notifiation".
     */
    public static final String NOTIFICATION = "notifiation";

    public static final String HASH_MAP = "hash_map";


    public static final String BITMAP = "bitmap";

    // notifications
    public static final int NO_NOTIFICATION = -2000;
    /**
     * Notification codes run 2001–2005. NO_NOTIFICATION is -2000, so its negative value cannot
     * collide with them.
     */
    public static final int NOTIFICATION_CHECK_IN = 2001;
    public static final int NOTIFICATION_CHECK_OUT = 2002;
    public static final int NOTIFICATION_CHECK_OUT_NOW = 2003;
    public static final int NOTIFICATION_CHECK_IN_NOW = 2004;
    public static final int NOTIFICATION_OFFERS = 2005;

    // request codes
    public static final int COMPLETE_PURCHASE = 3000;
    /**
     * Request codes must stay distinct among results handled by the same onActivityResult. Codes
     * sent through a support FragmentActivity must fit in 16 bits, at most 65535, and all values
     * here do.
     */
    public static final int REQUEST_CODE_IMAGE_CAPTURE = 1017;
    public static final int REQUEST_CODE_OFFERS_FILTER = 6000;

    // select country code
    public static final int SELECT_COUNTRY_CODE = 1003;
    public static final int SELECT_COUNTRY_CODE_PROFILE = 1004;
    /**
     * Numbered slot n uses 1010+n here, 1020+n for SELECT_PHONE_NUMBER and 5003+n for
     * PERMISSION_CONTACTS_REQUEST_KEY. Slot 3, for example, is 1013, 1023 and 5006.
     */
    public static final int SELECT_COUNTRY_CODE_REQUEST_1 = 1011;
    public static final int SELECT_COUNTRY_CODE_REQUEST_2 = 1012;
    public static final int SELECT_COUNTRY_CODE_REQUEST_3 = 1013;
    public static final int SELECT_COUNTRY_CODE_REQUEST_4 = 1014;
    public static final int SELECT_COUNTRY_CODE_REQUEST_5 = 1015;
    public static final int SELECT_COUNTRY_GUEST_INFO = 4000;
    public static final int SELECT_PHOTO_FROM_GALLEGY = 1016;

    // select phone number
    public static final int SELECT_PHONE_NUMBER_1 = 1021;
    public static final int SELECT_PHONE_NUMBER_2 = 1022;
    public static final int SELECT_PHONE_NUMBER_3 = 1023;
    public static final int SELECT_PHONE_NUMBER_4 = 1024;
    public static final int SELECT_PHONE_NUMBER_5 = 1025;

    // permissions
    public static final int PERMISSION_READ_PHONE_STATE = 5001;
    /**
     * Permission codes run from 5001 to 5018, with no constant holding 5012.
     */
    public static final int PERMISSION_CAMERA_PAYMENT = 5002;
    public static final int PERMISSION_CAMERA_ID_SCAN = 5003;
    public static final int PERMISSION_CONTACTS_REQUEST_KEY_1 = 5004;
    public static final int PERMISSION_CONTACTS_REQUEST_KEY_2 = 5005;
    public static final int PERMISSION_CONTACTS_REQUEST_KEY_3 = 5006;
    public static final int PERMISSION_CONTACTS_REQUEST_KEY_4 = 5007;
    public static final int PERMISSION_CONTACTS_REQUEST_KEY_5 = 5008;
    public static final int PERMISSION_CONTACTS_VIATOR_GUESTS = 5009;
    public static final int PERMISSION_LOCATION_VIATOR = 5010;
    public static final int PERMISSION_LOCATION_OFFER = 5011;
    public static final int PERMISSION_CAMERA_PROFILE = 5013;
    public static final int PERMISSION_STORAGE_PROFILE = 5014;
    public static final int PERMISSION_STORAGE_ID_SCAN = 5015;
    public static final int PERMISSION_STORAGE_CAMERA_PROFILE = 5016;
    public static final int PERMISSION_CALL_PHONE_NUMBER = 5017;
    /**
     * The highest permission request code, 5018, is used for the overlay-window permission.
     */
    public static final int PERMISSION_SYSTEM_ALERT_WINDOW = 5018;

    // select contacts
    public static final int SELECT_CONTACT_VIATOR_GUEST = 7000;

}
