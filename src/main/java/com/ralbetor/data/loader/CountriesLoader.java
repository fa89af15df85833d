/*
 * Builds a country list: it takes every country, filters them by the current search text, then
 * puts the entries from CountriesUtils.getFirstCountries ahead of the rest sorted by name. search
 * stores the text and forces a reload, so loadInBackground reads the latest mFindText.
 */
package com.ralbetor.data.loader;

import android.content.Context;
import android.text.TextUtils;

import com.ralbetor.config.Settings;
import com.ralbetor.data.loader.result.BaseLoaderResult;
import com.ralbetor.data.loader.result.CountriesResult;
import com.ralbetor.data.model.entity.Country;
import com.ralbetor.utils.CountriesUtils;
import com.ralbetor.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CountriesLoader extends BaseAsyncTaskLoader {

    private static final boolean LOG = Settings.LOG;

    private static final String TAG = CountriesLoader.class.getSimpleName();

    /**
     * Search text set by search; null or empty means no filtering.
     */
    private String mFindText;

    public CountriesLoader(Context context) {
        super(context);
    }

    private class CountryComparator implements Comparator<Country> {
        @Override
        public int compare(Country lhs, Country rhs) {
            // Plain String.compareTo, so the order is case-sensitive and by UTF-16 code units.
            return lhs.name.compareTo(rhs.name);
        }
    }

    /**
     * Case-insensitive match at the start of the name or at the start of any later word. With
     * mFindText "sou", "South Africa" matches by prefix and "Korea, South" matches through " sou",
     * but "Missouri" does not match.
     */
    private ArrayList<Country> getSearchedCountries(ArrayList<Country> sourceCountries) {
        ArrayList<Country> searchCountries = new ArrayList<>();

        if (TextUtils.isEmpty(mFindText)) {
            searchCountries.addAll(sourceCountries);
        } else {
            for (Country country : sourceCountries) {
                String name = country.name.toLowerCase();
                if (name.startsWith(mFindText.toLowerCase())) {
                    searchCountries.add(country);
                } else if (name.contains(" " + mFindText.toLowerCase())) {
                    searchCountries.add(country);
                }
            }
        }
        return searchCountries;
    }

    @Override
    public BaseLoaderResult loadInBackground() {
        try {
            ArrayList<Country> allCountries = CountriesUtils.getAllCountries();
            allCountries = getSearchedCountries(allCountries);
            // No match: return the empty list at once and skip the top-countries step.
            if (allCountries.size() == 0) {
                return new CountriesResult(true, allCountries);
            }
            ArrayList<Country> topCountries = CountriesUtils.getFirstCountries(allCountries);
            ArrayList<Country> countries = new ArrayList<>();
            // Must stay before the sort and the append, since whatever it changes in allCountries
            // is what follows the top entries.
            CountriesUtils.removeDuplicateCountries(allCountries, topCountries);
            countries.addAll(topCountries);
            Collections.sort(allCountries, new CountryComparator());
            countries.addAll(allCountries);

            return new CountriesResult(true, countries);
        } catch (Exception e) {
            if(LOG) Logger.e(TAG, "loadInBackground e: " + e.getMessage());
            return new CountriesResult(false, e);
        }
    }

    /**
     * Also clears the filter: passing null or "" reloads the full list.
     */
    public void search(String findText) {
        mFindText = findText;
        forceLoad();
    }

}
