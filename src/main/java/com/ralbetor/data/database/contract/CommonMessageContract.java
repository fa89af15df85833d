/*
 * The COMMON_MESSAGES table, whose rows hold a time, an int notification value and a deleted flag
 * kept as an integer.
 */
package com.ralbetor.data.database.contract;

public class CommonMessageContract {
    public static final String TABLE_NAME                   = "COMMON_MESSAGES";
    public static final String COLUMN_NAME_ID               = "_id";
    public static final String COLUMN_NAME_TIME             = "time";
    public static final String COLUMN_NAME_NOTIFICATION     = "notification"; //int
    public static final String COLUMN_NAME_DELETED			= "deleted"; //boolean int 0
}
