/*
 * Stores and reads app notification rows through the notification DAO. `create` also writes a
 * CommonMessage built from each new notification. The notification insert runs in its own batch
 * first, then the CommonMessage insert runs in a second, separate batch. `findNotification`
 * catches SQL errors and returns null. The other methods pass DAO results and SQLExceptions
 * straight to the caller.
 */
package com.ralbetor.data.database.query;

import com.ralbetor.data.database.table.AppNotification;
import com.ralbetor.data.database.table.CommonMessage;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.utils.Logger;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class AppNotificationQueryHelper extends BaseQueryHelper {

    private static final String TAG = AppNotificationQueryHelper.class.getSimpleName();

    /**
     * The two inserts are separate batch calls. If the CommonMessage insert fails, the
     * notification row written just before it stays in the table.
     */
    public void create(final AppNotification notification) throws Exception {
        mDatabaseHelper.getNotificationDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                mDatabaseHelper.getNotificationDao().create(notification);
                return null;
            }
        });
        mDatabaseHelper.getCommonMessageDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The CommonMessage is constructed only after the notification insert has
                // returned, so it is built from a notification that is already stored.
                CommonMessage commonMessage = new CommonMessage(notification);
                mDatabaseHelper.getCommonMessageDao().create(commonMessage);
                return null;
            }
        });
    }

    public List<AppNotification> getAll() throws SQLException {
        return mDatabaseHelper.getNotificationDao().queryForAll();
    }

    /**
     * Loads every row and then deletes that list. On an empty table it passes an empty list to the
     * DAO.
     */
    public void deleteAll() throws SQLException {
        mDatabaseHelper.getNotificationDao().delete(getAll());
    }

    /**
     * A null reservation returns null without querying. The three equality tests on type, kind and
     * the reservation column (matched against reservation.getId()) are joined with AND. When
     * several rows match, the first one in query order is returned. A SQL error is logged only
     * when LOG is set and then also yields null, so a caller cannot tell "no match" from a failed
     * query.
     */
    public AppNotification findNotification(long type, long kind, Reservation reservation) {
        if (reservation == null) {
            return null;
        }
        try {
            QueryBuilder<AppNotification, String> queryBuilder = mDatabaseHelper.getNotificationDao().queryBuilder();
            Where<AppNotification, String> where = queryBuilder.where();
            where.eq("type", type);
            where.and();
            where.eq("kind", kind);
            where.and();
            where.eq("reservation", reservation.getId());
            List<AppNotification> notifications = mDatabaseHelper.getNotificationDao().query(queryBuilder.prepare());
            if (notifications != null && notifications.size() > 0) {
                return notifications.get(0);
            } else {
                return null;
            }
        } catch (SQLException e) {
            if (LOG) {
                Logger.e(TAG, "findNotification " + e.getMessage());
            }
            return null;
        }
    }

    public void update(AppNotification notification) throws SQLException {
        mDatabaseHelper.getNotificationDao().update(notification);
    }

    public void delete(AppNotification notifications) throws SQLException {
        mDatabaseHelper.getNotificationDao().delete(notifications);
    }
}
