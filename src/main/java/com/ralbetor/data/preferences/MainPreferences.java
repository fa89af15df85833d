/*
 * Keeps account, session, link and feature-flag values as typed entries in one named
 * SharedPreferences file, read and written through static getters and setters. Each public
 * accessor is bound to one fixed key constant and forwards to a private key-only helper. That
 * helper looks up the preferences file on every call and passes it, with the key, to the matching
 * inherited BaseSharedPreferences method. saveProfile copies a set of Profile fields into their
 * keys, and clearPreferences empties the whole file. The class holds no instance state, so every
 * caller shares whatever the file holds.
 */
package com.ralbetor.data.preferences;

import android.content.SharedPreferences;

import com.ralbetor.api.entities.Profile;

public class MainPreferences extends BaseSharedPreferences {

    /**
     * Name of the preferences file every accessor uses; a different value here would make all
     * getters read a separate, initially empty file while the old values stay behind under this
     * name.
     */
    private static final String PREFERENCES_NAME = "ralbetor_main_preferences";

    /**
     * Key strings are what is stored on disk, so editing any value below leaves data written under
     * the old string unreachable by the matching getter.
     */
    private static final String HASH_CODE = "hash_code";
    private static final String TOKEN = "token";
    private static final String TEMP_TOKEN = "temp_token";
    private static final String USER_FIRST_NAME = "user_first_name";
    /**
     * This one key backs both getUserLastName and setUserSecondName, so those two methods read and
     * write the same entry.
     */
    private static final String USER_SECOND_NAME = "user_second_name";
    private static final String EMAIL = "email";
    private static final String PASSWORD = "password";
    private static final String USER_PHONE_NUMBER = "user_phone_number";
    private static final String USER_NEW_PHONE_NUMBER = "user_new_phone_number";
    private static final String API_KEY = "api_key";
    private static final String TERMS_URL = "terms_url";
    private static final String PRIVACY_URL = "privacy_url";
    private static final String ALTERNATIVE_EMAIL = "alternative_email";
    private static final String SEND_US_FEEDBACK_URL = "send_us_feedback_url";
    private static final String LIKE_US_ON_FACEBOOK_URL = "like_us_on_facebook_url";
    private static final String FOLLOW_ON_TWITTER_URL = "follow_on_twitter_url";
    private static final String GOOGLE_PLUS_URL = "google_plus_url";
    private static final String ALTERNATIVE_EMAIL_CONFIRMED = "alternative_email_confirmed";
    private static final String ACCOUNT_CONFIRMED = "account_confirmed";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String BEACON_VERSION = "beacon_version";
    /**
     * Read and written as a long through getBeaconLastUpdate and setBeaconLastUpdate, unlike the
     * beacon version, which is kept as a string.
     */
    private static final String BEACON_LAST_UPDATE = "beacon_last_update";
    private static final String DISABLED_BLUETOOTH_NOTIFICATION = "disabled_bluetooth_notification";
    private static final String USER_ID = "user_id";
    /**
     * The stored string puts the words in a different order from the constant name, so search for
     * the constant, not the string, when tracing its uses.
     */
    private static final String TIME_DIFF_ROUND = "diff_time_round";
    private static final String TIME_DIFF_TOTAL = "diff_time_total";
    private static final String NEED_CONFIRM_PHONE_FROM_PROFILE = "need_confirm_phone_from_profile";
    private static final String GCM_DEVICE_TOKEN = "gcm_device_token";
    private static final String GCM_DEVICE_TOKEN_REGISTERED_ON_VERSION = "gcm_device_registered_on_version";
    private static final String GCM_REGISTERED_ON_SERVER = "gcm_registered_on_server";
    private static final String TOOLTIP_HINT_WAS_SHOWN = "tooltip_hint_was_shown";
    private static final String SHARING_TEXT = "sharing_string";
    private static final String AVATAR = "avatar";
    private static final String ID_SCAN_FRONT_URL = "id_scan_front_url";
    private static final String ID_SCAN_FRONT_CARDHOLDER_URL = "id_scan_front_cardholder_url";
    private static final String VIATOR_CATEGORIES_DOWNLOADED = "viator_categories_downloaded";
    private static final String VIATOR_LOCATIONS_DOWNLOADED = "viator_locations_downloaded";
    private static final String VIATOR_LOCATION_ID = "viator_location_id";
    private static final String VIATOR_LOCATION_DESTINATION_ID = "viator_location_destination_id";
    private static final String VIATOR_DEALS_ONLY = "viator_deals_only";
    private static final String SHOW_LOGIN = "show_login";
    private static final String WAS_LOGIN = "was_login";
    private static final String CALL_CENTER_PHONE = "call_center_phone";

    /**
     * Public so code outside this class can work with the same file the private helpers use, and
     * see exactly the values written here.
     */
    public static SharedPreferences getSharedPreferences() {
        return getSharedPreferences(PREFERENCES_NAME);
    }

    /**
     * The key-only helpers differ from the inherited static ones only by dropping the
     * SharedPreferences parameter, so overload resolution routes each call to the base version
     * with this class's file filled in.
     */
    private static void saveString(String key, String data) {
        saveString(getSharedPreferences(), key, data);
    }

    private static void saveBoolean(String key, boolean data) {
        saveBoolean(getSharedPreferences(), key, data);
    }

    private static void saveInt(String key, int data) {
        saveInt(getSharedPreferences(), key, data);
    }

    private static void saveLong(String key, long data) {
        saveLong(getSharedPreferences(), key, data);
    }

    /**
     * Whatever the base getString returns for a missing key is passed straight back; no default is
     * applied at this level.
     */
    private static String getString(String key) {
        return getString(getSharedPreferences(), key);
    }

    private static boolean getBoolean(String key) {
        return getBoolean(getSharedPreferences(), key);
    }

    private static int getInt(String key) {
        return getInt(getSharedPreferences(), key);
    }

    /**
     * Long getters back ids and timestamps such as the user id and the beacon last-update time,
     * which would not fit safely in the int helpers.
     */
    private static long getLong(String key) {
        return getLong(getSharedPreferences(), key);
    }


    public static String getHashCode() {
        return getString(HASH_CODE);
    }

    public static void setHashCode(String hashCode) {
        saveString(HASH_CODE, hashCode);
    }


    public static String getToken() {
        return getString(TOKEN);
    }

    public static void setToken(String token) {
        saveString(TOKEN, token);
    }

    public static String getTempToken() {
        return getString(TEMP_TOKEN);
    }

    public static void setTempToken(String tempToken) {
        saveString(TEMP_TOKEN, tempToken);
    }


    public static String getUserFirstName() {
        return getString(USER_FIRST_NAME);
    }

    public static void setUserFirstName(String userFirstName) {
        saveString(USER_FIRST_NAME, userFirstName);
    }

    /**
     * Reads the key that setUserSecondName writes, which makes these two methods a pair.
     */
    public static String getUserLastName() {
        return getString(USER_SECOND_NAME);
    }

    /**
     * Also called from saveProfile with the profile's last name.
     */
    public static void setUserSecondName(String userSecondName) {
        saveString(USER_SECOND_NAME, userSecondName);
    }

    public static String getUserPhoneNumber() {
        return getString(USER_PHONE_NUMBER);
    }

    public static void setUserPhoneNumber(String userPhoneNumber) {
        saveString(USER_PHONE_NUMBER, userPhoneNumber);
    }

    /**
     * A separate key from the current phone number, so both the existing and the new number can be
     * held at once.
     */
    public static String getUserNewPhoneNumber() {
        return getString(USER_NEW_PHONE_NUMBER);
    }

    public static void setUserNewPhoneNumber(String userPhoneNumber) {
        saveString(USER_NEW_PHONE_NUMBER, userPhoneNumber);
    }

    public static String getEmail() {
        return getString(EMAIL);
    }

    public static void setAlternativeEmail(String alternativeEmail) {
        saveString(ALTERNATIVE_EMAIL, alternativeEmail);
    }

    public static String getAlternativeEmail() {
        return getString(ALTERNATIVE_EMAIL);
    }

    /**
     * The setter for the primary email sits after the alternative-email pair; both keys are
     * independent, and saveProfile writes only the alternative one.
     */
    public static void setEmail(String email) {
        saveString(EMAIL, email);
    }

    public static String getPassword() {
        return getString(PASSWORD);
    }

    public static void setPassword(String password) {
        saveString(PASSWORD, password);
    }

    public static String getApiKey() {
        return getString(API_KEY);
    }

    public static void setApiKey(String apiKey) {
        saveString(API_KEY, apiKey);
    }

    public static String getDeviceToken() {
        return getString(DEVICE_TOKEN);
    }

    /**
     * The argument, whatever its parameter name, is stored under the device-token key, which is
     * separate from the GCM device token below.
     */
    public static void setDeviceToken(String password) {
        saveString(DEVICE_TOKEN, password);
    }

    public static String getPrivacyUrl() {
        return getString(PRIVACY_URL);
    }

    public static void setPrivacyUrl(String url) {
        saveString(PRIVACY_URL, url);
    }

    public static String getTermsUrl() {
        return getString(TERMS_URL);
    }

    public static void setTermsUrl(String url) {
        saveString(TERMS_URL, url);
    }

    public static String getSendUsFeedbackUrl() {
        return getString(SEND_US_FEEDBACK_URL);
    }

    public static void setSendUsFeedbackUrl(String url) {
        saveString(SEND_US_FEEDBACK_URL, url);
    }

    public static String getLikeUsOnFacebookUrl() {
        return getString(LIKE_US_ON_FACEBOOK_URL);
    }

    public static void setLikeUsOnFacebookUrl(String url) {
        saveString(LIKE_US_ON_FACEBOOK_URL, url);
    }

    public static String getFollowOnTwitterUrl() {
        return getString(FOLLOW_ON_TWITTER_URL);
    }

    public static void setFollowOnTwitterUrl(String url) {
        saveString(FOLLOW_ON_TWITTER_URL, url);
    }

    public static String getGooglePlusUrl() {
        return getString(GOOGLE_PLUS_URL);
    }

    public static void setGooglePlusUrl(String url) {
        saveString(GOOGLE_PLUS_URL, url);
    }

    /**
     * Written by saveProfile from the profile's alternative-email flag, so a later saveProfile
     * call replaces any value set here by hand.
     */
    public static void setAlternativeEmailConfirmed(boolean isAltEmailConfirmed) {
        saveBoolean(ALTERNATIVE_EMAIL_CONFIRMED, isAltEmailConfirmed);
    }

    public static boolean isAlternativeEmailConfirmed() {
        return getBoolean(ALTERNATIVE_EMAIL_CONFIRMED);
    }

    public static void setAccountConfirmed(boolean isAccountConfirmed) {
        saveBoolean(ACCOUNT_CONFIRMED, isAccountConfirmed);
    }

    /**
     * Reads the flag that saveProfile refreshes on every profile save.
     */
    public static boolean isAccountConfirmed() {
        return getBoolean(ACCOUNT_CONFIRMED);
    }

    public static String getBeaconVersion() {
        return getString(BEACON_VERSION);
    }

    public static void setBeaconVersion(String version) {
        saveString(BEACON_VERSION, version);
    }

    public static long getBeaconLastUpdate() {
        return getLong(BEACON_LAST_UPDATE);
    }

    public static void setBeaconLastUpdate(long date) {
        saveLong(BEACON_LAST_UPDATE, date);
    }

    public static boolean isDisabledBluetoothNotification() {
        return getBoolean(DISABLED_BLUETOOTH_NOTIFICATION);
    }

    public static void setDisabledBluetoothNotification(boolean isDisabled) {
        saveBoolean(DISABLED_BLUETOOTH_NOTIFICATION, isDisabled);
    }

    /**
     * Holds the profile id written by saveProfile; callers that need the current user's id read it
     * from here.
     */
    public static long getUserId() {
        return getLong(USER_ID);
    }

    public static void setUserId(long userId) {
        saveLong(USER_ID, userId);
    }

    public static long getTimeDiffRound() {
        return getLong(TIME_DIFF_ROUND);
    }

    /**
     * The round and total time differences are kept under separate long keys and are set
     * independently of each other.
     */
    public static void setTimeDiffRound(long timeDiffRound) {
        saveLong(TIME_DIFF_ROUND, timeDiffRound);
    }

    public static long getTimeDiffTotal() {
        return getLong(TIME_DIFF_TOTAL);
    }

    public static void setTimeDiffTotal(long timeDiffTotal) {
        saveLong(TIME_DIFF_TOTAL, timeDiffTotal);
    }

    public static long getViatorLocationId() {
        return getLong(VIATOR_LOCATION_ID);
    }

    public static void setViatorLocationId(long locationId) {
        saveLong(VIATOR_LOCATION_ID, locationId);
    }

    /**
     * Kept apart from the location id, so a location and its destination can be changed one at a
     * time.
     */
    public static long getViatorLocationDestinationId() {
        return getLong(VIATOR_LOCATION_DESTINATION_ID);
    }

    public static void setViatorLocationDestinationId(long locationId) {
        saveLong(VIATOR_LOCATION_DESTINATION_ID, locationId);
    }

    /**
     * Boolean getters follow the base getBoolean result for a key that was never written.
     */
    public static boolean getViatorDealsOnly() {
        return getBoolean(VIATOR_DEALS_ONLY);
    }

    public static void setViatorDealsOnly(boolean flag) {
        saveBoolean(VIATOR_DEALS_ONLY, flag);
    }

    public static String getCallCenterPhone() {
        return getString(CALL_CENTER_PHONE);
    }

    public static void setCallCenterPhone(String phone) {
        saveString(CALL_CENTER_PHONE, phone);
    }

    public static String getSharingText() {
        return getString(SHARING_TEXT);
    }

    public static void setSharingText(String sharingText) {
        saveString(SHARING_TEXT, sharingText);
    }

    public static boolean isNeedConfirmPhoneFromProfile() {
        return getBoolean(NEED_CONFIRM_PHONE_FROM_PROFILE);
    }

    public static void setNeedConfirmPhoneFromProfile(boolean needConfirmFromProfile) {
        saveBoolean(NEED_CONFIRM_PHONE_FROM_PROFILE, needConfirmFromProfile);
    }

    public static void setGcmDeviceToken(String gcmDeviceToken) {
        saveString(GCM_DEVICE_TOKEN, gcmDeviceToken);
    }

    public static String getGcmDeviceToken() {
        return getString(GCM_DEVICE_TOKEN);
    }

    /**
     * Stored as a string next to the GCM token, so callers can compare it with another version
     * string.
     */
    public static void setGcmDeviceTokenRegisteredOnVersion(String gcmDeviceTokenRegisteredOnVersion) {
        saveString(GCM_DEVICE_TOKEN_REGISTERED_ON_VERSION, gcmDeviceTokenRegisteredOnVersion);
    }

    public static String getGcmDeviceTokenRegisteredOnVersion() {
        return getString(GCM_DEVICE_TOKEN_REGISTERED_ON_VERSION);
    }

    /**
     * A separate flag from the token itself, so a token can be kept locally while this flag still
     * reads false.
     */
    public static void setGcmRegisteredOnServer(boolean isRegistered) {
        saveBoolean(GCM_REGISTERED_ON_SERVER, isRegistered);
    }

    public static boolean getGcmRegisteredOnServer() {
        return getBoolean(GCM_REGISTERED_ON_SERVER);
    }

    public static void setTooltipHintWasShown(boolean wasShown) {
        saveBoolean(TOOLTIP_HINT_WAS_SHOWN, wasShown);
    }

    public static boolean isTooltipHintWasShown() {
        return getBoolean(TOOLTIP_HINT_WAS_SHOWN);
    }

    /**
     * The avatar key holds a path string; saveProfile fills it from the profile's avatar field.
     */
    public static void setAvatarPath(String avatarPath) {
        saveString(AVATAR, avatarPath);
    }

    public static String getAvatarPath() {
        return getString(AVATAR);
    }

    public static void setIdScanFrontUrl(String url) {
        saveString(ID_SCAN_FRONT_URL, url);
    }

    public static String getIdScanFrontUrl() {
        return getString(ID_SCAN_FRONT_URL);
    }

    public static void setIdScanFrontCardholderUrl(String url) {
        saveString(ID_SCAN_FRONT_CARDHOLDER_URL, url);
    }

    public static String getIdScanFrontCardholderUrl() {
        return getString(ID_SCAN_FRONT_CARDHOLDER_URL);
    }

    /**
     * The categories and locations download flags use separate keys, so each can be reset without
     * touching the other.
     */
    public static void setViatorCategoriesDownloaded(boolean flag) {
        saveBoolean(VIATOR_CATEGORIES_DOWNLOADED, flag);
    }

    public static boolean getViatorCategoriesDownloaded() {
        return getBoolean(VIATOR_CATEGORIES_DOWNLOADED);
    }

    public static void setViatorLocationsDownloaded(boolean flag) {
        saveBoolean(VIATOR_LOCATIONS_DOWNLOADED, flag);
    }

    public static boolean getViatorLocationsDownloaded() {
        return getBoolean(VIATOR_LOCATIONS_DOWNLOADED);
    }

    /**
     * Show-login and was-login are two independent flags; setting one never changes the other.
     */
    public static void setShowLogin(boolean flag) {
        saveBoolean(SHOW_LOGIN, flag);
    }

    public static boolean isShowLogin() {
        return getBoolean(SHOW_LOGIN);
    }

    public static void setWasLogin(boolean flag) {
        saveBoolean(WAS_LOGIN, flag);
    }

    public static boolean isWasLogin() {
        return getBoolean(WAS_LOGIN);
    }

    /**
     * clear() on a fresh editor marks every key in this file for removal, including token,
     * password, user id and all flags, and applyChanges from the base class then applies that
     * editor. Nothing is kept, so values such as links or the call-centre phone must be written
     * again afterwards.
     */
    public static void clearPreferences() {
        applyChanges(getSharedPreferences().edit().clear());
    }

    /**
     * Copies eight Profile fields, each through its own setter and so its own save call. Keys the
     * profile does not carry, such as email, password and tokens, keep their previous values. A
     * null profile throws a NullPointerException at the first field access, before anything is
     * written.
     */
    public static void saveProfile(Profile profile) {
        setAlternativeEmail(profile.altEmail);
        setUserFirstName(profile.firstName);
        // The profile's lastName goes under the second-name key, which getUserLastName reads back.
        setUserSecondName(profile.lastName);
        setUserPhoneNumber(profile.phoneNumber);
        setAccountConfirmed(profile.isAccountConfirmed);
        setAlternativeEmailConfirmed(profile.isAltEmailConfirmed);
        // Stored as a long; getUserId returns it from then on.
        setUserId(profile.id);
        setAvatarPath(profile.avatar);
    }
}
