package com.ralbetor.data.database.contract;

/**
 * Destinations form a hierarchy: parent_id holds another row's dest_id.
 */
public class ViatorLocationContract {

    public static final String TABLE_NAME                       = "VIATOR_LOCATION";
    public static final String COLUMN_NAME_ID                   = "_id";
    public static final String COLUMN_NAME_PARENT_ID            = "parent_id"; //long, parent destination id
    public static final String COLUMN_NAME_DESTINATION_ID       = "dest_id"; //long, destination id
    public static final String COLUMN_NAME_DESTINATION_TYPE     = "dest_type"; //String , destination type
    public static final String COLUMN_NAME_DESTINATION_NAME     = "dest_name"; //String , destination name
    /**
     * lookup_id is a String, apart from the numeric dest_id.
     */
    public static final String COLUMN_NAME_LOOKUP_ID            = "lookup_id"; //String , specific lookup id
    /**
     * Coordinates are double here, while STORES and RESERVATIONS use float.
     */
    public static final String COLUMN_NAME_LONGITUDE            = "longitude"; //double, longitude of the destination
    public static final String COLUMN_NAME_LATITUDE             = "latitude"; //double, latitude of the destination
    public static final String COLUMN_NAME_DEFAULT_CURRENCY_CODE= "default_curr_code"; //String , default currency of the destination
    public static final String COLUMN_NAME_IATA_CODE            = "iata_code"; //String
    public static final String COLUMN_NAME_TIME_ZONE            = "time_zone"; //String
    public static final String COLUMN_NAME_SORT_ORDER           = "sort_order";
    /**
     * Stored as an int because SQLite has no boolean type.
     */
    public static final String COLUMN_NAME_SELECTABLE           = "selectable"; //int, true or false
}
