/*
 * The IMAGES table: each row holds one URL string plus an offer column and a reservation column.
 */
package com.ralbetor.data.database.contract;

public class ImageContract {
    public static final String TABLE_NAME                = "IMAGES";
    public static final String COLUMN_NAME_ID                = "_id";
    public static final String COLUMN_NAME_URL               = "url"; //String
    public static final String COLUMN_NAME_OFFER             = "offer";
    public static final String COLUMN_NAME_RESERVATION       = "reservation";
}
