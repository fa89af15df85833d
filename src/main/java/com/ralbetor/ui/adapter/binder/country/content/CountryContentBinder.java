/*
 * Shows a country's name, dial code and flag bitmap in one row; the views are looked up once in
 * init and filled on each three-argument bind.
 */
package com.ralbetor.ui.adapter.binder.country.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.data.model.entity.Country;
import com.ralbetor.ui.adapter.binder.Binder;
import com.ralbetor.ui.adapter.binder.country.CountryBinderSettings;

public class CountryContentBinder extends Binder<Country, CountryBinderSettings> {

    private TextView mCountryName;
    private TextView mCountryCode;
    private ImageView mCountryFlag;

    @Override
    protected void init(View view, CountryBinderSettings settings) {
        mCountryName = (TextView) view.findViewById(R.id.country_name);
        mCountryCode = (TextView) view.findViewById(R.id.country_code);
        mCountryFlag = (ImageView) view.findViewById(R.id.country_flag);
    }

    @Override
    public void bind(Country entity) {
    }

    @Override
    public void bind(Country entity, Country previousEntity, Country nextEntity) {
        mCountryName.setText(entity.name);
        mCountryCode.setText(entity.dialCode);
        mCountryFlag.setImageBitmap(entity.flag);
    }
}
