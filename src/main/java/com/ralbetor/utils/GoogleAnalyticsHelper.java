/*
 * Sends Google Analytics event hits for user actions, each tagged with a fixed category and a
 * free-form action string. Callers reach the single helper through getInstance and call one of the
 * per-category send methods. These funnel into the two private sendEvent overloads, and each
 * overload starts a new SendTask. The task builds the hit map on the AsyncTask worker thread and
 * sends it through a Tracker that is created on first use from the application context and then
 * kept in GA_Tracker. Hits that carry a label also carry a numeric value taken from the
 * reservation or offer id; all other hits send value 0.
 */
package com.ralbetor.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralbetor.RalbetorApplication;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.database.table.Reservation;

import java.util.Map;

public class GoogleAnalyticsHelper {
    private static final String TAG = GoogleAnalyticsHelper.class.getSimpleName();
    /**
     * LOG copies Settings.LOG once, when the class is initialized. It gates the debug log line and
     * the error log line in SendTask.
     */
    private static final boolean LOG = Settings.LOG;

    /**
     * Public and mutable, but in the shown code only getTracker assigns it. While it is null, the
     * next getTracker call builds a new GoogleAnalytics instance and a new tracker.
     */
    public Tracker GA_Tracker;
    private GoogleAnalytics GA_Instance;

    /**
     * Holder idiom: the JVM initializes InstanceHolder, and so constructs the one helper, on the
     * first getInstance call. Class initialization runs once, so every caller gets the same
     * object.
     */
    private static final class InstanceHolder {
        private static final GoogleAnalyticsHelper INSTANCE = new GoogleAnalyticsHelper();
    }

    public static GoogleAnalyticsHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Creates the tracker on the first call from the application singleton's context and returns
     * the cached tracker on later calls. Its callers are in SendTask.doInBackground, so creation
     * happens on the AsyncTask worker thread and not on the thread that reported the action.
     */
    private Tracker getTracker() {
        if (GA_Tracker == null) {
            GA_Instance = GoogleAnalytics.getInstance(RalbetorApplication.getInstance().getApplicationContext());
            GA_Tracker = GA_Instance.newTracker("UA-XXXXXXXX-X");
        }

        return GA_Tracker;
    }

    /**
     * The category name sent to Analytics is the constant's name in lower case. For example,
     * FIND_RESERVATION is sent as find_reservation.
     */
    public enum EventCategory {
        LOGIN, SIGN_IN, SIGN_UP, MAIN, RESERVATION, FIND_RESERVATION, CHECK_IN_CHECK_OUT, SELECT_COUNTRY, CONFIRM_PHONE, OFFER, ABOUT, REQUEST_KEYS, PROFILE;

        public String getName() {
            return toString().toLowerCase();
        }
    }

    /**
     * Action strings passed as the action argument of the send methods. They are not tied to one
     * category, so the same action can be sent under any EventCategory.
     */
    public static class Action {
        public static final String OPEN_BOOKINGS = "open_bookings";
        public static final String OPEN_ITEM = "open_item";
        public static final String OPEN_PROFILE = "open_profile";
        public static final String OPEN_PAYMENT = "open_payment";
        public static final String OPEN_ID_SCAN = "open_id_scan";
        public static final String SHOW_MESSAGES = "show_messages";
        public static final String REQUEST_KEYS = "request_keys";
        public static final String TAP_TO_RESEND = "tap_to_resend";
        public static final String CONTACT_HOUSE_KEEPING = "contact_housekeeping";
        public static final String CHECK_IN = "check_in";
        public static final String CHECK_OUT = "check_out";
        public static final String OPEN_AUGUST_SMART_LOCK = "open_august_smart_lock";
        public static final String INSTALL_AUGUST_SMART_LOCK = "install_august_smart_lock";

        public static final String OPEN_GOOGLE_MAPS = "open_google_maps";
        public static final String CONFIRM_PHONE = "confirm_phone";
        public static final String OPEN_OFFERS = "open_offers";
        public static final String SELECT_COUNTRY = "select_country";

        public static final String OPEN_KEY_FOR_GUEST = "open_key_for_guest";

        public static final String OPEN_FROM_RESERVATION_NOTIFICATION = "open_from_reservation_notification";
        public static final String OPEN_FROM_OFFER_NOTIFICATION = "open_from_offer_notification";

        public static final String FIND = "find";
        public static final String SHARE = "share";
        public static final String GOOGLE_PLUS = "google_plus";
        public static final String OPEN_FIND_RESERVATION = "open_find_reservation";
        public static final String OPEN_CHECK_IN_CHECK_OUT = "open_check_in_check_out";
        public static final String OPEN_SELECT_COUNTRY = "open_select_country";
        public static final String OPEN_CONFIRM_PHONE = "open_confirm_phone";
        public static final String OPEN_ABOUT = "open_about";
        public static final String TERMS = "terms";
        public static final String FOLLOW_US_ON_TWITTER = "follow_us_on_twitter";
        public static final String LINK_US_ON_FACEBOOK = "link_us_on_facebook";
        public static final String SEND_US_FEEDBACK = "send_us_feedback";
        public static final String PRIVACY = "privacy";
        public static final String SIGN_IN = "sign_in";
        public static final String SIGN_UP = "sign_up";
        public static final String UPDATE_PROFILE = "update_profile";
        public static final String CHANGE_PASSWORD = "change_password";
        public static final String SIGN_OUT = "sign_out";
        public static final String SHARE_VIA_FACEBOOK = "share_via_facebook";
        public static final String SHARE_VIA_TWITTER = "share_via_twitter";
        public static final String SHARE_VIA_GOOGLE = "share_via_google";
        public static final String FORGOT_PASSWORD = "forgot_password";
        public static final String ID_SCAN = "id_scan";
    }

    public void sendSelectCountryAction(String action) {
        sendEvent(EventCategory.SELECT_COUNTRY, action);
    }

    public void sendConfirmPhoneAction(String action) {
        sendEvent(EventCategory.CONFIRM_PHONE, action);
    }

    public void sendLoginAction(String action) {
        sendEvent(EventCategory.LOGIN, action);
    }

    public void sendSignInAction(String action) {
        sendEvent(EventCategory.SIGN_IN, action);
    }

    public void sendSignUpAction(String action) {
        sendEvent(EventCategory.SIGN_UP, action);
    }

    public void sendMainAction(String action) {
        sendEvent(EventCategory.MAIN, action);
    }

    public void sendRequestKeys(String action) {
        sendEvent(EventCategory.REQUEST_KEYS, action);
    }

    /**
     * With a reservation, the hit carries its title as the label and its server id as the value.
     * With null, it falls back to the unlabelled event with value 0.
     */
    public void sendReservationAction(String action, Reservation reservation) {
        if (reservation != null)
            sendEvent(EventCategory.RESERVATION, action, reservation.getTitle(), reservation.getServerId());
        else {
            sendEvent(EventCategory.RESERVATION, action);
        }
    }

    public void sendFindReservationAction(String action) {
        sendEvent(EventCategory.FIND_RESERVATION, action);
    }

    /**
     * With an offer, the hit carries its name as the label and its ext id as the value. With null,
     * it sends the unlabelled event with value 0.
     */
    public void sendOfferAction(String action, Offer offer) {
        if (offer != null)
            sendEvent(EventCategory.OFFER, action, offer.getName(), offer.getExtId());
        else {
            sendEvent(EventCategory.OFFER, action);
        }
    }

    public void sendCheckInCheckOutAction(String action) {
        sendEvent(EventCategory.CHECK_IN_CHECK_OUT, action);
    }

    public void sendAboutAction(String action) {
        sendEvent(EventCategory.ABOUT, action);
    }

    public void sendProfileAction(String action) {
        sendEvent(EventCategory.PROFILE, action);
    }

    /**
     * Each call creates and starts a fresh SendTask, because an AsyncTask instance can be executed
     * only once.
     */
    private void sendEvent(EventCategory category, String action) {
        new SendTask(category, action).execute();
    }

    private void sendEvent(EventCategory category, String action, String label, long id) {
        new SendTask(category, action, label, id).execute();
    }

    /**
     * Captures one event's fields at construction and sends them in doInBackground. The
     * two-argument constructor leaves mLabel null and mId 0, and a null label selects the
     * unlabelled branch in sendEvent.
     */
    private class SendTask extends AsyncTask<Void, Void, Void> {
        private String mAction;
        private EventCategory mCategory;
        private String mLabel;
        private long mId;

        public SendTask(EventCategory category, String action) {
            mAction = action;
            mCategory = category;
        }

        public SendTask(EventCategory category, String action, String label, long id) {
            mAction = action;
            mCategory = category;
            mLabel = label;
            mId = id;
        }

        /**
         * Builds an event with a category and an action but no label. The only caller passes value
         * 0.
         */
        private Map<String, String> createSimpleEventData(EventCategory category, String action, int value) {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory(category.getName());
            builder.setAction(action);
            builder.setValue(value);
            return builder.build();
        }

        /**
         * Builds a labelled event and puts the long id into the hit's value field, so the id
         * travels as the event value.
         */
        private Map<String, String> createSimpleEventData(EventCategory category, String action, String label, long id) {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory(category.getName());
            builder.setAction(action);
            builder.setLabel(label);
            builder.setValue(id);

            return builder.build();
        }

        private void sendEvent() {
            if (LOG) Logger.d(TAG, "sendEvent category=" + mCategory + ", action=" + mAction);
            // An empty or null label selects the unlabelled hit with value 0. A reservation or
            // offer whose title or name is empty therefore loses its id as well.
            if (TextUtils.isEmpty(mLabel)) {
                getTracker().send(createSimpleEventData(mCategory, mAction, 0));
            } else {
                getTracker().send(createSimpleEventData(mCategory, mAction, mLabel, mId));
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any exception from building or sending the hit is caught here and logged only when
            // LOG is set, so an analytics failure never reaches the caller. The task result is
            // always null.
            try {
                sendEvent();
            } catch (Exception e) {
                if (LOG) Logger.e(TAG, "doInBackground error: " + e.getMessage());
            }
            return null;
        }
    }
}
