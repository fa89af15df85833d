/*
 * Root binder for a plain country row: it inflates list_item_country_row and hands it, with the
 * settings, to a single CountryContentBinder through the BinderRoot constructor.
 */
package com.ralbetor.ui.adapter.binder.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.R;
import com.ralbetor.data.model.entity.Country;
import com.ralbetor.ui.adapter.binder.BinderRoot;
import com.ralbetor.ui.adapter.binder.country.content.CountryContentBinder;

public class CountryBinder extends BinderRoot<Country, CountryBinderSettings> {

    public CountryBinder(Context context, ViewGroup root, CountryBinderSettings settings) {
        super(context, root, settings, new CountryContentBinder());
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup root) {
        return layoutInflater.inflate(R.layout.list_item_country_row, root, false);
    }
}
