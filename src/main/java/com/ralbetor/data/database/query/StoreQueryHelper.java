/*
 * Reads and clears Store rows through the store DAO. `deleteAll` deletes the list returned by
 * `getAll`, and SQLException reaches the caller.
 */
package com.ralbetor.data.database.query;

import com.ralbetor.data.database.table.Store;

import java.sql.SQLException;
import java.util.List;

public class StoreQueryHelper extends BaseQueryHelper {


    public List<Store> getAll() throws SQLException {
        return mDatabaseHelper.getStoreDao().queryForAll();
    }

    public void deleteAll() throws SQLException {
        mDatabaseHelper.getStoreDao().delete(getAll());
    }

}
