/*
 * The IMAGES_PREV table, shaped like IMAGES but with a reservation column and no offer column.
 */
package com.ralbetor.data.database.contract;

public class ImagePreviewContract {
    public static final String TABLE_NAME                	= "IMAGES_PREV";
    public static final String COLUMN_NAME_ID                = "_id";
    public static final String COLUMN_NAME_URL               = "url"; //String
    public static final String COLUMN_NAME_RESERVATION       = "reservation";
}
