/*
 * Reads all stored categories on a background thread and returns them in a success result, logging
 * the count when logging is on. An exception from the query or the count is logged and returned as
 * a failure.
 */
package com.ralbetor.data.loader;

import android.content.Context;

import com.ralbetor.config.Settings;
import com.ralbetor.data.database.query.ViatorCategoryQueryHelper;
import com.ralbetor.data.loader.result.ViatorCategoriesResult;
import com.ralbetor.utils.Logger;

public class ViatorCategoriesLoader extends BaseAsyncTaskLoader {

    private static final String TAG = ViatorCategoriesLoader.class.getSimpleName();

    public ViatorCategoriesLoader(Context context) {
        super(context);
    }

    @Override
    public ViatorCategoriesResult loadInBackground() {
        try {
            ViatorCategoryQueryHelper categoryQueryHelper = new ViatorCategoryQueryHelper();
            // The result is marked successful before its list is set. If getAll throws, this
            // object is dropped and the catch builds a failure result instead.
            ViatorCategoriesResult result = new ViatorCategoriesResult(true);
            result.setList(categoryQueryHelper.getAll());
            if (Settings.LOG) Logger.d(TAG, "loadInBackground loaded count = " + result.getList().size());
            return result;
        } catch (Exception e) {
            if (Settings.LOG) Logger.e(TAG, "loadInBackground error: " + e.getMessage());
            return new ViatorCategoriesResult(false, e);
        }
    }

}
