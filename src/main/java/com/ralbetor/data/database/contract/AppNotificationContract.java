/*
 * Table and column names for stored app notifications, plus numeric codes for the type and kind
 * columns. Each row has a time, a title, a message and columns for a reservation and an offer.
 */
package com.ralbetor.data.database.contract;

public class AppNotificationContract {

    public static final String TABLE_NAME                     = "NOTIFICATIONS";
    public static final String COLUMN_NAME_ID                 = "_id";
    public static final String COLUMN_NAME_TIME               = "time";
    public static final String COLUMN_NAME_TYPE               = "type"; // Type from Constants
    public static final String COLUMN_NAME_KIND               = "kind"; // Kind from Constants
    public static final String COLUMN_NAME_RESERVATION	  = "reservation";
    public static final String COLUMN_NAME_OFFER              = "offer";
    public static final String COLUMN_NAME_TITLE              = "title";
    public static final String COLUMN_NAME_MESSAGE            = "message";


    /**
     * Type codes run 0 to 4, and kind codes sit in thousands blocks under their type, so dividing
     * a kind by 1000 gives its type: 1003 / 1000 = 1 (TYPE_NEED_CHECK_IN) and 2004 / 1000 = 2
     * (TYPE_NEED_CHECK_OUT).
     */
    public static final class Constants {
        public static final long TYPE_UNKNOWN                       = 0;
        public static final long TYPE_NEED_CHECK_IN                 = 1;
        public static final long TYPE_NEED_CHECK_OUT                = 2;
        public static final long TYPE_NEED_ENABLE_BLUETOOTH         = 3;
        public static final long TYPE_SHOW_OFFERS                   = 4;

        /**
         * -1 lies outside both kind blocks, and types 0, 3 and 4 have no kind codes of their own
         * here.
         */
        public static final long KIND_NO_KIND                       = -1;
        // for TYPE_NEED_CHECK_IN
        public static final long KIND_CHECK_IN_NEAR_BEACON          = 1001;
        public static final long KIND_CHECK_IN_ENABLE_BLUETOOTH     = 1002;
        public static final long KIND_CHECK_IN_DEFAULT              = 1003;
        public static final long KIND_CHECK_IN_ENABLE_INTERNET      = 1004;
        // for TYPE_NEED_CHECK_OUT
        public static final long KIND_CHECK_OUT_IN_2_HOURS          = 2001;
        public static final long KIND_CHECK_OUT_IN_1_HOURS          = 2002;
        public static final long KIND_CHECK_OUT_IN_0_HOURS          = 2003;
        public static final long KIND_CHECK_OUT_AFTER               = 2004;
    }

}
