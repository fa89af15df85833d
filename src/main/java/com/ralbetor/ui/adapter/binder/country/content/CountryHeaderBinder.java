/*
 * Shows the letter heading of a country group in the row header.
 */
package com.ralbetor.ui.adapter.binder.country.content;

import android.view.View;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.data.model.entity.Country;
import com.ralbetor.ui.adapter.binder.Binder;
import com.ralbetor.ui.adapter.binder.country.CountryBinderSettings;

public class CountryHeaderBinder extends Binder<Country, CountryBinderSettings> {

    private TextView mHeaderLabel;

    @Override
    protected void init(View view, CountryBinderSettings settings) {
        mHeaderLabel = (TextView) view.findViewById(R.id.header_contact_row_text);
    }

    @Override
    public void bind(Country entity) {
    }

    @Override
    public void bind(Country entity, Country previousEntity, Country nextEntity) {
        mHeaderLabel.setText(entity.name.substring(0, 1).toUpperCase());
    }
}
