/*
 * The BEACONS table holds major and minor ints, a category, and both a property_id and the whole
 * property as JSON, mirroring the beacons JSON column in PropertyContract.
 */
package com.ralbetor.data.database.contract;

public class EstimoteBeaconContract {

    public static final String TABLE_NAME                   = "BEACONS";
    public static final String COLUMN_NAME_ID               = "_id";
    public static final String COLUMN_NAME_SERVER_ID        = "server_id";
    public static final String COLUMN_NAME_MAJOR            = "major"; // int
    public static final String COLUMN_NAME_MINOR            = "minor";  // int
    public static final String COLUMN_NAME_CATEGORY         = "category";
    public static final String COLUMN_NAME_PROPERTY_ID      = "property_id"; // int
    public static final String COLUMN_NAME_PROPERTY         = "property"; // json
}
