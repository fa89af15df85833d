/*
 * Builds the phone-country list from the asset PhoneCountries.txt and caches it in a static field.
 * Each line is a dial code, a short name and a country name separated by ';'. Helpers copy the CA
 * and US entries as "first" countries, strip them from the full list, and find the device's region
 * from the SIM, then the network, then the locale. The list methods are synchronized on the class.
 */
package com.ralbetor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralbetor.RalbetorApplication;
import com.ralbetor.data.model.entity.Country;

import java.util.ArrayList;
import java.util.List;

public class CountriesUtils {

	private static ArrayList<Country> mAllCountries;
	
	public static synchronized ArrayList<Country> getAllCountries () {
		// The cache is reused only when it is non-empty, so a failed or empty read is retried on
		// the next call.
		if (mAllCountries != null && mAllCountries.size() > 0) {
			return mAllCountries;
		}
		
		List<String> strings_from_file = AssetsUtils.getListStrings("PhoneCountries.txt");
		ArrayList<Country> countries = new ArrayList<>();
		for (String string : strings_from_file) {
			// For "1;US;United States", this gives dial "1", short name "US", name "United
			// States", flag asset "flags_icons/flag_us.png" and dial code "+1". A line without ';'
			// makes substring throw.
			String countryDialCode = string.substring(0, string.indexOf(";"));
			String remainingString = string.replace(countryDialCode + ";", "");
			
			String countryShortName = remainingString.substring(0, remainingString.indexOf(";"));
			remainingString = remainingString.replace(countryShortName + ";", "");
			
			String countryName = remainingString;
			
			// A missing flag asset leaves the flag null.
			Bitmap countryFlag = AssetsUtils.getBitmapFromAsset("flags_icons/flag_" + countryShortName.toLowerCase() + ".png");

            // Prepend "+" when the dial code lacks it
            if (!countryDialCode.contains("+")) {
                countryDialCode = "+" + countryDialCode;
            }
			
			Country country = new Country(countryName, countryDialCode, countryShortName, countryFlag, false);
			countries.add(country);
		}

		// Callers receive the cached list itself, so removeDuplicateCountries on it changes what
		// later calls return.
		mAllCountries = countries;

		return countries;
	}
	
	public static synchronized ArrayList<Country> getFirstCountries (ArrayList<Country> allCountries) {
		ArrayList<Country> firstCountries = new ArrayList<Country>();
		for (Country country : allCountries) {
			// Copies keep file order and are created with the last flag set to true.
			if (country.shortName.equalsIgnoreCase("ca") || country.shortName.equalsIgnoreCase("us")) {
				firstCountries.add(new Country(country.name, country.dialCode, country.shortName, country.flag, true));
			}
		}
		return firstCountries;
	}
	
	/**
	 * After each removal the method returns and restarts its scan by recursion, so the for-each
	 * never continues over a modified list. It ends after a full pass with no match, and recursion
	 * depth equals the number of entries removed.
	 */
	public static synchronized void removeDuplicateCountries(ArrayList<Country> allCountries, ArrayList<Country> firstCountries) {
		for (Country cntry : allCountries) {
	    	for (Country fc : firstCountries) {
	    		if (cntry.shortName.equalsIgnoreCase(fc.shortName)) {
	    			allCountries.remove(cntry);
	    			removeDuplicateCountries(allCountries, firstCountries);
	    			return;
	    		}
	    	}
	    }	
	}

    public static String getCountryCodeLocatedIn() {
        String region;
        TelephonyManager t = (TelephonyManager) RalbetorApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // Each source is upper-cased, so "us" becomes "US". The method returns null only if the
        // SIM, network and locale all give empty strings.
        region = t.getSimCountryIso().toUpperCase();
        if (TextUtils.isEmpty(region)) {
            region = t.getNetworkCountryIso().toUpperCase();
        }
        if (TextUtils.isEmpty(region)) {
            region = RalbetorApplication.getInstance().getResources().getConfiguration().locale.getCountry().toUpperCase();
        }
        return TextUtils.isEmpty(region) ? null : region;
    }

	public static String getDefaultCodeLocatedIn() {
		// Lowercase, unlike the upper-case codes above, so comparisons need to ignore case as
		// getFirstCountries does.
		return "us";
	}
	
}
