/*
 * Table and column names for reservations, with string constants for the status, pay_status and
 * listing_source columns. A row keeps a local _id, a server_id and an external_id, plus guest and
 * stay data. Nested data goes in JSON columns, and property details sit in prop_ columns.
 */
package com.ralbetor.data.database.contract;

public class ReservationContract {

    public static final String TABLE_NAME                       = "RESERVATIONS";
    public static final String COLUMN_NAME_ID                   = "_id";
    public static final String COLUMN_NAME_SERVER_ID            = "server_id";
    public static final String COLUMN_NAME_PROPERTY_ID          = "property_id"; // int

    public static final String COLUMN_NAME_VERSION              = "version";
    /**
     * guest_id is one int id, while the guests column below holds a separate int.
     */
    public static final String COLUMN_NAME_GUEST_ID             = "guest_id"; // int
    public static final String COLUMN_NAME_BOOKING_DATE         = "booking_date";
    public static final String COLUMN_NAME_STATUS               = "status"; //String, one of the STATUS_ values in Constants
    /**
     * These three JSON columns hold data that also has tables of its own: AREA_MANAGER_PHONES,
     * IMAGES and IMAGES_PREV each carry a reservation column.
     */
    public static final String COLUMN_NAME_AREA_MANAGER_PHONES  = "area_manager_phones";  // JSON
    public static final String COLUMN_NAME_IMAGES               = "images"; // JSON
    public static final String COLUMN_NAME_PREVIEWS             = "previews"; // JSON
    public static final String COLUMN_NAME_ADDRESS              = "address"; // String
    public static final String COLUMN_NAME_PHONE                = "phone"; // String
    public static final String COLUMN_NAME_ESTIMATED_PAY        = "estimated_pay"; // String
    public static final String COLUMN_NAME_REMARKS              = "remarks"; // String
    public static final String COLUMN_NAME_HOUSEKEEPING_PHONE   = "housekeeping_phone"; // String
    /**
     * check_in and check_out below are longs while the time zone is a separate string, so the zone
     * is kept apart from the two times.
     */
    public static final String COLUMN_NAME_TIME_ZONE            = "timezone"; // String
    public static final String COLUMN_NAME_CHECK_IN             = "check_in"; // long
    public static final String COLUMN_NAME_CHECK_OUT            = "check_out"; // long
    public static final String COLUMN_NAME_GUESTS               = "guests"; // int
    public static final String COLUMN_NAME_FULLNAME             = "fullname"; // String
    public static final String COLUMN_NAME_TITLE                     = "title";
    public static final String COLUMN_NAME_EXTERNAL_ID               = "external_id"; //External reservation Id
    /**
     * num_of_nights is its own column, stored next to check_in and check_out.
     */
    public static final String COLUMN_NAME_NUM_OF_NIGHTS             = "num_of_nights";
    public static final String COLUMN_NAME_LISTING_SOURCE            = "listing_source";

    /**
     * Coordinates are floats here, while ViatorLocationContract notes doubles for its own latitude
     * and longitude.
     */
    public static final String COLUMN_NAME_LATITUDE             = "latitude"; // float
    public static final String COLUMN_NAME_LONGITUDE            = "longitude"; // float


    /**
     * The prop_ prefix keeps these names apart from PropertyContract, whose detail columns are
     * property_details and property_details_short.
     */
    public static final String COLUMN_NAME_PROPERTY_WIFI_NAME       = "prop_wifi_name";  // String
    public static final String COLUMN_NAME_PROPERTY_WIFI_PASSWORD   = "prop_wifi_pass";  // String
    public static final String COLUMN_NAME_PROPERTY_DOOR_CODE       = "prop_door_code";  // String
    public static final String COLUMN_NAME_PROPERTY_CHECK_IN_TIME   = "prop_check_in_time"; // String
    public static final String COLUMN_NAME_PROPERTY_CHECK_OUT_TIME  = "prop_check_out_time"; // String
    public static final String COLUMN_NAME_PROPERTY_DETAILS           = "prop_details"; // String
    public static final String COLUMN_NAME_PROPERTY_DETAILS_SHORT     = "prop_details_short"; // String
    public static final String COLUMN_NAME_KABA_KODE                 = "kaba_code"; // String


    /**
     * Constants lists eight PAY_STATUS_ strings for this column.
     */
    public static final String COLUMN_NAME_PAY_STATUS           = "pay_status"; // pending, partial, paid ...
    public static final String COLUMN_NAME_USER_CHECKED_IN      = "user_checked_in";
    public static final String COLUMN_NAME_USER_CHECKED_OUT     = "user_checked_out";

    /**
     * Holds the string values for the status, pay_status and listing_source columns. All are
     * lowercase strings, and multi-word ones use underscores, e.g. STATUS_NO_SHOW is no_show.
     */
    public static class Constants {

        public static final String STATUS_ACTIVE = "active";
        public static final String STATUS_CANCELED = "canceled";
        public static final String STATUS_NO_SHOW = "no_show";
        public static final String STATUS_CHECKED_IN = "checked_in";
        public static final String STATUS_CHECKED_OUT = "checked_out";
        public static final String STATUS_COMPLETED = "completed";

        public static final String PAY_STATUS_PENDING = "pending";
        public static final String PAY_STATUS_UNPAID = "unpaid";
        public static final String PAY_STATUS_PAID = "paid";
        public static final String PAY_STATUS_PART_REFUND = "part_refund";
        public static final String PAY_STATUS_REFUND = "refund";
        public static final String PAY_STATUS_DISPUTED = "disputed";
        public static final String PAY_STATUS_CCINVALID = "ccinvalid";
        public static final String PAY_STATUS_PARTIAL = "partial";

        /**
         * Listing sources are stored as domain strings, not short codes.
         */
        public static final String LISTING_SOURCE_AIRBNB     = "airbnb.com";
        public static final String LISTING_SOURCE_RALBETOR		   = "ralbetor.com";
    }

}
