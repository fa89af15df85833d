/*
 * The STORES table of places with an ext_id, phone, address, city, state, country, zip and float
 * coordinates. Offers carry their store as a JSON string in OfferContract's store column.
 */
package com.ralbetor.data.database.contract;

public class StoreContract {
    public static final String TABLE_NAME                       = "STORES";
    public static final String COLUMN_NAME_ID                   = "_id";
    public static final String COLUMN_NAME_EXT_ID               = "ext_id"; // String
    public static final String COLUMN_NAME_NAME                 = "name"; // String
    public static final String COLUMN_NAME_PHONE                = "phone"; // String
    public static final String COLUMN_NAME_ADRESS              = "address"; // String
    /**
     * Floats, matching ReservationContract's latitude and longitude, whereas
     * ViatorLocationContract uses doubles.
     */
    public static final String COLUMN_NAME_LATITUDE             = "latitude"; // float
    public static final String COLUMN_NAME_LONGITUDE            = "longitude"; // float
    public static final String COLUMN_NAME_CITY                 = "city"; // String
    public static final String COLUMN_NAME_STATE                = "state"; // String
    public static final String COLUMN_NAME_COUNTRY              = "country"; // String
    /**
     * zip is a string, so leading zeros and letters are kept.
     */
    public static final String COLUMN_NAME_ZIP                  = "zip"; //String
}
