/*
 * Loads the offers of one category from the in-memory ViatorCollection. When the category is not
 * there yet, it sends a load request on the bus and returns an empty success list. The later
 * GET_OFFERS_VIATOR result for the same category triggers a second load, which reads the
 * collection again. The location and deals-only values captured at construction let onStartLoading
 * reload only when they change.
 */
package com.ralbetor.data.loader;

import android.content.Context;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusRequestReceiver;
import com.ralbetor.api.entities.viator.ViatorOffer;
import com.ralbetor.config.Settings;
import com.ralbetor.data.collection.ViatorCollection;
import com.ralbetor.data.database.table.ViatorCategory;
import com.ralbetor.data.loader.result.BaseLoaderResult;
import com.ralbetor.data.loader.result.ViatorOffersResult;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.bus.BusEventWrapper;

import java.util.ArrayList;

public class ViatorOffersLoader extends BaseAsyncTaskLoader implements BusRequestReceiver {

    private static final String TAG = ViatorOffersLoader.class.getSimpleName();

    private static final boolean LOG = Settings.LOG;

    private ViatorCategory mViatorCategory;

    /**
     * Captured when the loader is built, not when it starts; onStartLoading compares and refreshes
     * it.
     */
    private long mLocationId = ViatorCollection.getInstance().getLocationId();

    private boolean mDealsOnly = MainPreferences.getViatorDealsOnly();

    public ViatorOffersLoader(Context context, ViatorCategory viatorCategory) {
        super(context);
        mViatorCategory = viatorCategory;
    }

    @Override
    public BaseLoaderResult loadInBackground() {
        try {
            if (LOG) Logger.d(TAG, "loadInBackground catId=" + mViatorCategory.getId());
            // Checked on every load, so a forceLoad after the bus result takes this path once the
            // collection contains the category.
            if (ViatorCollection.getInstance().containsCategory(mViatorCategory.getId())) {
                return new ViatorOffersResult(true,
                        ViatorCollection.getInstance().getViatorOffers(mViatorCategory.getId()));
            }
            // Not cached yet: request the offers and return an empty list until they arrive
            ArrayList<ViatorOffer> viatorOfferList = new ArrayList<>();
            BusEventWrapper.sendEventLoadOffersViator(mViatorCategory.getId(), ViatorCollection.getInstance().getLocationId());

            return new ViatorOffersResult(true, viatorOfferList);
        } catch (Exception e) {
            return new ViatorOffersResult(false, e);
        }
    }

    /**
     * Loads again when the screen comes back after another location or deals-only choice was made
     * in the filter.
     */
    @Override
    protected void onStartLoading() {
        // Example: the loader is built with location 5 and the user then picks 8. On return, 8
        // differs from 5, so both fields update and a load starts. If nothing changed, start does
        // nothing here.
        if (mLocationId != ViatorCollection.getInstance().getLocationId() || mDealsOnly != MainPreferences.getViatorDealsOnly()) {
            mLocationId = ViatorCollection.getInstance().getLocationId();
            mDealsOnly = MainPreferences.getViatorDealsOnly();
            forceLoad();
        }
    }

    public void subscribeEventListener() {
        Bus.subscribe(this);
    }

    public void unSubscribeEventListener() {
        Bus.unSubscribe(this);
    }

    @BusEvent.EventTakerResult("GET_OFFERS_VIATOR")
    public void onGetViatorCategories(BusEvent event) {
        // Acts only on result code -1 and only for this loader's category, so results for other
        // categories leave it untouched.
        if (event.resultCode == -1) {
            long catId = event.bundleOutput.getLong("category_id");
            if (mViatorCategory.getId() == catId) {
                if (LOG) Logger.d(TAG, "onGetViatorCategories forceLoad");
                forceLoad();
            }
        }
    }

}
