/*
 * Opens the app's SQLite database through OrmLite, with the TABLES array driving creation,
 * dropping and clearing alike. The open helper calls onCreate on a new database and onUpgrade when
 * DB_VERSION rises, while clearAllTables empties the data on demand and keeps the schema. The
 * typed getters hand out DAOs for the same classes, so a new table needs both an entry in TABLES
 * and a getter.
 */
package com.ralbetor.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.AppNotification;
import com.ralbetor.data.database.table.AreaManagerPhone;
import com.ralbetor.data.database.table.Category;
import com.ralbetor.data.database.table.CommonMessage;
import com.ralbetor.data.database.table.EstimoteBeacon;
import com.ralbetor.data.database.table.Image;
import com.ralbetor.data.database.table.ImagePreview;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.database.table.Option;
import com.ralbetor.data.database.table.Property;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.database.table.Store;
import com.ralbetor.data.database.table.ViatorCategory;
import com.ralbetor.data.database.table.ViatorLocation;
import com.ralbetor.data.database.table.ViatorSubcategory;
import com.ralbetor.utils.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Opens the app database and hands out one DAO per table. Every table holds a copy of server data,
 * so an upgrade drops and recreates them all, and the next load refills them.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final boolean LOG = Settings.LOG;
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * The file name on the device; changing it opens a new, empty database and leaves the old file
     * behind.
     */
    private static final String DB_NAME = "ralbetor.db";
    /**
     * Raising this makes the next open call onUpgrade, which discards every stored row.
     */
    private static final int DB_VERSION = 1;

    /**
     * Tables are created, dropped and cleared in this order; a class left out of the list gets no
     * table, and its DAO queries fail.
     */
    private static final Class<?>[] TABLES = {
            Category.class,
            Store.class,
            Offer.class,
            Option.class,
            Image.class,
            ImagePreview.class,
            Property.class,
            Reservation.class,
            AreaManagerPhone.class,
            EstimoteBeacon.class,
            AppNotification.class,
            CommonMessage.class,
            ViatorCategory.class,
            ViatorSubcategory.class,
            ViatorLocation.class
    };

    /**
     * A null factory gives the default cursors of SQLiteDatabase.
     */
    public DatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, DB_VERSION);
    }

    /**
     * Query helpers each open their own helper, on several threads, so two of them can both find
     * a new database: a table the other one made first is left as it is.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // CREATE TABLE IF NOT EXISTS makes a second run over an existing table a no-op.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            if (LOG) {
                Logger.e(TAG, "onCreate error: " + e.getMessage());
            }
            // onCreate cannot throw a checked SQLException, so the error is wrapped and the open
            // of the database fails.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true argument ignores errors such as a table that does not exist, so a
                // partly created schema can still be dropped.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            if (LOG) {
                Logger.e(TAG, "onUpgrade error: " + e.getMessage());
            }
            throw new RuntimeException(e);
        }
        // Recreates every table from the same list, leaving them empty until the next load.
        onCreate(database, connectionSource);
    }

    /**
     * Deletes every row of every table; the tables themselves stay.
     */
    public void clearAllTables() throws SQLException {
        for (Class<?> table : TABLES) {
            // A failure part way throws with earlier tables already empty and later ones
            // untouched.
            TableUtils.clearTable(getConnectionSource(), table);
        }
    }

    public Dao<Category, String> getCategoryDao() throws SQLException {
        // Each getter is a typed call to getDao; the String id type has to match the entity's id
        // field.
        return getDao(Category.class);
    }

    public Dao<Store, String> getStoreDao() throws SQLException {
        return getDao(Store.class);
    }

    public Dao<Offer, String> getOfferDao() throws SQLException {
        return getDao(Offer.class);
    }

    public Dao<Option, String> getOptionDao() throws SQLException {
        return getDao(Option.class);
    }

    public Dao<Image, String> getImageDao() throws SQLException {
        return getDao(Image.class);
    }

    public Dao<ImagePreview, String> getImagePreviewDao() throws SQLException {
        return getDao(ImagePreview.class);
    }

    public Dao<Property, String> getPropertyDao() throws SQLException {
        return getDao(Property.class);
    }

    /**
     * Reservation rows are the ones SearchReservationParser builds from server items.
     */
    public Dao<Reservation, String> getReservationDao() throws SQLException {
        return getDao(Reservation.class);
    }

    public Dao<AreaManagerPhone, String> getAreaManagerPhonesDao() throws SQLException {
        return getDao(AreaManagerPhone.class);
    }

    public Dao<EstimoteBeacon, String> getEstimoteBeaconDao() throws SQLException {
        return getDao(EstimoteBeacon.class);
    }

    public Dao<AppNotification, String> getNotificationDao() throws SQLException {
        return getDao(AppNotification.class);
    }

    public Dao<CommonMessage, String> getCommonMessageDao() throws SQLException {
        return getDao(CommonMessage.class);
    }

    public Dao<ViatorCategory, String> getViatorCategoryDao() throws SQLException {
        return getDao(ViatorCategory.class);
    }

    public Dao<ViatorSubcategory, String> getViatorSubcategoryDao() throws SQLException {
        return getDao(ViatorSubcategory.class);
    }

    /**
     * The last table of TABLES; its getter follows the same pattern as the others.
     */
    public Dao<ViatorLocation, String> getViatorLocationDao() throws SQLException {
        return getDao(ViatorLocation.class);
    }
}
