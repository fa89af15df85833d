/*
 * Data-access helper for the Viator location table, built on the ORMLite DAO that the inherited
 * mDatabaseHelper supplies. createList inserts a batch of rows. The read methods return either
 * every row or the rows whose dest_name contains a given text, sorted by dest_name. deleteAll
 * first reads every row through getAll() and then deletes that list.
 */
package com.ralbetor.data.database.query;

import com.ralbetor.data.database.table.ViatorLocation;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class ViatorLocationQueryHelper extends BaseQueryHelper {

	/**
	 * All inserts run inside callBatchTasks, so the DAO handles them as one batch. An exception
	 * from any create() ends the loop and propagates to the caller.
	 */
	public void createList(final List<ViatorLocation> list) throws Exception {
		mDatabaseHelper.getViatorLocationDao().callBatchTasks(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				for (ViatorLocation location : list) {
					mDatabaseHelper.getViatorLocationDao().create(location);
				}
				return null;
			}
		});
	}

	public List<ViatorLocation> getAll() throws SQLException {
		return getAll(true);
	}

	/**
	 * When sort is true, rows come back in ascending dest_name order. When it is false,
	 * queryForAll() returns them in no guaranteed order.
	 */
	public List<ViatorLocation> getAll(boolean sort) throws SQLException {
		List<ViatorLocation> result;
		if (sort) {
			QueryBuilder<ViatorLocation, String> queryBuilder = mDatabaseHelper.getViatorLocationDao().queryBuilder();
			queryBuilder.orderBy("dest_name", true);

			PreparedQuery<ViatorLocation> query = queryBuilder.prepare();
			result = mDatabaseHelper.getViatorLocationDao().query(query);
		} else {
			result = mDatabaseHelper.getViatorLocationDao().queryForAll();
		}
		return result;
	}

	/**
	 * The text is wrapped in % wildcards, so this is a substring match. For example, "ome" matches
	 * a dest_name of "Rome". Results are sorted ascending by dest_name.
	 */
	public List<ViatorLocation> search(String locationName) throws SQLException {
		QueryBuilder<ViatorLocation, String> queryBuilder = mDatabaseHelper.getViatorLocationDao().queryBuilder();
		queryBuilder.where().like("dest_name", ("%" + locationName + "%"));
		queryBuilder.orderBy("dest_name", true);

		PreparedQuery<ViatorLocation> query = queryBuilder.prepare();
		List<ViatorLocation> result = mDatabaseHelper.getViatorLocationDao().query(query);
		return result;
	}

	/**
	 * Deletion works on the list that getAll() loads (sorted), not on a single SQL DELETE of the
	 * table.
	 */
	public void deleteAll() throws SQLException {
		mDatabaseHelper.getViatorLocationDao().delete(getAll());
	}

	public void delete(ViatorLocation location) throws SQLException {
		mDatabaseHelper.getViatorLocationDao().delete(location);
	}
}
