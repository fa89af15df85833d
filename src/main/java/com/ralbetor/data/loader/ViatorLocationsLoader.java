/*
 * Loads locations from the database, either all of them or those matching a search query. search
 * stores the query and forces a reload. While the loader is subscribed to the bus, a
 * GET_LOCATIONS_VIATOR result also forces a reload, so the list is reread each time that event
 * arrives. Exceptions become failure results without logging.
 */
package com.ralbetor.data.loader;

import android.content.Context;
import android.text.TextUtils;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.query.ViatorLocationQueryHelper;
import com.ralbetor.data.database.table.ViatorLocation;
import com.ralbetor.data.loader.result.ViatorLocationsResult;
import com.ralbetor.utils.Logger;

import java.util.List;

public class ViatorLocationsLoader extends BaseAsyncTaskLoader implements BusResultReceiver {

    private static final String TAG = ViatorLocationsLoader.class.getSimpleName();

    /**
     * Public, and read on the loader's background thread; null or empty means list everything.
     */
    public String query;

    public ViatorLocationsLoader(Context context) {
        super(context);
    }

    @Override
    public ViatorLocationsResult loadInBackground() {
        try {
            ViatorLocationQueryHelper queryHelper = new ViatorLocationQueryHelper();
            if (TextUtils.isEmpty(query)) {
                if (Settings.LOG) Logger.d(TAG, "loadInBackground get all");
                List<ViatorLocation> list = queryHelper.getAll(true);
                return new ViatorLocationsResult(true, list);
            } else {
                if (Settings.LOG) Logger.d(TAG, "loadInBackground search=[" + query + "]");
                List<ViatorLocation> list = queryHelper.search(query);
                return new ViatorLocationsResult(true, list);
            }
        } catch (Exception e) {
            return new ViatorLocationsResult(false, e);
        }
    }

    public void search(String query) {
        this.query = query;
        forceLoad();
    }

    /**
     * Must be paired with unSubscribeEventListener; the bus delivers events to
     * onGetLocationsViator only between the two calls.
     */
    public void subscribeEventListener() {
        Bus.subscribe(this);
    }

    public void unSubscribeEventListener() {
        Bus.unSubscribe(this);
    }

    @BusEvent.EventTakerResult("GET_LOCATIONS_VIATOR")
    public void onGetLocationsViator(BusEvent event) {
        forceLoad();
    }

}
