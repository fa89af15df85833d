/*
 * Reads, updates and deletes CommonMessage rows. The list and lookup queries catch SQL errors and
 * return an empty list or null, while `getAll`, `deleteAll`, `update` and `delete` pass
 * SQLException on.
 */
package com.ralbetor.data.database.query;

import com.ralbetor.data.database.table.AppNotification;
import com.ralbetor.data.database.table.CommonMessage;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CommonMessageQueryHelper extends BaseQueryHelper {

    public List<CommonMessage> getAll() throws SQLException {
        return mDatabaseHelper.getCommonMessageDao().queryForAll();
    }

    /**
     * Keeps only rows with deleted = false. orderBy with false sorts descending, so the newest
     * time comes first; for example, times 300, 100, 200 come back as 300, 200, 100. A failed
     * query yields an empty list instead of throwing.
     */
    public List<CommonMessage> getForMessagesList() throws SQLException {
        try {
            QueryBuilder<CommonMessage, String> queryBuilder = mDatabaseHelper.getCommonMessageDao().queryBuilder();
            queryBuilder.where().eq("deleted", false);
            queryBuilder.orderBy("time", false);
            return mDatabaseHelper.getCommonMessageDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Matches the notification column against notification.getId() and returns the first hit. Both
     * "no row" and a SQL error return null.
     */
    public CommonMessage findForAppNotification(AppNotification notification) {
        try {
            QueryBuilder<CommonMessage, String> queryBuilder = mDatabaseHelper.getCommonMessageDao().queryBuilder();
            queryBuilder.where().eq("notification", notification.getId());
            List<CommonMessage> messages = mDatabaseHelper.getCommonMessageDao().query(queryBuilder.prepare());
            if(messages != null && messages.size() > 0){
                return messages.get(0);
            }
            return null;
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * Fetches every row first and deletes that list, so an empty table deletes nothing.
     */
    public void deleteAll() throws SQLException {
        mDatabaseHelper.getCommonMessageDao().delete(getAll());
    }

    public void update(CommonMessage commonMessages) throws SQLException {
        mDatabaseHelper.getCommonMessageDao().update(commonMessages);
    }

    public void delete(CommonMessage commonMessages) throws SQLException {
        mDatabaseHelper.getCommonMessageDao().delete(commonMessages);
    }
}
