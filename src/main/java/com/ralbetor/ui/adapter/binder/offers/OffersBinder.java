/*
 * Builds the root binder for one offer list row. It inflates list_item_offer and hands content
 * filling to an OffersContentBinder, with the shared settings passed to the superclass.
 */
package com.ralbetor.ui.adapter.binder.offers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.R;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.ui.adapter.binder.BinderRoot;
import com.ralbetor.ui.adapter.binder.offers.content.OffersContentBinder;

public class OffersBinder extends BinderRoot<Offer, OffersBinderSettings> {

    public OffersBinder(Context context, ViewGroup parent, OffersBinderSettings settings) {
        super(context, parent, settings, new OffersContentBinder());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        // Passing false for attachToRoot means the parent only supplies layout parameters, so the
        // inflated row is not added to it here.
        return inflater.inflate(R.layout.list_item_offer, parent, false);
    }
}
