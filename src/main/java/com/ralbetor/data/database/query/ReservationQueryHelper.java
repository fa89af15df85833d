/*
 * Persists Reservation rows together with their Property, images and image previews, and runs the
 * reservation queries behind the bookings and current-stay lists. Writes are split into ordered
 * batch calls, one per DAO, so each step commits on its own. The list queries build ORMLite where
 * clauses against the current time from TimeUtils. They return an empty list on SQL errors,
 * logging only when LOG is set. Check-in and check-out marks are written as single-column updates
 * keyed on _id.
 */
package com.ralbetor.data.database.query;

import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Image;
import com.ralbetor.data.database.table.ImagePreview;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.ReservationUtils;
import com.ralbetor.utils.TimeUtils;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ReservationQueryHelper extends BaseQueryHelper {

    private static final String TAG = ReservationQueryHelper.class.getSimpleName();

    /**
     * The property goes first with createOrUpdate, so an existing property row is refreshed rather
     * than duplicated. Then the reservation is inserted, then images and previews. Images and
     * previews are linked back to the reservation before their inserts so their foreign keys point
     * at the stored reservation. Null or empty child lists are skipped, and a failure in a later
     * batch leaves earlier rows stored.
     */
    public void create(final Reservation reservation) throws Exception {
        mDatabaseHelper.getPropertyDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                mDatabaseHelper.getPropertyDao().createOrUpdate(reservation.getProperty());
                return null;
            }
        });
        mDatabaseHelper.getReservationDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                mDatabaseHelper.getReservationDao().create(reservation);
                return null;
            }
        });
        mDatabaseHelper.getImageDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {

                if (reservation.getImages() != null && reservation.getImages().size() > 0) {
                    for (Image image : reservation.getImages()) {
                        image.reservation = reservation;
                        mDatabaseHelper.getImageDao().create(image);
                    }
                }

                return null;
            }
        });

        mDatabaseHelper.getImagePreviewDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {

                if (reservation.getImagePreviews() != null && reservation.getImagePreviews().size() > 0) {
                    for (ImagePreview imagePreview : reservation.getImagePreviews()) {
                        imagePreview.reservation = reservation;
                        mDatabaseHelper.getImagePreviewDao().create(imagePreview);
                    }
                }

                return null;
            }
        });
    }

    /**
     * Updates the reservation row first, then inserts or updates its property with createOrUpdate.
     * Image and preview rows are not touched here.
     */
    public void update(final Reservation reservation) throws Exception {
        mDatabaseHelper.getReservationDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                mDatabaseHelper.getReservationDao().update(reservation);
                return null;
            }
        });

        mDatabaseHelper.getPropertyDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                mDatabaseHelper.getPropertyDao().createOrUpdate(reservation.getProperty());
                return null;
            }
        });
    }

    /**
     * Deletes the reservation, then its property row, in two separate batches. If the property
     * delete fails, the reservation is already gone.
     */
    public void delete(final Reservation reservation) throws Exception {
        mDatabaseHelper.getReservationDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                mDatabaseHelper.getReservationDao().delete(reservation);
                return null;
            }
        });
        mDatabaseHelper.getPropertyDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                mDatabaseHelper.getPropertyDao().delete(reservation.getProperty());
                return null;
            }
        });
    }

    /**
     * Returns the first reservation whose server_id matches, or null. SQLException reaches the
     * caller.
     */
    public Reservation getForServerId(long serverId) throws SQLException {
        List<Reservation> reservations = mDatabaseHelper.getReservationDao().queryForEq("server_id", serverId);
        if (reservations.size() > 0) {
            return reservations.get(0);
        } else {
            return null;
        }
    }

    public List<Reservation> getAll() throws SQLException {
        return mDatabaseHelper.getReservationDao().queryForAll();
    }

    /**
     * Excludes canceled, no_show and completed. The CASE ranks a stay 0 when check_in < now <
     * check_out, 1 when only check_out > now, and 2 otherwise, and check_in descending orders rows
     * within each rank. For example, with now = 1000: a stay 900–1100 ranks 0, a stay 1200–1300
     * ranks 1, and a stay 500–800 ranks 2. The time is concatenated into the raw SQL as a number.
     */
    public List<Reservation> getForBookings() {
        try {
            long currentTime = TimeUtils.getCurrentTime();
            QueryBuilder<Reservation, String> queryBuilder = mDatabaseHelper.getReservationDao().queryBuilder();
            Where<Reservation, String> where = queryBuilder.where();
            where.notIn("status",
                    "canceled",
                    "no_show",
                    "completed");
            /*current stays first, then upcoming, then past*/
            queryBuilder.orderByRaw("CASE WHEN check_in<" + currentTime
                    + " AND check_out>" + currentTime + " THEN 0 WHEN "
                    + "check_out>" + currentTime + " THEN 1 ELSE 2 END, "
                    + "check_in DESC");
            return mDatabaseHelper.getReservationDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            if (LOG) {
                Logger.e(TAG, "getForBookings " + e.getMessage());
            }
            return new ArrayList<>();
        }
    }

    public List<Reservation> getCurrentAndUpcoming() {
        try {
            /*subtract 2 days from the current time for comparision*/
            long currentTime = TimeUtils.getCurrentTime() - 172800000L;
            QueryBuilder<Reservation, String> queryBuilder = mDatabaseHelper.getReservationDao().queryBuilder();
            Where<Reservation, String> where = queryBuilder.where();
            /*checkIn or checked in*/
            if(Settings.LOG) {
                Logger.d(TAG, "isUseOnlyMineReservations="+ ReservationUtils.isUseOnlyMineReservations());
            }
            // When only the user's own reservations are wanted, guest_id is compared with
            // MainPreferences.getUserId(). ORMLite combines the chained or()/and() calls in the
            // order they are made, so the grouping of these tests depends on that order. The debug
            // log below prints the resulting statement.
            if(ReservationUtils.isUseOnlyMineReservations()){
                where.ge("check_in", currentTime).or().eq("status", "checked_in").and()
                        .eq("guest_id", MainPreferences.getUserId());
            }else {
                where.ge("check_in", currentTime).or().eq("status", "checked_in");
            }
            where.or();
            /*checkOut*/
            if(ReservationUtils.isUseOnlyMineReservations()){
                where.ge("check_out", currentTime).and().eq("guest_id", MainPreferences.getUserId());
            }else {
                where.ge("check_out", currentTime);
            }
            where.and();
            where.notIn("status",
                    "canceled",
                    "no_show",
                    "completed",
                    "checked_out");
            if(Settings.LOG) {
                Logger.d(TAG, "getCurrentAndUpcoming getStatement="+where.getStatement());
            }
            // Latest check_out first, because false sorts descending.
            queryBuilder.orderBy("check_out", false);
            return mDatabaseHelper.getReservationDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            if (LOG) {
                Logger.e(TAG, "getCurrentAndUpcoming " + e.getMessage());
            }
            return new ArrayList<>();
        }
    }

    /**
     * Filters in memory with Reservation.isCheckedOutBefore instead of in SQL, so every row is
     * loaded. A null list from the DAO gives an empty result.
     */
    public List<Reservation> getCheckedOutBefore() throws SQLException {
        List<Reservation> result = new ArrayList<>();
        List<Reservation> all = getAll();
        if (all != null) {
            for (Reservation reservation : all) {
                if (reservation.isCheckedOutBefore()) {
                    result.add(reservation);
                }
            }
        }
        return result;
    }

    public void deleteAll() throws SQLException {
        mDatabaseHelper.getReservationDao().delete(getAll());
    }

    /**
     * Stores the current time in user_checked_in for the row with this reservation's _id. The
     * Reservation object itself is not modified.
     */
    public void makeCheckedIn(Reservation reservation)throws Exception{
        updateLong(reservation, "user_checked_in", TimeUtils.getCurrentTime());
    }

    public void makeCheckedOut(Reservation reservation)throws Exception{
        updateLong(reservation, "user_checked_out", TimeUtils.getCurrentTime());
    }

    /**
     * The column name is passed through unchanged, and the row is selected by _id using
     * reservation.getId(). Only the database row changes.
     */
    public void updateLong(Reservation reservation, String column, long value)throws Exception{
        UpdateBuilder<Reservation, String> updateBuilder = mDatabaseHelper.getReservationDao().updateBuilder();
        updateBuilder.where().eq("_id", reservation.getId());
        updateBuilder.updateColumnValue(column, value);
        updateBuilder.update();
    }
}
