/*
 * Returns every Image row through the image DAO, passing SQLException to the caller.
 */
package com.ralbetor.data.database.query;

import com.ralbetor.data.database.table.Image;

import java.sql.SQLException;
import java.util.List;

public class ImageQueryHelper extends BaseQueryHelper {

    public List<Image> getAll() throws SQLException {
        return mDatabaseHelper.getImageDao().queryForAll();
    }
}
