/*
 * Stores, reads and removes EstimoteBeacon rows. Inserts go through the DAO's batch mode: one call
 * per beacon in `create`, or one call for a whole list in `createList`. `getForReservationId`
 * turns SQL errors into an empty list, which `deleteForReservationId` then treats as nothing to
 * delete.
 */
package com.ralbetor.data.database.query;

import com.ralbetor.data.database.table.EstimoteBeacon;
import com.ralbetor.utils.Logger;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class EstimoteBeaconQueryHelper extends BaseQueryHelper {

    private static final String TAG = EstimoteBeaconQueryHelper.class.getSimpleName();

    public void create(final EstimoteBeacon estimoteBeacon) throws Exception {
        mDatabaseHelper.getEstimoteBeaconDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                mDatabaseHelper.getEstimoteBeaconDao().create(estimoteBeacon);
                return null;
            }
        });
    }

    /**
     * All beacons in the list are inserted inside a single batch call. An empty list runs the
     * batch with no inserts.
     */
    public void createList(final List<EstimoteBeacon> list) throws Exception {
        mDatabaseHelper.getEstimoteBeaconDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                for (EstimoteBeacon estimoteBeacon : list) {
                    mDatabaseHelper.getEstimoteBeaconDao().create(estimoteBeacon);
                }
                return null;
            }
        });
    }

    public List<EstimoteBeacon> getAll() throws SQLException {
        return mDatabaseHelper.getEstimoteBeaconDao().queryForAll();
    }

    public void deleteAll() throws SQLException {
        mDatabaseHelper.getEstimoteBeaconDao().delete(getAll());
    }

    /**
     * Deletes only when the lookup returned rows. Because a failed lookup returns an empty list, a
     * query error here results in no delete and no exception.
     */
    public void deleteForReservationId(long reservationId) throws SQLException {
        List<EstimoteBeacon> list = getForReservationId(reservationId);
        if (list.size() > 0) {
            mDatabaseHelper.getEstimoteBeaconDao().delete(list);
        }
    }

    /**
     * Filters on the property_id column using the value passed in. SQL errors are logged only when
     * LOG is set, and an empty list is returned.
     */
    public List<EstimoteBeacon> getForReservationId(long reservationId) {
        try {
            QueryBuilder<EstimoteBeacon, String> queryBuilder = mDatabaseHelper.getEstimoteBeaconDao().queryBuilder();
            queryBuilder.where().eq("property_id", reservationId);
            return mDatabaseHelper.getEstimoteBeaconDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            if (LOG) {
                Logger.e(TAG, "getCurrentAndUpcoming " + e.getMessage());
            }
            return new ArrayList<>();
        }
    }
}
