/*
 * Handles app-wide bus requests. Each public method takes one named event: clearing or restarting
 * state, finding a country from location or a phone number, fetching about and settings data,
 * managing payment cards and uploading ID scans. A handler reads its inputs from the event's
 * bundleInput, runs a request through HttpExecutor or FileUploader, and parses the JSON with a
 * matching parser. It then stores values in MainPreferences or FlagsPreferences. Replies go out
 * through Bus.sendResult under the same event name, or through BusEventWrapper.sendErrorEvent;
 * several handlers only store data and send nothing. Some handlers chain work by firing further
 * events through BusEventWrapper.
 */
package com.ralbetor.processor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusReceiverManaged;
import com.ralbetor.RalbetorApplication;
import com.ralbetor.api.FileUploader;
import com.ralbetor.api.HttpExecutor;
import com.ralbetor.api.exception.CardholderIDRequiredException;
import com.ralbetor.api.json.AboutParser;
import com.ralbetor.api.json.GetCardListParser;
import com.ralbetor.api.json.IdScanParser;
import com.ralbetor.api.json.SettingsParser;
import com.ralbetor.api.request.AboutRequest;
import com.ralbetor.api.request.AddCardRequest;
import com.ralbetor.api.request.DeleteCardRequest;
import com.ralbetor.api.request.GetCardListRequest;
import com.ralbetor.api.request.GetUserIdScansRequest;
import com.ralbetor.api.request.SettingsRequest;
import com.ralbetor.api.request.UploadIdScanRequest;
import com.ralbetor.api.result.AboutResult;
import com.ralbetor.api.result.GetCardListResult;
import com.ralbetor.api.result.IdScanResult;
import com.ralbetor.api.result.SettingsResult;
import com.ralbetor.config.Settings;
import com.ralbetor.data.collection.PaymentMethodsCollection;
import com.ralbetor.data.database.DatabaseHelper;
import com.ralbetor.data.model.entity.Country;
import com.ralbetor.data.preferences.FlagsPreferences;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.gcm.GCMUtils;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.ui.ActivityManager;
import com.ralbetor.utils.CountriesUtils;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.TimeUtils;
import com.ralbetor.utils.bitmap.BitmapUtils;
import com.ralbetor.utils.bus.BusEventWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Processor for common events
 */
public class CommonProcessor extends HandleProcessor implements BusReceiverManaged {
	private static final String TAG = "CommonProcessor";
	/**
	 * Copied once from Settings.LOG when the class loads. Most handlers here check this field,
	 * while the phone-number handler reads Settings.LOG directly.
	 */
	private static final boolean LOG = Settings.LOG;

	/**
	 * Identifies this processor as the COMMON type (0) declared in HandleProcessor.
	 */
	@Override
	public int getHandlerType() {
		return CommonProcessor.COMMON;
	}

	/**
	 * Wipes user state but keeps the login email. The email is read before the preferences are
	 * cleared and written back after, and the was-login flag is set again. Flags, runtime state
	 * and the database tables are cleared next. An exception is only logged and no result event is
	 * sent, so callers get no completion signal.
	 */
	@BusEvent.EventTakerRequest("CLEAR_DATA")
	public void clearData(BusEvent event) {
		try {
			if (LOG) {
				Logger.d(TAG, "clearData start");
			}
			String email = MainPreferences.getEmail();
			MainPreferences.clearPreferences();
			MainPreferences.setEmail(email);
			MainPreferences.setWasLogin(true);
			FlagsPreferences.clearPreferences();
			RuntimeStateManager.getInstance().destroy();
			new DatabaseHelper(RalbetorApplication.getInstance(), null).clearAllTables();
			if (LOG) {
				Logger.d(TAG, "clearData finish");
			}
		} catch (Exception e) {
			if (LOG) {
				Logger.e(TAG, "clearData: " + e.getMessage());
			}
		}
	}

	/**
	 * Queues the CLEAR_DATA event, drops runtime state, finishes the tracked activities and starts
	 * the launch activity from the application instance. Errors are only logged.
	 */
	@BusEvent.EventTakerRequest("RESTART_APP")
	public void restartApp(BusEvent event) {
		try {
			if (LOG) {
				Logger.d(TAG, "restartApp start");
			}
			BusEventWrapper.sendEventClearData();
			RuntimeStateManager.getInstance().destroy();
			ActivityManager.getInstance().finishAllActivities();
			ActivityManager.getInstance().startLaunchActivity(RalbetorApplication.getInstance());
			if (LOG) {
				Logger.d(TAG, "restartApp finish");
			}
		} catch (Exception e) {
			if (LOG) {
				Logger.e(TAG, "restartApp error: " + e.getMessage());
			}
		}
	}

	/**
	 * Finds the user's country, stores it in RuntimeStateManager and sends it back. With the
	 * "default" flag, or when no phone number is saved, it compares the located code with each
	 * country's short name, ignoring case. Otherwise it takes the first country, in list order,
	 * whose dial code prefixes the saved phone number.
	 */
	@BusEvent.EventTakerRequest("FIND_CURRENT_COUNTRY")
	public void findCurrentCountry(BusEvent event) {
		try {
			String localCode = null;
			boolean onlyDefault = event.bundleInput.getBoolean("default", false);
			if (onlyDefault) {
				localCode = CountriesUtils.getDefaultCodeLocatedIn();
			} else {
				localCode = CountriesUtils.getCountryCodeLocatedIn();
			}
			ArrayList<Country> allCountries = CountriesUtils.getAllCountries();
			if (LOG) {
				Logger.d(TAG, "findCurrentCountry allCountries onlyDefault=" + onlyDefault);
			}
			// When the country list or the located code is null, the method returns without
			// storing or sending anything, so the caller never hears back. The located-code check
			// applies even when matching by phone number.
			if (allCountries == null) {
				return;
			}
			if (localCode == null) {
				return;
			}
			if (LOG) {
				Logger.d(TAG, "findCurrentCountry allCountries size=" + allCountries.size());
			}
			if (LOG) {
				Logger.d(TAG, "findCurrentCountry localCode=" + localCode);
			}
			Country result = null;
			if (onlyDefault || TextUtils.isEmpty(MainPreferences.getUserPhoneNumber())) {
				for (Country country : allCountries) {
					if (country.shortName.equalsIgnoreCase(localCode)) {
						result = country;
						break;
					}
				}
			} else {
				String phone = MainPreferences.getUserPhoneNumber();
				for (Country country : allCountries) {
					if (phone.startsWith(country.dialCode)) {
						result = country;
						break;
					}
				}
			}
			// A null result, when nothing matched, is still stored and sent, so receivers must
			// handle a missing country.
			RuntimeStateManager.getInstance().setCurrentCountry(result);
			Bundle res = new Bundle();
			res.putParcelable("country", result);
			Bus.sendResult(new BusEvent("FIND_CURRENT_COUNTRY", res, -1));
		} catch (Exception e) {
			if (LOG) {
				Logger.e(TAG, "findCurrentCountry Exception: " + e.getMessage());
			}
			BusEventWrapper.sendErrorEvent("FIND_CURRENT_COUNTRY", e);
		}
	}

	/**
	 * Picks the country whose dial code is the longest prefix of the given number. The number and
	 * request_key are echoed back so the caller can pair the reply with its request.
	 */
	@BusEvent.EventTakerRequest("FIND_COUNTRY_FOR_PHONE_NUMBER")
	public void findCountryForPhoneNumber(BusEvent event) {
		try {
			String phoneNumber = event.bundleInput.getString("phone_number");
			int requestKey = event.bundleInput.getInt("request_key");
			if (Settings.LOG) {
				Logger.d(TAG, "findCountryForPhoneNumber phoneNumber=" + phoneNumber + "  requestKey=" + requestKey);
			}
			ArrayList<Country> allCountries = CountriesUtils.getAllCountries();
			Country result = null;
			// Null entries in the list are skipped. A null phone number throws at startsWith and
			// is reported as an error event.
			for (Country country : allCountries) {
				if (country != null) {
					if (phoneNumber.startsWith(country.dialCode)) {
						if (Settings.LOG) {
							Logger.d(TAG, "findCountryForPhoneNumber dialCode=" + country.dialCode);
						}
						// The longest match wins. For the number 12685550000 with dial codes 1 and
						// 1268, both match, and 1268 replaces 1 because 4 characters beat 1. On
						// equal lengths the earlier country stays.
						if (result == null || result.dialCode.length() < country.dialCode.length()) {
							result = country;
						}
					}
				}
			}
			if (Settings.LOG) {
				Logger.d(TAG, "findCountryForPhoneNumber country=" + result);
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable("country", result);
			bundle.putInt("request_key", requestKey);
			bundle.putString("phone_number", phoneNumber);
			Bus.sendResult(new BusEvent("FIND_COUNTRY_FOR_PHONE_NUMBER", bundle, -1));
		} catch (Exception e) {
			if (Settings.LOG) {
				Logger.e(TAG, "findCountryForPhoneNumber error " + e.getMessage());
			}
			BusEventWrapper.sendErrorEvent("FIND_COUNTRY_FOR_PHONE_NUMBER", e);
		}
	}

	/**
	 * Fetches the about data and saves the privacy, terms, feedback and social links in
	 * MainPreferences. Nothing is sent back. A failure before the setters run only logs and leaves
	 * the stored links unchanged.
	 */
	@BusEvent.EventTakerRequest("LOAD_ABOUT_INFORMATION")
	public void loadAboutInformation(BusEvent event) {
		try {
			AboutRequest request = new AboutRequest();
			HttpExecutor executor = new HttpExecutor(request);
			JSONObject json = executor.execToJsonObject();
			if (LOG) {
				Logger.d(TAG, "loadAboutInformation result: " + json);
			}
			AboutParser parser = new AboutParser(json);
			AboutResult result = parser.parse();
			MainPreferences.setPrivacyUrl(result.privacy);
			MainPreferences.setTermsUrl(result.terms);
			MainPreferences.setSendUsFeedbackUrl(result.sendUsFeedBack);
			MainPreferences.setLikeUsOnFacebookUrl(result.likeUsOnFacebook);
			MainPreferences.setFollowOnTwitterUrl(result.followOnTwitter);
			MainPreferences.setGooglePlusUrl(result.googlePlus);
		} catch (Exception e) {
			if (LOG) {
				Logger.e(TAG, "loadAboutInformation error: " + e.getMessage());
			}
		}
	}

	/**
	 * Fetches server settings, stores the offset between the server and device clocks, and starts
	 * the loads that depend on settings.
	 */
	@BusEvent.EventTakerRequest("LOAD_SETTINGS")
	public void loadSettings(BusEvent event) {
		try {
			SettingsRequest request = new SettingsRequest();
			JSONObject jsonObject = new HttpExecutor(request).execToJsonObject();
			if (LOG) {
				Logger.d(TAG, "loadSettings result: " + jsonObject);
			}
			SettingsParser parser = new SettingsParser(jsonObject);
			SettingsResult result = parser.parse();
			if (LOG) {
				Logger.d(TAG, "loadSettings serverTime=" + result.serverTime);
			}
			long ctm = TimeUtils.getCurrentTime();
			// Pushes the difference 10 minutes further from zero before integer division cuts it
			// to whole hours. A server ahead by 1h55m (6,900,000 ms) becomes 7,500,000, giving 2
			// hours. Ahead by 1h45m (6,300,000) becomes 6,900,000, giving 1 hour. Behind by 55 min
			// (-3,300,000) becomes -3,900,000, giving -1, because Java division truncates toward
			// zero.
			long pos = 600000;
			if (result.serverTime < ctm) {
				pos = -600000;
			}
			long diffHours = ((result.serverTime - ctm) + pos) / (3600 * 1000);
			long diffTime = diffHours * (3600 * 1000);
			if (LOG) {
				Logger.d(TAG, "loadSettings diffHours=" + diffHours);
			}
			// Two offsets are kept: the whole-hour value just computed and the exact millisecond
			// difference.
			MainPreferences.setTimeDiffRound(diffTime);
			MainPreferences.setTimeDiffTotal((result.serverTime - ctm));
			MainPreferences.setCallCenterPhone(result.callCenterPhone);
			MainPreferences.setSharingText(result.sharingText);
			// Beacons are loaded again when the server's beacon version differs from the stored
			// one or the loaded flag is false. The flag is reset to false and the new version is
			// stored before the load event is sent.
			if (!result.beaconVersion.equals(MainPreferences.getBeaconVersion())
					|| !FlagsPreferences.getBeaconsLoaded()) {
				FlagsPreferences.setBeaconsLoaded(false);
				MainPreferences.setBeaconVersion(result.beaconVersion);
				BusEventWrapper.sendEventLoadAllBeacons();
			}
			// The settings-loaded flag is set only after every step above succeeds. The
			// reservation, category and location loads then fire after each successful settings
			// fetch.
			FlagsPreferences.setSettingsLoaded(true);
			BusEventWrapper.sendEventLoadAllReservation();
			BusEventWrapper.sendEventLoadCategoriesViator();
			BusEventWrapper.sendEventLoadLocationsViator();
		} catch (Exception e) {
			// Any failure clears the beacons-loaded flag, so the next successful settings load
			// sends the beacon load event again.
			FlagsPreferences.setBeaconsLoaded(false);
			if (LOG) {
				Logger.e(TAG, "loadSettings error: " + e.getMessage());
			}
		}
	}

	@BusEvent.EventTakerRequest("LOAD_BEACONS")
	public void loadBeacons(BusEvent event) {
		try {
			if (LOG) {
				Logger.d(TAG, "loadBeacons break, is disabled");
			}
			return;
		} catch (Exception e) {
			FlagsPreferences.setBeaconsLoaded(false);
			if (LOG) {
				Logger.e(TAG, "loadBeacons error: " + e.getMessage());
			}
		}
	}

	/**
	 * Returns early when the services check fails or the device needs no registration; otherwise
	 * it only logs, so no registration happens here.
	 */
	@BusEvent.EventTakerRequest("CHECK_GCM")
	public void checkGCM(BusEvent event) {
		try {
			if (!GCMUtils.checkServices(RalbetorApplication.getInstance().getApplicationContext())) {
				if (LOG) {
					Logger.e(TAG, "checkGCM can not check services");
				}
				return;
			}
			if (!GCMUtils.needRegister(RalbetorApplication.getInstance())) {
				if (LOG) {
					Logger.d(TAG, "checkGCM device already registered");
				}
				return;
			}
			if (LOG) {
				Logger.d(TAG, "checkGCM GCM disabled");
			}
		} catch (Exception e) {
			if (LOG) {
				Logger.e(TAG, "checkGCM error:" + e.getMessage());
			}
		}
	}

	/**
	 * Sends the card fields from the bundle to the server. The reply text is only logged, so any
	 * call that does not throw is reported as success with an empty bundle.
	 */
	@BusEvent.EventTakerRequest("ADD_CARD")
	public void addCard(BusEvent event) {
		try {
			String number = event.bundleInput.getString("card_number");
			String name = event.bundleInput.getString("card_name");
			String cvc = event.bundleInput.getString("card_cvc");
			String expDate = event.bundleInput.getString("card_exp_date");
			String comment = event.bundleInput.getString("card_comment");
			AddCardRequest request = new AddCardRequest(number, name, expDate, cvc, comment);
			HttpExecutor executor = new HttpExecutor(request);
			String res = executor.execToString();
			if (LOG) {
				Logger.d(TAG, "addCard res:" + res);
			}
			Bus.sendResult(new BusEvent("ADD_CARD", new Bundle(), -1));
		} catch (Exception e) {
			if (LOG) {
				Logger.e(TAG, "addCard error:" + e.getMessage());
			}
			BusEventWrapper.sendErrorEvent("ADD_CARD", e);
		}
	}

	/**
	 * Unlike addCard, success is decided by executor.isSuccess() after the call. A failed status
	 * is sent as an error event carrying a new Exception with no message.
	 */
	@BusEvent.EventTakerRequest("DELETE_CARD")
	public void deleteCard(BusEvent event) {
		try {
			long paymentMethod = event.bundleInput.getLong("payment_id");
			DeleteCardRequest request = new DeleteCardRequest(paymentMethod);
			HttpExecutor executor = new HttpExecutor(request);
			String res = executor.execToString();
			if (LOG) {
				Logger.d(TAG, "deleteCard res:" + res);
			}
			if (executor.isSuccess()) {
				Bus.sendResult(new BusEvent("DELETE_CARD", new Bundle(), -1));
			} else {
				BusEventWrapper.sendErrorEvent("DELETE_CARD", new Exception());
			}
		} catch (Exception e) {
			if (LOG) {
				Logger.e(TAG, "deleteCard error:" + e.getMessage());
			}
			BusEventWrapper.sendErrorEvent("DELETE_CARD", e);
		}
	}

	/**
	 * Parses the card list, caches it in the PaymentMethodsCollection singleton and returns it
	 * under "array". A failure sends the same event name with code -2 and an empty bundle rather
	 * than an error event; -1 goes with the success reply.
	 */
	@BusEvent.EventTakerRequest("GET_CARD_LIST")
	public void getCardList(BusEvent event) {
		try {
			GetCardListRequest request = new GetCardListRequest();
			HttpExecutor executor = new HttpExecutor(request);
			JSONObject object = executor.execToJsonObject();
			if (LOG) {
				Logger.d(TAG, "getCardList res: " + executor.execToString());
			}
			GetCardListParser parser = new GetCardListParser(object);
			GetCardListResult result = parser.parse();
			Bundle bundle = new Bundle();
			// The cache is updated before the reply is sent, so a receiver that reads the
			// collection sees the new list.
			PaymentMethodsCollection.getInstance().setMethods(result.methods);
			bundle.putParcelableArrayList("array", result.methods);
			Bus.sendResult(new BusEvent("GET_CARD_LIST", bundle, -1));
		} catch (Exception e) {
			if (LOG) {
				Logger.e(TAG, "getCardList error: " + e.getMessage());
			}
			Bus.sendResult(new BusEvent("GET_CARD_LIST", new Bundle(), -2));
		}
	}

	/**
	 * Writes the state ID bitmap to its path, and the cardholder bitmap when one is given, then
	 * uploads those files and stores the image URLs from the response.
	 */
	@BusEvent.EventTakerRequest("UPLOAD_ID_SCAN")
	public void uploadIdScan(BusEvent event) {
		try {
			String pathFront = event.bundleInput.getString("state_path");
			String pathFrontCardholder = event.bundleInput.getString("cardholder_path");
			Bitmap bitmapFront = event.bundleInput.getParcelable("state_bitmap");
			Bitmap bitmapFrontCardholder = event.bundleInput.getParcelable("cardholder_bitmap");
			boolean savedFront = BitmapUtils.saveToFile(bitmapFront, pathFront);
			// Starts as true so an absent cardholder image counts as saved and does not block the
			// upload.
			boolean savedFrontCardholder = true;
			if (bitmapFrontCardholder != null) {
				savedFrontCardholder = BitmapUtils.saveToFile(bitmapFrontCardholder, pathFrontCardholder);
			}
			if (LOG) {
				Logger.d(TAG, "uploadIdScan savedFront=" + savedFront + " savedBack="
						+ savedFrontCardholder);
			}
			// If any write fails, a temp-file cleanup event is sent and the reply carries code -2,
			// before any network call.
			if (!savedFront || !savedFrontCardholder) {
				BusEventWrapper.sendEventDeleteTempFiles();
				Bus.sendResult(new BusEvent("UPLOAD_ID_SCAN", new Bundle(), -2));
				return;
			}
			UploadIdScanRequest request = null;
			// Only a reservation_id above zero selects the reservation-bound request. A missing
			// key or 0 uses the no-argument request.
			if (event.bundleInput.containsKey("reservation_id") && event.bundleInput.getLong("reservation_id") > 0) {
				if (LOG) {
					Logger.d(TAG, "uploadIdScan reservationId=" + event.bundleInput.getLong("reservation_id"));
				}
				request = new UploadIdScanRequest(event.bundleInput.getLong("reservation_id"));
			} else {
				if (LOG) {
					Logger.d(TAG, "uploadIdScan reservationId=0");
				}
				request = new UploadIdScanRequest();
			}
			FileUploader uploader = new FileUploader(request);
			uploader.addFileParams("front", pathFront);
			if (bitmapFrontCardholder != null) {
				uploader.addFileParams("front_card_holder", pathFrontCardholder);
			}
			// The send result is only logged. The response is parsed either way, and a response
			// that is not valid JSON throws into the generic catch.
			boolean sent = uploader.send();
			if (LOG) {
				Logger.d(TAG, "uploadIdScan sent: " + sent);
			}
			String resp = uploader.getResponse();
			if (LOG) {
				Logger.d(TAG, "uploadIdScan resp: " + resp);
			}
			JSONObject json = new JSONObject(resp);
			IdScanParser parser = new IdScanParser(json);
			IdScanResult result = parser.parse();
			MainPreferences.setIdScanFrontUrl(result.front);
			MainPreferences.setIdScanFrontCardholderUrl(result.frontCardholderUrl);
			Bus.sendResult(new BusEvent("UPLOAD_ID_SCAN", new Bundle(), -1));
		} catch (CardholderIDRequiredException e) {
			if (LOG) {
				Logger.e(TAG, "uploadIdScan error1: " + e.getMessage());
			}
			BusEventWrapper.sendErrorEvent("UPLOAD_ID_SCAN", e);
		} catch (Exception e) {
			if (LOG) {
				Logger.e(TAG, "uploadIdScan error2: " + e.getMessage());
			}
			BusEventWrapper.sendErrorEvent("UPLOAD_ID_SCAN", e);
		}
	}

	/**
	 * Refreshes the stored ID scan URLs from the server, passing 0 to the request. Nothing is sent
	 * back and errors are only logged.
	 */
	@BusEvent.EventTakerRequest("GET_ID_SCANS")
	public void getIdScans(BusEvent event) {
		try {
			if (LOG) {
				Logger.d(TAG, "getIdScans start");
			}
			GetUserIdScansRequest request = new GetUserIdScansRequest(0);
			HttpExecutor executor = new HttpExecutor(request);
			JSONObject object = executor.execToJsonObject();
			IdScanParser parser = new IdScanParser(object);
			IdScanResult result = parser.parse();
			MainPreferences.setIdScanFrontUrl(result.front);
			MainPreferences.setIdScanFrontCardholderUrl(result.frontCardholderUrl);
			if (LOG) {
				Logger.d(TAG, "getIdScans frontUrl=" + result.front);
			}
			if (LOG) {
				Logger.d(TAG, "getIdScans frontCardholderUrl=" + result.frontCardholderUrl);
			}
		} catch (Exception e) {
			if (LOG) {
				Logger.e(TAG, "getIdScans error " + e.getMessage());
			}
		}
	}

	/**
	 * Deletes two fixed ID scan files in the external storage root plus each path returned by
	 * BitmapUtils.FILE_NAMES_FACTORY.getAll().
	 */
	@BusEvent.EventTakerRequest("DELETE_TEMP_FILES")
	public void deleteTempFiles(BusEvent event) {
		List<String> filesTodelete = new ArrayList<String>();
		filesTodelete.add(android.os.Environment.getExternalStorageDirectory() + "/ralbetor_idscan_f.png");
		filesTodelete.add(android.os.Environment.getExternalStorageDirectory() + "/ralbetor_idscan_b.png");
		filesTodelete.addAll(BitmapUtils.FILE_NAMES_FACTORY.getAll());
		for (String path : filesTodelete) {
			// Each path has its own try block, so one failure does not stop the rest. Missing
			// files are logged and skipped, and the delete result is ignored.
			try {
				File file = new File(path);
				if (file.exists()) {
					if (LOG) {
						Logger.d(TAG, "deleteTempFiles delete " + path);
					}
					file.delete();
				} else {
					if (LOG) {
						Logger.e(TAG, "deleteTempFiles skip delete " + path);
					}
				}
			} catch (Exception e) {
				// do nothing
			}
		}
	}
}
