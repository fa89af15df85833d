/*
 * Decides whether a country row carries a letter header and builds the matching root binder,
 * handing one shared settings object to every binder it creates.
 */
package com.ralbetor.ui.adapter.binder.country;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ralbetor.data.model.entity.Country;
import com.ralbetor.ui.adapter.binder.BinderRoot;

public class CountryBinderCreator {

    public static final int VIEW_TYPE_COUNTRY = 0;
    public static final int VIEW_TYPE_COUNTRY_WITH_HEADER = 1;
    public static final int VIEW_TYPE_COUNT = 2;
    private CountryBinderSettings mSettings;

    public CountryBinderCreator(CountryBinderSettings settings) {
        mSettings = settings;
    }

    /**
     * Any view type other than VIEW_TYPE_COUNTRY_WITH_HEADER gives a plain row.
     */
    public BinderRoot<Country, CountryBinderSettings> createBinder(Context context, ViewGroup parent, int viewType) {
        if (VIEW_TYPE_COUNTRY_WITH_HEADER == viewType)
            return new CountryBinderWithHeader(context, parent, mSettings);
        return new CountryBinder(context, parent, mSettings);
    }

    /**
     * A row flagged first never gets a header. Otherwise a header is shown when there is no
     * previous item, when the label is empty, or when it differs from the previous one; for
     * example labels "A" then "B" give a header on "B", while "B" then "B" do not.
     */
    public int getViewType(Country item, Country previewItem) {
        if (item.first)
            return VIEW_TYPE_COUNTRY;
        if (item != null && previewItem != null) {
            if (TextUtils.isEmpty(item.headerLabel) || !item.headerLabel.equals(previewItem.headerLabel))
                return VIEW_TYPE_COUNTRY_WITH_HEADER;
            return VIEW_TYPE_COUNTRY;
        }
        return VIEW_TYPE_COUNTRY_WITH_HEADER;
    }

    /**
     * Matches the two type constants, 0 and 1.
     */
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }
}
