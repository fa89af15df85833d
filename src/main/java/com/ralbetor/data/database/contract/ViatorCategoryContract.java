/*
 * The VIATOR_CATEGORY table: each category row has an ext_id long, a group name, a product count,
 * a thumbnail URL and a sort order, and embeds its subcategories as a JSON string.
 */
package com.ralbetor.data.database.contract;

public class ViatorCategoryContract {

    public static final String TABLE_NAME                       = "VIATOR_CATEGORY";
    public static final String COLUMN_NAME_ID                   = "_id";
    public static final String COLUMN_NAME_EXT_ID               = "ext_id"; //long
    public static final String COLUMN_NAME_GROUP_NAME           = "group_name"; //String
    public static final String COLUMN_NAME_PRODUCT_COUNT        = "product_count"; //int
    public static final String COLUMN_NAME_THUMBNAIL_URL        = "thumbnail_url"; //String
    /**
     * sort_order is an int, so values sort numerically, not as text.
     */
    public static final String COLUMN_NAME_SORT_ORDER           = "sort_order"; //int
    public static final String COLUMN_NAME_SUBCATEGORIES        = "subcategories"; //JSON string

}
