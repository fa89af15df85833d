/*
 * Creates, looks up and clears Property rows through the property DAO. `create` inserts inside the
 * DAO's batch mode, and every method passes SQL failures to the caller.
 */
package com.ralbetor.data.database.query;

import com.ralbetor.data.database.table.Property;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class PropertyQueryHelper extends BaseQueryHelper {

    public void create(final Property property) throws Exception {
        mDatabaseHelper.getPropertyDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                mDatabaseHelper.getPropertyDao().create(property);
                return null;
            }
        });
    }

    /**
     * Returns the first row whose property_id equals the argument, or null. Extra matches are
     * ignored.
     */
    public Property getForPropertyId(long propertyId) throws SQLException {
        List<Property> properties = mDatabaseHelper.getPropertyDao().queryForEq("property_id", propertyId);
        if (properties.size() > 0) {
            return properties.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns every Property row. `deleteAll` below deletes that same list, so an empty table
     * leads to an empty delete.
     */
    public List<Property> getAll() throws SQLException {
        return mDatabaseHelper.getPropertyDao().queryForAll();
    }

    public void deleteAll() throws SQLException {
        mDatabaseHelper.getPropertyDao().delete(getAll());
    }

}
