/*
 * Stores ViatorCategory rows with their subcategories, reads them all or by _id, and clears them.
 * The category is inserted directly before its subcategories are linked to it and inserted in one
 * batch.
 */
package com.ralbetor.data.database.query;

import com.ralbetor.data.database.table.ViatorCategory;
import com.ralbetor.data.database.table.ViatorSubcategory;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class ViatorCategoryQueryHelper extends BaseQueryHelper {

    /**
     * The category insert comes first and outside any batch, so each subcategory points at a
     * stored category after setCategory. Null or empty subcategory lists are skipped. If the
     * subcategory batch fails, the category row remains.
     */
    public void create(final ViatorCategory category)throws Exception {
        mDatabaseHelper.getViatorCategoryDao().create(category);
        mDatabaseHelper.getViatorSubcategoryDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (category.getSubcategories() != null && category.getSubcategories().size() > 0) {
                    for (ViatorSubcategory subcategory : category.getSubcategories()) {
                        subcategory.setCategory(category);
                        mDatabaseHelper.getViatorSubcategoryDao().create(subcategory);
                    }
                }
                return null;
            }
        });
    }

    public List<ViatorCategory> getAll() throws SQLException {
        return mDatabaseHelper.getViatorCategoryDao().queryForAll();
    }

    public void deleteAll() throws SQLException {
        mDatabaseHelper.getViatorCategoryDao().delete(getAll());
    }

    /**
     * Queries the _id column and returns the first match, or null when none is found.
     */
    public ViatorCategory getById(long categoryId) throws SQLException {
        List<ViatorCategory> viatorCategories = mDatabaseHelper.getViatorCategoryDao().queryForEq("_id", categoryId);
        if (viatorCategories.size() > 0) {
            return viatorCategories.get(0);
        } else {
            return null;
        }
    }

}
