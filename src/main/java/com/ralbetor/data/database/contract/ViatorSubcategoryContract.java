/*
 * The VIATOR_SUBCATEGORY table. A subcategory refers to its category both by a category_id long
 * and by the whole category as a JSON string, while VIATOR_CATEGORY embeds its subcategories the
 * other way.
 */
package com.ralbetor.data.database.contract;

public class ViatorSubcategoryContract {

    public static final String TABLE_NAME                       = "VIATOR_SUBCATEGORY";
    public static final String COLUMN_NAME_ID                   = "_id";
    public static final String COLUMN_NAME_EXT_ID               = "ext_id"; //long
    public static final String COLUMN_NAME_CATEGORY_ID          = "category_id"; //long
    public static final String COLUMN_NAME_NAME                 = "name"; //String
    public static final String COLUMN_NAME_CATEGORY             = "category"; //JSON String
    public static final String COLUMN_NAME_SORT_ORDER           = "sort_order"; //int

}
