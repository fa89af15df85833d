/*
 * Data-access helper for Viator subcategories. It reads every row through the DAO, and deleteAll
 * deletes exactly that loaded list.
 */
package com.ralbetor.data.database.query;

import com.ralbetor.data.database.table.ViatorSubcategory;

import java.sql.SQLException;
import java.util.List;

public class ViatorSubcategoryQueryHelper extends BaseQueryHelper {

	public List<ViatorSubcategory> getAll() throws SQLException {
		List<ViatorSubcategory> list = mDatabaseHelper.getViatorSubcategoryDao().queryForAll();
		return list;
	}

	public void deleteAll() throws SQLException {
		mDatabaseHelper.getViatorSubcategoryDao().delete(getAll());
	}
}
