/*
 * Reads and clears the area manager phone table through its DAO. `deleteAll` fetches every row and
 * deletes that list, and both methods pass SQLException to the caller.
 */
package com.ralbetor.data.database.query;

import com.ralbetor.data.database.table.AreaManagerPhone;

import java.sql.SQLException;
import java.util.List;

public class AreaManagerPhoneQueryHelper extends BaseQueryHelper {

    public List<AreaManagerPhone> getAll() throws SQLException {
        return mDatabaseHelper.getAreaManagerPhonesDao().queryForAll();
    }

    public void deleteAll() throws SQLException {
        mDatabaseHelper.getAreaManagerPhonesDao().delete(getAll());
    }
}
