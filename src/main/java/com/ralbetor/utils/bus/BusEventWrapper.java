/*
 * Static helpers that pack request arguments into an Android Bundle and wrap it in a BusEvent
 * named by a BusProtocol constant. Each helper stores its arguments under BusEventParams keys with
 * the Bundle setter that matches their type, then passes the event to Bus.sendRequest. The helpers
 * return nothing, so any answer has to come back later through the bus. The error helper instead
 * reports a result through Bus.sendResult. The class keeps no state, and the only helper that
 * calls another is the all-beacons one, which forwards to the per-property one. A handler must
 * read each key with the same type the helper used to store it.
 */
package com.ralbetor.utils.bus;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ralbetor.data.database.table.AppNotification;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.entity.BuyOfferInfo;
import com.ralbetor.processor.data.UserProfileInfo;

import java.util.HashMap;

public class BusEventWrapper {

    /* Send error event */
    public static void sendErrorEvent(String name, final Exception ex){
        // Unlike the other helpers, this one sends a result rather than a request, and the event
        // name is whatever the caller passes, not a fixed BusProtocol constant. ex must not be
        // null, because its message is read on the next lines.
        Bundle bundle = new Bundle();
        bundle.putSerializable(BusEventParams.EXCEPTION, ex);
        // getMessage may return null, in which case ERROR_MESSAGE holds null, while the exception
        // itself is still stored under EXCEPTION as a Serializable.
        bundle.putString(BusEventParams.ERROR_MESSAGE, ex.getMessage());
        bundle.putSerializable(BusEventParams.EXCEPTION, ex);
        // -2 is the error result code
        Bus.sendResult(new BusEvent(name, bundle, -2));
    }

    /* Send event to load all reservation*/
    public static void sendEventLoadAllReservation() {
        Bundle bundle = new Bundle();

        // The load helper and the update helper below send no arguments and differ only in the
        // protocol name, GET_RESERVATIONS_LIST versus its _V2 form.
        BusEvent event = new BusEvent(BusProtocol.GET_RESERVATIONS_LIST, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to update all reservation*/
    public static void sendEventUpdateAllReservation() {
        Bundle bundle = new Bundle();
        BusEvent event = new BusEvent(BusProtocol.GET_RESERVATIONS_LIST_V2, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to load offers*/
    public static void sendEventLoadOffers() {
        Bundle bundle = new Bundle();
        BusEvent event = new BusEvent(BusProtocol.GET_OFFERS, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to load tour categories from Viator server */
    public static void sendEventLoadCategoriesViator() {
        Bundle bundle = new Bundle();

        BusEvent event = new BusEvent(BusProtocol.GET_CATEGORIES_VIATOR, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to load tour locations from Viator server */
    public static void sendEventLoadLocationsViator() {
        Bundle bundle = new Bundle();

        BusEvent event = new BusEvent(BusProtocol.GET_LOCATIONS_VIATOR, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to load tours for category and location from Viator server */
    public static void sendEventLoadOffersViator(long categoryId, long locationId) {
        Bundle bundle = new Bundle();
        // Both ids go in as long with no range check, so 0 or negative values are sent unchanged;
        // readers must use getLong.
        bundle.putLong(BusEventParams.CATEGORY_ID, categoryId);
        bundle.putLong(BusEventParams.LOCATION_ID, locationId);

        BusEvent event = new BusEvent(BusProtocol.GET_OFFERS_VIATOR, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to get tour view from Viator server */
    public static void sendEventGetViatorViews(String code) {
        Bundle bundle = new Bundle();
        // The view, reviews, availability and details helpers all store their code under the same
        // CODE key, so only the protocol name tells them apart.
        bundle.putString(BusEventParams.CODE, code);

        BusEvent event = new BusEvent(BusProtocol.GET_OFFER_VIEW, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to get tour prices from Viator server */
    public static void sendEventGetViatorPrices(String code, String bookingDate, String tourGradeCode) {
        Bundle bundle = new Bundle();
        // The three strings go in as given; bookingDate is not parsed or reformatted here, so it
        // reaches the handler in whatever format the caller used.
        bundle.putString(BusEventParams.CODE, code);
        bundle.putString(BusEventParams.BOOKING_DATE, bookingDate);
        bundle.putString(BusEventParams.TOUR_GRADE_CODE, tourGradeCode);

        BusEvent event = new BusEvent(BusProtocol.GET_OFFER_PRICES, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to get tour reviews from Viator server */
    public static void sendEventGetViatorReviews(String code) {
        Bundle bundle = new Bundle();
        bundle.putString(BusEventParams.CODE, code);

        BusEvent event = new BusEvent(BusProtocol.GET_OFFER_REVIEWS, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to get tour availability from Viator server */
    public static void sendEventGetViatorAvailabilityDates(String code) {
        Bundle bundle = new Bundle();
        bundle.putString(BusEventParams.CODE, code);

        BusEvent event = new BusEvent(BusProtocol.GET_OFFER_AVAILABILITY, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to search offers by text */
    public static void sendEventSearchOffers(String text) {
        Bundle bundle = new Bundle();
        // This search and the reservation search both put their query under TEXT; only the
        // protocol name decides which data is searched.
        bundle.putString(BusEventParams.TEXT, text);

        BusEvent event = new BusEvent(BusProtocol.SEARCH_OFFERS, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to get tour details from Viator server */
    public static void sendEventGetViatorDetails(String code) {
        Bundle bundle = new Bundle();
        bundle.putString(BusEventParams.CODE, code);

        BusEvent event = new BusEvent(BusProtocol.GET_OFFER_DETAILS, bundle);
        Bus.sendRequest(event);
    }

	/* Send event find check in check out reservation */
	public static void sendEventFindCheckInCheckOutReservation() {
		Bundle bundle = new Bundle();
		BusEvent event = new BusEvent(BusProtocol.FIND_CHECK_IN_OUT_RESERVATION, bundle);
		Bus.sendRequest(event);
	}

	/* Send event to get profile*/
	public static void sendEventGetProfile() {
		Bundle bundle = new Bundle();
		BusEvent event = new BusEvent(BusProtocol.GET_PROFILE, bundle);
		Bus.sendRequest(event);
	}

	/* Send event to sign out*/
	public static void sendEventSignOut() {
		Bundle bundle = new Bundle();
		// Signing out does not also send CLEAR_DATA or RESTART_APP; each of those is its own
		// request, made by its own helper.
		BusEvent event = new BusEvent(BusProtocol.SIGN_OUT, bundle);
		Bus.sendRequest(event);
	}

	/* Send event to clear all data*/
	public static void sendEventClearData() {
		Bundle bundle = new Bundle();
		BusEvent event = new BusEvent(BusProtocol.CLEAR_DATA, bundle);
		Bus.sendRequest(event);
	}

	/* Send event to restart application*/
	public static void sendEventRestartApp() {
		Bundle bundle = new Bundle();
		BusEvent event = new BusEvent(BusProtocol.RESTART_APP, bundle);
		Bus.sendRequest(event);
	}

    /* Send event for forgotten password*/
    public static void sendEventForgotPassword(String email) {
        Bundle bundle = new Bundle();
        // The email is not checked here, so an empty or null string is forwarded unchanged.
        bundle.putString(BusEventParams.EMAIL, email);
        BusEvent event = new BusEvent(BusProtocol.FORGOT_PASSWORD, bundle);
        Bus.sendRequest(event);
    }

	/* Send event to change password */
	public static void sendEventChangePassword(String oldPassword, String newPassword) {
		Bundle bundle = new Bundle();
		// The current password goes under PASSWORD and the new one under NEW_PASSWORD, so swapping
		// the arguments would swap which value the handler treats as new.
		bundle.putString(BusEventParams.PASSWORD, oldPassword);
		bundle.putString(BusEventParams.NEW_PASSWORD, newPassword);

		BusEvent event = new BusEvent(BusProtocol.UPDATE_PASSWORD, bundle);
		Bus.sendRequest(event);
	}

	/* Send event to update profile*/
	public static void sendEventUpdateAccount(UserProfileInfo upProfile) {
		Bundle bundle = new Bundle();
		// The profile is stored as a Parcelable and must be read back with getParcelable under the
		// same key.
		bundle.putParcelable(BusEventParams.USER_PROFILE_INFO, upProfile);

		BusEvent event = new BusEvent(BusProtocol.UPDATE_ACCOUNT, bundle);
		Bus.sendRequest(event);
	}

	/* Send event to find reservation by text*/
	public static void sendEventSearchReservation(String text) {
		Bundle bundle = new Bundle();
		bundle.putString(BusEventParams.TEXT, text);
		BusEvent event = new BusEvent(BusProtocol.SEARCH_RESERVATION, bundle);
		Bus.sendRequest(event);
	}

	/* Send event to find current country */
	public static void sendEventFindCurrentCountry() {
		Bundle bundle = new Bundle();
		BusEvent event = new BusEvent(BusProtocol.FIND_CURRENT_COUNTRY, bundle);
		Bus.sendRequest(event);
	}

	/* Send event to find current country */
	public static void sendEventFindCurrentCountry(boolean isDefault) {
		Bundle bundle = new Bundle();
		// This overload adds the DEFAULT flag, which the no-argument form leaves out; a handler
		// can tell the two apart with containsKey.
		bundle.putBoolean(BusEventParams.DEFAULT, isDefault);
		BusEvent event = new BusEvent(BusProtocol.FIND_CURRENT_COUNTRY, bundle);
		Bus.sendRequest(event);
	}

	/* Send event to find country for phone number*/
	public static void sendEventFindCountryForPhoneNumber(int requestKey, String phoneNumber) {
		Bundle bundle = new Bundle();
		bundle.putString(BusEventParams.PHONE_NUMBER, phoneNumber);
		// The request key is an int stored next to the phone number string, and it travels with
		// the request unchanged.
		bundle.putInt(BusEventParams.REQUEST_KEY, requestKey);
		BusEvent event = new BusEvent(BusProtocol.FIND_COUNTRY_FOR_PHONE_NUMBER, bundle);
		Bus.sendRequest(event);
	}

	/* Send event to load about information*/
	public static void sendEventLoadAboutInformation() {
		Bundle bundle = new Bundle();
		BusEvent event = new BusEvent(BusProtocol.LOAD_ABOUT_INFORMATION, bundle);
		Bus.sendRequest(event);
	}

	/* Send event to load settings*/
	public static void sendEventLoadSettings() {
		Bundle bundle = new Bundle();
		BusEvent event = new BusEvent(BusProtocol.LOAD_SETTINGS, bundle);
		Bus.sendRequest(event);
	}

	/* Send event to load all beacons for property*/
	public static void sendEventLoadBeaconsForReservation(final long propertyId) {
		Bundle bundle = new Bundle();
		bundle.putLong(BusEventParams.PROPERTY_ID, propertyId);
		BusEvent event = new BusEvent(BusProtocol.LOAD_BEACONS, bundle);
		Bus.sendRequest(event);
	}

	/* Send event to load all beacons*/
	public static void sendEventLoadAllBeacons() {
		// Builds the same LOAD_BEACONS event as the per-property helper, with 0 as the property
		// id. The two calls differ only in that value.
		final long propertyId = 0L;
		BusEventWrapper.sendEventLoadBeaconsForReservation(propertyId);
	}

	/* Send event to check in reservation*/
	public static void sendEventCheckInReservation(Reservation upReservation) {
		Bundle bundle = new Bundle();
        // Check-in and check-out store the reservation under the same RESERVATION key, and only
        // the protocol name differs between them.
        bundle.putParcelable(BusEventParams.RESERVATION, upReservation);
		BusEvent event = new BusEvent(BusProtocol.CHECK_IN, bundle);
		Bus.sendRequest(event);
	}

	/* Send event to check out reservation*/
	public static void sendEventCheckOutReservation(Reservation upReservation) {
		Bundle bundle = new Bundle();
        bundle.putParcelable(BusEventParams.RESERVATION, upReservation);
		BusEvent event = new BusEvent(BusProtocol.CHECK_OUT, bundle);
		Bus.sendRequest(event);
	}

    public static void sendEventSaveNotification(AppNotification notification) {
        Bundle bundle = new Bundle();
        // The notification is put as a Parcelable, so it must be read back with getParcelable.
        bundle.putParcelable(BusEventParams.NOTIFICATION, notification);
        BusEvent event = new BusEvent(BusProtocol.SAVE_NOTIFICATION, bundle);
        Bus.sendRequest(event);
    }

	public static void sendEventReloadAllReservations() {
		Bundle bundle = new Bundle();
		BusEvent event = new BusEvent(BusProtocol.RELOAD_ALL_RESERVATIONS, bundle);
		Bus.sendRequest(event);
	}

	public static void sendEventConfigNotifications() {
		Bundle bundle = new Bundle();
		BusEvent event = new BusEvent(BusProtocol.CONFIG_NOTIFICATIONS, bundle);
		Bus.sendRequest(event);
	}

	/* Send event to request keys for reservation*/
	public static void sendEventRequestKeys(Reservation reservation, String message) {
		Bundle bundle = new Bundle();
        // The request carries both the free-text message and the reservation, so a handler gets
        // both from one Bundle.
        bundle.putString(BusEventParams.MESSAGE, message);
        bundle.putParcelable(BusEventParams.RESERVATION, reservation);
		BusEvent event = new BusEvent(BusProtocol.REQUEST_KEYS, bundle);
		Bus.sendRequest(event);
	}

	/* Send event to confirm phone*/
	public static void sendEventConfirmPhone(String pinCode) {
		Bundle bundle = new Bundle();
		// Confirmation and confirmation of an update both store the pin under PIN_CODE, and only
		// the protocol name tells them apart.
		bundle.putString(BusEventParams.PIN_CODE, pinCode);

		BusEvent event = new BusEvent(BusProtocol.CONFIRM_PHONE, bundle);
		Bus.sendRequest(event);
	}

	/* Send event to confirm phone update*/
	public static void sendEventConfirmPhoneUpdate(String pinCode) {
		Bundle bundle = new Bundle();
		bundle.putString(BusEventParams.PIN_CODE, pinCode);

		BusEvent event = new BusEvent(BusProtocol.CONFIRM_PHONE_UPDATE, bundle);
		Bus.sendRequest(event);
	}

	/* Send event to resend phone confirmation*/
	public static void sendEventResendConfirmPhone() {
		Bundle bundle = new Bundle();

		// Both resend helpers send no arguments, so the handler must already know which phone
		// number to use.
		BusEvent event = new BusEvent(BusProtocol.RESEND_CONFIRM_PHONE, bundle);
		Bus.sendRequest(event);		
	}

	/* Send event to resend phone update confirmation*/
	public static void sendEventResendConfirmPhoneUpdate() {
		Bundle bundle = new Bundle();

		BusEvent event = new BusEvent(BusProtocol.RESEND_CONFIRM_PHONE_UPDATE, bundle);
		Bus.sendRequest(event);		
	}

    /* Send event that current reservation changed*/
    public static void sendEventChangedCurrentReservation(Reservation res) {
        Bundle bundle = new Bundle();
        // The reservation is put as a Parcelable; a null res is stored as a null entry under
        // RESERVATION.
        bundle.putParcelable(BusEventParams.RESERVATION, res);
        BusEvent event = new BusEvent(BusProtocol.CHANGED_CURRENT_RESERVATION, bundle);
        Bus.sendRequest(event);
    }

    public static void sendEventClearNotifications() {
        Bundle bundle = new Bundle();
        BusEvent event = new BusEvent(BusProtocol.CLEAR_NOTIFICATIONS, bundle);
        Bus.sendRequest(event);
    }

    public static void sendEventCheckGcm() {
        Bundle bundle = new Bundle();
        BusEvent event = new BusEvent(BusProtocol.CHECK_GCM, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to add card*/
    public static void sendEventAddCard(String number, String name, String cvc, String expDate, String comment) {
        Bundle bundle = new Bundle();
        // All five card fields are stored as strings exactly as given, with no validation or
        // formatting here.
        bundle.putString(BusEventParams.CARD_NUMBER, number);
        bundle.putString(BusEventParams.CARD_NAME, name);
        bundle.putString(BusEventParams.CARD_CVC, cvc);
        bundle.putString(BusEventParams.CARD_EXP_DATE, expDate);
        bundle.putString(BusEventParams.CARD_COMMENT, comment);

        BusEvent event = new BusEvent(BusProtocol.ADD_CARD, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to get card list*/
    public static void sendEventGetCardList() {
        Bundle bundle = new Bundle();
        BusEvent event = new BusEvent(BusProtocol.GET_CARD_LIST, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to purchase offer*/
    public static void sendEventPurchaseOffer(long paymentId, final HashMap<Long, Integer> hash) {
        Bundle bundle = new Bundle();
        // The payment id is a long, and the map from Long to Integer goes in as a Serializable
        // under HASH_MAP.
        bundle.putLong(BusEventParams.PAYMENT_ID, paymentId);
        bundle.putSerializable(BusEventParams.HASH_MAP, hash);
        BusEvent event = new BusEvent(BusProtocol.PURCHASE_OFFER, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to delete card*/
    public static void sendEventDeleteCard(long paymentId) {
        Bundle bundle = new Bundle();
        // Uses the same PAYMENT_ID key as the purchase request, so a handler reads the id the same
        // way in both cases.
        bundle.putLong(BusEventParams.PAYMENT_ID, paymentId);
        BusEvent event = new BusEvent(BusProtocol.DELETE_CARD, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to get august list for reservation*/
    public static void sendEventGetAugustList(final long serverId) {
        Bundle bundle = new Bundle();
        // The reservation's server id is stored as a long under RESERVATION_SERVER_ID, not under
        // RESERVATION_ID.
        bundle.putLong(BusEventParams.RESERVATION_SERVER_ID, serverId);
        BusEvent event = new BusEvent(BusProtocol.GET_AUGUST_LIST, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to get august status*/
    public static void sendEventGetAugustStatus(long serverId, String lockId) {
        Bundle bundle = new Bundle();
        bundle.putLong(BusEventParams.RESERVATION_SERVER_ID, serverId);
        bundle.putString(BusEventParams.LOCK_ID, lockId);

        BusEvent event = new BusEvent(BusProtocol.GET_AUGUST_STATUS, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to lock august for reservation */
    public static void sendEventLockAugust(long serverId, String lockId) {
        Bundle bundle = new Bundle();
        bundle.putLong(BusEventParams.RESERVATION_SERVER_ID, serverId);
        bundle.putString(BusEventParams.LOCK_ID, lockId);
        // Lock and unlock send the same UPDATE_AUGUST_STATUS event. The fixed status string "lock"
        // or "unlock" under the status key is the only thing that sets them apart.
        bundle.putString(BusEventParams.AUGUST_STATUS, "lock");

        BusEvent event = new BusEvent(BusProtocol.UPDATE_AUGUST_STATUS, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to unlock august for reservation*/
    public static void sendEventUnlockAugust(long serverId, String lockId) {
        Bundle bundle = new Bundle();
        bundle.putLong(BusEventParams.RESERVATION_SERVER_ID, serverId);
        bundle.putString(BusEventParams.LOCK_ID, lockId);
        // Same as the lock helper except for the status string, so both must stay in step with
        // whatever values the handler accepts.
        bundle.putString(BusEventParams.AUGUST_STATUS, "unlock");

        BusEvent event = new BusEvent(BusProtocol.UPDATE_AUGUST_STATUS, bundle);
        Bus.sendRequest(event);
    }

    /* Send event for update avatar */
    public static void sendEventUploadAvatar(String fileName) {
        Bundle bundle = new Bundle();
        // The parameter is named fileName, but it is stored under FILE_PATH; no check is made that
        // the file exists.
        bundle.putString(BusEventParams.FILE_PATH, fileName);

        BusEvent event = new BusEvent(BusProtocol.UPLOAD_AVATAR, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to sign in via service */
    public static void sendEventSignInViaService(final String serviceId, final String serviceType,
                                                 final String firstName, final String lastName) {
        Bundle bundle = new Bundle();
        // The four strings go in unchanged, so a null first or last name is forwarded as null.
        bundle.putString(BusEventParams.SERVICE_ID, serviceId);
        bundle.putString(BusEventParams.SERVICE_TYPE, serviceType);
        bundle.putString(BusEventParams.FIRST_NAME, firstName);
        bundle.putString(BusEventParams.LAST_NAME, lastName);

        BusEvent event = new BusEvent(BusProtocol.SIGN_IN_BY_SERVICE, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to calculate price */
    public static void sendEventCalculatePrice(final BuyOfferInfo buy) {
        Bundle bundle = new Bundle();
        // Price calculation and the purchase below both send the BuyOfferInfo Parcelable under
        // BUY_OFFER_INFO, and only the protocol name differs.
        bundle.putParcelable(BusEventParams.BUY_OFFER_INFO, buy);

        BusEvent event = new BusEvent(BusProtocol.CALCULATE_PRICE, bundle);
        Bus.sendRequest(event);
    }

    /* Send event to purchase Viator offer */
    public static void sendEventPurchaseViatorOffer(final BuyOfferInfo buy) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BusEventParams.BUY_OFFER_INFO, buy);
        BusEvent event = new BusEvent(BusProtocol.PURCHASE_VIATOR_OFFER, bundle);
        Bus.sendRequest(event);
    }

    public static void sendEventUploadIdScan(final String statePath, final String cardHolderPath, final Bitmap stateBitmap,
                                             final Bitmap cardholderBitmap, final long reservationId) {
        // Carries two paths and two Bitmaps, one pair per image, plus the reservation id as a long
        // under RESERVATION_ID.
        Bundle bundle = new Bundle();
        bundle.putString(BusEventParams.STATE_PATH, statePath);
        bundle.putString(BusEventParams.CARDHOLDER_PATH, cardHolderPath);
        // Bitmap is a Parcelable, so both images go into the Bundle directly with putParcelable.
        bundle.putParcelable(BusEventParams.STATE_BITMAP, stateBitmap);
        bundle.putParcelable(BusEventParams.CARDHOLDER_BITMAP, cardholderBitmap);
        bundle.putLong(BusEventParams.RESERVATION_ID, reservationId);
        BusEvent event = new BusEvent(BusProtocol.UPLOAD_ID_SCAN, bundle);
        Bus.sendRequest(event);
    }

    public static void sendEventDeleteTempFiles() {
        Bundle bundle = new Bundle();
        // No arguments are sent, so the handler alone decides which temporary files are affected.
        BusEvent event = new BusEvent(BusProtocol.DELETE_TEMP_FILES, bundle);
        Bus.sendRequest(event);
    }

    public static void sendEventGetIdScans() {
        Bundle bundle = new Bundle();
        // No arguments are sent, not even a reservation id, unlike the upload request.
        BusEvent event = new BusEvent(BusProtocol.GET_ID_SCANS, bundle);
        Bus.sendRequest(event);
    }
}
