/*
 * The PROPERTIES table: a property_id int, full and short detail strings, and its beacons as JSON,
 * while BEACONS rows in turn embed their property as JSON.
 */
package com.ralbetor.data.database.contract;

public class PropertyContract {

    public static final String TABLE_NAME                       = "PROPERTIES";
    public static final String COLUMN_NAME_ID                   = "_id";
    public static final String COLUMN_NAME_PROPERTY_ID          = "property_id"; // int
    public static final String COLUMN_NAME_PROPERTY_DETAILS     = "property_details"; // String
    public static final String COLUMN_NAME_PROPERTY_DETAILS_SHORT = "property_details_short"; // String
    public static final String COLUMN_NAME_BEACONS              = "beacons";  // json

}
