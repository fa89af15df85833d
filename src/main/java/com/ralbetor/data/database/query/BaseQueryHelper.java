/*
 * Common base for the query helpers. Each instance builds its own DatabaseHelper from the
 * application instance, and LOG gates the error logging done in subclasses.
 */
package com.ralbetor.data.database.query;

import com.ralbetor.RalbetorApplication;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.DatabaseHelper;

public class BaseQueryHelper {

    protected static final boolean LOG = Settings.LOG;

    protected DatabaseHelper mDatabaseHelper;

    public BaseQueryHelper(){
        mDatabaseHelper = new DatabaseHelper(RalbetorApplication.getInstance(), null);
    }
}
