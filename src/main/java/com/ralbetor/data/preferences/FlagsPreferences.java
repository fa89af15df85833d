/*
 * Keeps boolean flags in their own private preferences file: which data sets have been loaded,
 * beacon and reservation options, new-message state, and whether hints and the rate prompt were
 * shown. Private wrappers bind the base helpers to this file, and each public getter and setter
 * pair reads or writes one key. Every flag reads false until it is set, and clearPreferences wipes
 * the whole file at once.
 */
package com.ralbetor.data.preferences;

import android.content.SharedPreferences;

@SuppressWarnings("ALL")
public class FlagsPreferences extends BaseSharedPreferences {

    private static final String PREFERENCES_NAME = "ralbetor_flag_preferences";

    // add preference names here
    private static final String RESERVATION_LOADED = "reservation_loaded";
    private static final String OFFERS_LOADED = "offers_loaded";
    private static final String BEACONS_LOADED = "beacons_loaded";
    private static final String SETTINGS_LOADED = "settings_loaded";
    private static final String NOTIFY_NEAR_BEACONS = "notify_near_beacons";
    private static final String GENERATE_BEACONS = "generate_beacons";
    private static final String ALL_RESERVATION_IS_MINE = "all_reservation_is_mine";
    private static final String DISABLED_CHECK_CHANGING_TIME = "enabled_check_changing_time";
    private static final String HAVE_NEW_MESSAGES = "have_new_messages";
    /**
     * This string is a key prefix; the rate-us methods append a hotel id to it, giving one flag
     * per hotel.
     */
    private static final String RATE_US_WAS_SHOWN = "rate_as_was_shown";
    private static final String MAIN_HINT_WAS_SHOWN = "main_hint_was_shown";
    private static final String DRAWER_HINT_WAS_SHOWN = "drawer_hint_was_shown";

    public static SharedPreferences getSharedPreferences() {
        return getSharedPreferences(PREFERENCES_NAME);
    }

    private static void saveString(String name, String value) {
        saveString(getSharedPreferences(), name, value);
    }

    /**
     * Each call applies its own edit, so setting several flags in a row issues several separate
     * asynchronous writes.
     */
    private static void saveBoolean(String name, boolean value) {
        saveBoolean(getSharedPreferences(), name, value);
    }

    private static void saveInt(String name, int value) {
        saveInt(getSharedPreferences(), name, value);
    }

    private static void saveLong(String name, long value) {
        saveLong(getSharedPreferences(), name, value);
    }

    private static String getString(String name) {
        return getString(getSharedPreferences(), name);
    }

    private static boolean getBoolean(String name) {
        return getBoolean(getSharedPreferences(), name);
    }

    private static int getInt(String name) {
        return getInt(getSharedPreferences(), name);
    }

    private static long getLong(String name) {
        return getLong(getSharedPreferences(), name);
    }

    // define preferences methods below
    public static boolean getReservationLoaded() {
        // Reads false both when the flag was never set and after clearPreferences.
        return getBoolean(RESERVATION_LOADED);
    }

    public static void setReservationLoaded(boolean value) {
        // The value is visible to the next getter immediately, even before apply finishes writing
        // to disk.
        saveBoolean(RESERVATION_LOADED, value);
    }

    public static boolean getOffersLoaded() {
        return getBoolean(OFFERS_LOADED);
    }

    public static void setOffersLoaded(boolean value) {
        saveBoolean(OFFERS_LOADED, value);
    }

    public static boolean getBeaconsLoaded() {
        return getBoolean(BEACONS_LOADED);
    }

    public static void setBeaconsLoaded(boolean value) {
        saveBoolean(BEACONS_LOADED, value);
    }

    public static boolean getSettingsLoaded() {
        return getBoolean(SETTINGS_LOADED);
    }

    public static void setSettingsLoaded(boolean value) {
        saveBoolean(SETTINGS_LOADED, value);
    }

    public static void clearPreferences() {
        // clear() removes every key in this file, including all per-hotel rate-us flags, while the
        // CommonPreferences file is left as it is.
        applyChanges(getSharedPreferences().edit().clear());
    }

    public static void setNotifyNearBeacons(boolean value) {
        saveBoolean(NOTIFY_NEAR_BEACONS, value);
    }

    public static boolean getNotifyNearBeacons() {
        return getBoolean(NOTIFY_NEAR_BEACONS);
    }

    public static void setGenerateBeacons(boolean value) {
        saveBoolean(GENERATE_BEACONS, value);
    }

    public static boolean getGenerateBeacons() {
        return getBoolean(GENERATE_BEACONS);
    }

    public static void setAllReservationIsMine(boolean value) {
        saveBoolean(ALL_RESERVATION_IS_MINE, value);
    }

    public static boolean getAllReservationIsMine() {
        return getBoolean(ALL_RESERVATION_IS_MINE);
    }

    public static boolean getDisabledCheckChangingTime() {
        return getBoolean(DISABLED_CHECK_CHANGING_TIME);
    }

    public static void setDisabledCheckChangingTime(boolean value) {
        saveBoolean(DISABLED_CHECK_CHANGING_TIME, value);
    }

    public static boolean getHaveNewMessages() {
        return getBoolean(HAVE_NEW_MESSAGES);
    }

    public static void setHaveNewMessages(boolean value) {
        saveBoolean(HAVE_NEW_MESSAGES, value);
    }

    public static boolean getRateUsWasShown(String hotelId) {
        // The key is the prefix followed by the id, so id "42" reads the prefix plus "42"; a null
        // id appends the text "null", so all null ids share one flag.
        return getBoolean(RATE_US_WAS_SHOWN + hotelId);
    }

    public static void setRateUsWasShown(boolean value, String hotelId) {
        // The value comes first and hotelId second, and the key is built the same way as in the
        // getter so both reach the same entry.
        saveBoolean(RATE_US_WAS_SHOWN + hotelId, value);
    }

    public static boolean getMainHintWasShown() {
        return getBoolean(MAIN_HINT_WAS_SHOWN);
    }

    public static void setMainHintWasShown(boolean value) {
        saveBoolean(MAIN_HINT_WAS_SHOWN, value);
    }

    public static boolean getDrawerHintWasShown() {
        return getBoolean(DRAWER_HINT_WAS_SHOWN);
    }

    public static void setDrawerHintWasShown(boolean value) {
        saveBoolean(DRAWER_HINT_WAS_SHOWN, value);
    }

}
