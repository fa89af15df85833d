/*
 * Root binder for a country row that opens a new letter group: its layout holds both a header and
 * the content, and the header binder is passed ahead of the content binder.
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
import com.ralbetor.ui.adapter.binder.country.content.CountryHeaderBinder;

public class CountryBinderWithHeader extends BinderRoot<Country, CountryBinderSettings> {

    public CountryBinderWithHeader(Context context, ViewGroup root, CountryBinderSettings settings) {
        super(context, root, settings, new CountryHeaderBinder(), new CountryContentBinder());
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup root) {
        return layoutInflater.inflate(R.layout.list_item_country_row_with_header, root, false);
    }
}
