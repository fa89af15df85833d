/*
 * Looks up and clears Category rows through the category DAO. Lookups and deletes let SQLException
 * reach the caller.
 */
package com.ralbetor.data.database.query;

import com.ralbetor.data.database.table.Category;

import java.sql.SQLException;
import java.util.List;

public class CategoryQueryHelper extends BaseQueryHelper {

    /**
     * Returns the first row whose server_id equals the argument, or null when there is none.
     * Duplicates beyond the first are ignored.
     */
    public Category getForServerId(long serverId) throws SQLException {
        List<Category> categories = mDatabaseHelper.getCategoryDao().queryForEq("server_id", serverId);
        if (categories.size() > 0) {
            return categories.get(0);
        } else {
            return null;
        }
    }

    public List<Category> getAll() throws SQLException {
        return mDatabaseHelper.getCategoryDao().queryForAll();
    }


    public void deleteAll() throws SQLException {
        mDatabaseHelper.getCategoryDao().delete(getAll());
    }

}
