/*
 * Reads every offer for users from the database in the background and returns a copy as an
 * ArrayList inside a success result. Any exception is logged when logging is on and returned as a
 * failure.
 */
package com.ralbetor.data.loader;

import android.content.Context;

import com.ralbetor.config.Settings;
import com.ralbetor.data.database.query.CategoryQueryHelper;
import com.ralbetor.data.database.query.OfferQueryHelper;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.loader.result.OffersResult;
import com.ralbetor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class OffersLoader extends BaseAsyncTaskLoader {

    private static final boolean LOG = Settings.LOG;

    private static final String TAG = OffersLoader.class.getSimpleName();

    public OffersLoader(Context context) {
        super(context);
    }

    @Override
    public OffersResult loadInBackground() {
        OfferQueryHelper offerQueryHelper = new OfferQueryHelper();
        new CategoryQueryHelper();
        try {
            List<Offer> offers = offerQueryHelper.getAllForUsers();
            // Presized to the query size, so addAll copies the offers without growing the backing
            // array.
            ArrayList<Offer> list = new ArrayList<>(offers.size());
            list.addAll(offers);
            return new OffersResult(true, list);
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "loadInBackground e: " + e.getMessage());
            return new OffersResult(false, e);
        }

    }
}
