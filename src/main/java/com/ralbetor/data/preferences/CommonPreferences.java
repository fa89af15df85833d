/*
 * Stores app-wide values, the device UUID and a started flag, in one private preferences file.
 * Private one-argument wrappers bind the base helpers to that file, and the public methods use
 * them with the key constants. The device UUID is created lazily on first read and then persisted.
 */
package com.ralbetor.data.preferences;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralbetor.RalbetorApplication;
import com.ralbetor.utils.DeviceUtils;

@SuppressWarnings("ALL")
public class CommonPreferences extends BaseSharedPreferences {

    private static final String PREFERENCES_NAME = "ralbetor_common_preferences";

    // add preference names here
    private static final String DEVICE_UUID = "device_uuid";
    /**
     * Changing this key string would orphan values already saved under it.
     */
    private static final String ALREADY_STARTED = "first_start";

    public static SharedPreferences getSharedPreferences() {
        return getSharedPreferences(PREFERENCES_NAME);
    }

    /**
     * These wrappers take one argument fewer than the base helpers, so they overload rather than
     * hide them and always target this file.
     */
    private static void saveString(String name, String value) {
        saveString(getSharedPreferences(), name, value);
    }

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

    public static String getDeviceUuid() {
        String deviceUuid = getString(DEVICE_UUID);
        // An empty string, which getString returns for a missing key, triggers generation.
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = DeviceUtils.generateDeviceUUID(RalbetorApplication.getContext());
            // Saving the new value makes later calls return the same UUID instead of generating
            // another.
            setDeviceUuid(deviceUuid);
        }
        return deviceUuid;
    }

    public static void setDeviceUuid(String value) {
        saveString(DEVICE_UUID, value);
    }

    public static void setAlreadyStarted(boolean value) {
        saveBoolean(ALREADY_STARTED, value);
    }

    /**
     * Reads false until setAlreadyStarted(true) has been called, since a missing boolean reads as
     * false.
     */
    public static boolean isAlreadyStarted() {
        return getBoolean(ALREADY_STARTED);
    }
}
