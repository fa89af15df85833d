/*
 * Defines the event names that label each BusEvent, so that a sender and the handler it targets
 * match on the same string. Each event built in the bus helpers takes one of these as its name.
 * Nothing here checks or routes on the names; handling is left to whatever listens on the bus.
 */
package com.ralbetor.utils.bus;

public class BusProtocol {

    /**
     * Every value here equals its constant's name except UPLOAD_AVATAR, and all values are
     * distinct, so one name never matches two kinds of request.
     */
    public static final String GET_OFFERS = "GET_OFFERS";
    public static final String GET_RESERVATIONS_LIST = "GET_RESERVATIONS_LIST";
    /**
     * A separate name from GET_RESERVATIONS_LIST, so requests for the plain list and the _V2 list
     * can be handled apart.
     */
    public static final String GET_RESERVATIONS_LIST_V2 = "GET_RESERVATIONS_LIST_V2";
    /**
     * GET_DETAILS and GET_OFFER_DETAILS are different strings; a handler listening for one will
     * not receive events sent under the other.
     */
    public static final String GET_DETAILS = "GET_DETAILS";
    public static final String GET_PROFILE = "GET_PROFILE";
    public static final String GET_CATEGORIES_VIATOR = "GET_CATEGORIES_VIATOR";
    public static final String GET_LOCATIONS_VIATOR = "GET_LOCATIONS_VIATOR";
    public static final String GET_OFFERS_VIATOR = "GET_OFFERS_VIATOR";
    public static final String SEARCH_OFFERS = "SEARCH_OFFERS";
    public static final String GET_OFFER_VIEW = "GET_OFFER_VIEW";
    public static final String GET_OFFER_PRICES = "GET_OFFER_PRICES";
    public static final String GET_OFFER_REVIEWS = "GET_OFFER_REVIEWS";
    public static final String GET_OFFER_AVAILABILITY = "GET_OFFER_AVAILABILITY";
    public static final String GET_OFFER_DETAILS = "GET_OFFER_DETAILS";
    public static final String FORGOT_PASSWORD = "FORGOT_PASSWORD";
    public static final String SIGN_IN = "SIGN_IN";
    public static final String SIGN_UP = "SIGN_UP";
    public static final String UPDATE_ACCOUNT = "UPDATE_ACCOUNT";
    public static final String UPDATE_PASSWORD = "UPDATE_PASSWORD";
    public static final String DELETE_ACCOUNT = "DELETE_ACCOUNT";
    public static final String FIND_CHECK_IN_OUT_RESERVATION = "FIND_CHECK_IN_OUT_RESERVATION";
    /**
     * The two country-lookup helpers both use this single name and differ only in whether the
     * DEFAULT flag is present.
     */
    public static final String FIND_CURRENT_COUNTRY = "FIND_CURRENT_COUNTRY";
    public static final String FIND_COUNTRY_FOR_PHONE_NUMBER = "FIND_COUNTRY_FOR_PHONE_NUMBER";
    public static final String INTERNET_CONNECTION_STATUS_UPDATED = "INTERNET_CONNECTION_STATUS_UPDATED";
    public static final String RESERVATIONS_CHANGED = "RESERVATIONS_CHANGED";
    public static final String LOAD_ABOUT_INFORMATION = "LOAD_ABOUT_INFORMATION";
    public static final String LOAD_SETTINGS = "LOAD_SETTINGS";
    /**
     * Check-in and check-out carry the same reservation payload, and only these two names tell
     * them apart.
     */
    public static final String CHECK_IN = "CHECK_IN";
    public static final String CHECK_OUT = "CHECK_OUT";
    public static final String OPEN_ZENDESK_CHAT_FOR_ID_SCAN = "OPEN_ZENDESK_CHAT_FOR_ID_SCAN";
    public static final String UPDATE_NOTIFICATIONS = "UPDATE_NOTIFICATIONS";
    public static final String REQUEST_KEYS = "REQUEST_KEYS";
    public static final String SAVE_NOTIFICATION = "SAVE_NOTIFICATION";
    public static final String RELOAD_ALL_RESERVATIONS = "RELOAD_ALL_RESERVATIONS";
    public static final String CONFIG_NOTIFICATIONS = "CONFIG_NOTIFICATIONS";
    public static final String CLEAR_DATA = "CLEAR_DATA";
    public static final String RESTART_APP = "RESTART_APP";
    public static final String LOAD_BEACONS = "LOAD_BEACONS";
    public static final String SIGN_OUT = "SIGN_OUT";
    /**
     * The confirm and resend names each come in a plain form and an _UPDATE form, so the update
     * flow can be handled apart from the first confirmation.
     */
    public static final String CONFIRM_PHONE = "CONFIRM_PHONE";
    public static final String CONFIRM_PHONE_UPDATE = "CONFIRM_PHONE_UPDATE";
    public static final String RESEND_CONFIRM_PHONE = "RESEND_CONFIRM_PHONE";
    public static final String RESEND_CONFIRM_PHONE_UPDATE = "RESEND_CONFIRM_PHONE_UPDATE";
    public static final String CANCEL = "CANCEL";
    public static final String SEARCH_RESERVATION = "SEARCH_RESERVATION";
    public static final String CHANGED_CURRENT_RESERVATION = "CHANGED_CURRENT_RESERVATION";
    public static final String CLEAR_NOTIFICATIONS = "CLEAR_NOTIFICATIONS";
    public static final String CHECK_GCM = "CHECK_GCM";
    public static final String ADD_CARD = "ADD_CARD";
    public static final String GET_CARD_LIST = "GET_CARD_LIST";
    public static final String PURCHASE_OFFER = "PURCHASE_OFFER";
    public static final String DELETE_CARD = "DELETE_CARD";
    public static final String GET_AUGUST_LIST = "GET_AUGUST_LIST";
    public static final String GET_AUGUST_STATUS = "GET_AUGUST_STATUS";
    /**
     * One name covers both lock and unlock; the status string in the Bundle picks the action.
     */
    public static final String UPDATE_AUGUST_STATUS = "UPDATE_AUGUST_STATUS";
    public static final String SIGN_IN_BY_SERVICE = "SIGN_IN_BY_SERVICE";
    /**
     * The string value is "UPLOAD_AVATA", not the constant's name, so matching has to go through
     * this constant; comparing against a literal "UPLOAD_AVATAR" would not match.
     */
    public static final String UPLOAD_AVATAR = "UPLOAD_AVATA";
    public static final String CALCULATE_PRICE = "CALCULATE_PRICE";
    public static final String PURCHASE_VIATOR_OFFER = "PURCHASE_VIATOR_OFFER";
    public static final String UPLOAD_ID_SCAN = "UPLOAD_ID_SCAN";
    public static final String DELETE_TEMP_FILES = "DELETE_TEMP_FILES";
    public static final String GET_ID_SCANS = "GET_ID_SCANS";
}
