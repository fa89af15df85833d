/*
 * The CATEGORIES table keeps a local _id separate from a server_id column and stores a name
 * string.
 */
package com.ralbetor.data.database.contract;

public class CategoryContract {
    public static final String TABLE_NAME                       = "CATEGORIES";
    public static final String COLUMN_NAME_ID                   = "_id";
    public static final String COLUMN_NAME_SERVER_ID            = "server_id";
    public static final String COLUMN_NAME_NAME                 = "name"; //String
}
