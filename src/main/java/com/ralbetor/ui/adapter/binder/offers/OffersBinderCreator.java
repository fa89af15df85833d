/*
 * Creates offer binders that all share the one settings object supplied at construction. The type
 * argument is ignored, so every call returns a new OffersBinder.
 */
package com.ralbetor.ui.adapter.binder.offers;

import android.content.Context;
import android.view.ViewGroup;

import com.ralbetor.data.database.table.Offer;
import com.ralbetor.ui.adapter.binder.BinderRoot;

public class OffersBinderCreator {

    private OffersBinderSettings mSettings;

    public OffersBinderCreator(OffersBinderSettings settings) {
        mSettings = settings;
    }

    public BinderRoot<Offer, OffersBinderSettings> createBinder(Context context, ViewGroup parent, int type) {
        return new OffersBinder(context, parent, mSettings);
    }
}
