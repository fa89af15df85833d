/*
 * Returns every ImagePreview row through its DAO, passing SQLException to the caller.
 */
package com.ralbetor.data.database.query;

import com.ralbetor.data.database.table.ImagePreview;

import java.sql.SQLException;
import java.util.List;

public class ImagePreviewQueryHelper extends BaseQueryHelper {

    public List<ImagePreview> getAll() throws SQLException {
        return mDatabaseHelper.getImagePreviewDao().queryForAll();
    }
}
