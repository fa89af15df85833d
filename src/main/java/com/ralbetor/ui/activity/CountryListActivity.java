/*
 * Shows a country picker and returns the chosen Country to the caller as the "country" extra with
 * RESULT_OK, then closes.
 */
package com.ralbetor.ui.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.ralbetor.data.model.entity.Country;
import com.ralbetor.ui.fragment.signin.CountryListFragment;

public class CountryListActivity extends SingleFragmentActivity implements CountryListFragment.Listener {
    @Override
    protected Fragment onCreatePane() {
        return new CountryListFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Short pause on resume
        SystemClock.sleep(100);
    }

    @Override
    public void onCountrySelect(Country country) {
        // The caller reads the result under the "country" key in its activity-result callback.
        setResult(RESULT_OK, new Intent().putExtra("country", country));
        finish();
    }
}
