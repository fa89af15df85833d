/*
 * Writes an Offer together with its store, category, images and options, each table in its own
 * batch call and in a fixed order. The order places parent rows first: the store and category
 * before the offer, and the offer before the images and options that point back to it. Reads cover
 * all offers, a lookup by ext_id, and non-deprecated offers by priority. The deprecated flag is
 * changed with a direct column update keyed on ext_id.
 */
package com.ralbetor.data.database.query;

import com.ralbetor.data.database.table.Image;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.database.table.Option;
import com.ralbetor.data.database.table.Store;
import com.ralbetor.utils.Logger;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class OfferQueryHelper extends BaseQueryHelper {

    private static final String TAG = OfferQueryHelper.class.getSimpleName();

    /**
     * Runs in this order: store (skipped when null), category (only when createCategoty is true,
     * and getCategory is called only then), offer, images, options. Each is a separate batch, so a
     * failure in a later step leaves the earlier rows stored. Null or empty image and option lists
     * are skipped.
     */
    public void create(final Offer offer, final boolean createCategoty) throws Exception {
        mDatabaseHelper.getStoreDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Store store = offer.getStore();
                if (store != null) {
                    mDatabaseHelper.getStoreDao().create(store);
                }
                return null;
            }
        });
        mDatabaseHelper.getCategoryDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (createCategoty) {
                    mDatabaseHelper.getCategoryDao().create(offer.getCategory());
                }
                return null;
            }
        });
        mDatabaseHelper.getOfferDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                mDatabaseHelper.getOfferDao().create(offer);
                return null;
            }
        });
        mDatabaseHelper.getImageDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {

                if (offer.getImages()!= null && offer.getImages().size() > 0) {
                    for (Image image : offer.getImages()) {
                        // Sets the back-reference before the insert so the image row's foreign key
                        // points at this offer, which is already stored by the previous batch.
                        image.offer = offer;
                        mDatabaseHelper.getImageDao().create(image);
                    }
                }

                return null;
            }
        });
        mDatabaseHelper.getOptionDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {

                if (offer.getOptions()!= null && offer.getOptions().size() > 0) {
                    for (Option option : offer.getOptions()) {
                        // Sets the back-reference the same way so the option row is linked to the
                        // stored offer.
                        option.offer = offer;
                        mDatabaseHelper.getOptionDao().create(option);
                    }
                }

                return null;
            }
        });
    }

    public List<Offer> getAll() throws SQLException {
        return mDatabaseHelper.getOfferDao().queryForAll();
    }

    /**
     * Returns the first row with a matching ext_id, or null. SQLException from the query reaches
     * the caller.
     */
    public Offer getForExtId(long extId) throws SQLException {
        List<Offer> offers = mDatabaseHelper.getOfferDao().queryForEq("ext_id", extId);
        if (offers.size() > 0) {
            return offers.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns offers with deprecated = false, highest priority first, because orderBy with false
     * sorts descending. A SQL error is logged only when LOG is set and yields an empty list.
     */
    public List<Offer> getAllForUsers() throws SQLException {
        try {
            QueryBuilder<Offer, String> queryBuilder = mDatabaseHelper.getOfferDao().queryBuilder();
            Where<Offer, String> where = queryBuilder.where();
            where.eq("deprecated", false);
            queryBuilder.orderBy("priority", false);
            return mDatabaseHelper.getOfferDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            if (LOG) {
                Logger.e(TAG, "getCurrentAndUpcoming " + e.getMessage());
            }
            return new ArrayList<>();
        }
    }

    public void deleteAll() throws SQLException {
        mDatabaseHelper.getOfferDao().delete(getAll());
    }

    /**
     * Sets deprecated through updateBoolean, which selects rows by ext_id. Every row sharing that
     * ext_id changes, while the in-memory offer object is left as it was.
     */
    public void markDeprecated(Offer offer)throws Exception{
        updateBoolean(offer, "deprecated", true);
    }

    public void markUnDeprecated(Offer offer)throws Exception{
        updateBoolean(offer, "deprecated", false);
    }

    /**
     * Creates the offer's store, if it has one, then writes the offer row.
     */
    public void update(final Offer offer) throws Exception {
        mDatabaseHelper.getStoreDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Store store = offer.getStore();
                if (store != null) {
                    mDatabaseHelper.getStoreDao().create(store);
                }
                return null;
            }
        });
        mDatabaseHelper.getOfferDao().update(offer);
    }

    /**
     * The column name is passed to the update builder unchanged, and rows are chosen by ext_id
     * rather than by primary key. The row is written directly, without loading or saving the Offer
     * object.
     */
    public void updateBoolean(Offer offer, String column, boolean value)throws Exception{
        UpdateBuilder<Offer, String> updateBuilder = mDatabaseHelper.getOfferDao().updateBuilder();
        updateBuilder.where().eq("ext_id", offer.getExtId());
        updateBuilder.updateColumnValue(column, value);
        updateBuilder.update();
    }
}
