/*
 * Carries the loaded countries, or an empty list plus the exception on failure.
 */
package com.ralbetor.data.loader.result;

import com.ralbetor.data.model.entity.Country;

import java.util.ArrayList;

public class CountriesResult extends BaseLoaderResult {

    private ArrayList<Country> mList = new ArrayList<>();

    public CountriesResult(boolean isSuccess, Exception exception) {
        super(isSuccess, exception);
        mList = new ArrayList<>();
    }

    /**
     * The given list is stored by reference, so later changes to it show through getCountries.
     */
    public CountriesResult(boolean isSuccess, ArrayList<Country> list) {
        super(isSuccess);
        mList = list;
    }

    public ArrayList<Country> getCountries() {
        return mList;
    }

}
