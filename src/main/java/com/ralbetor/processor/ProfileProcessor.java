/*
 * Handles account and profile requests that arrive over the bus. Each handler is tagged with an
 * event name and takes a BusEvent. It reads its inputs from the event bundle or from
 * MainPreferences and makes one server call, through HttpExecutor or, for the avatar,
 * FileUploader. It writes what comes back into MainPreferences and replies with a BusEvent of the
 * same name: -1 after success, -2 after a rejected response, and BusEventWrapper.sendErrorEvent
 * for most thrown exceptions. Preferences carry state between handlers: a temporary token stored
 * by sign-up or a resend is later read by the phone confirmation handlers, and a new phone number
 * stored by updateAccount is read by the phone-update handlers.
 */
package com.ralbetor.processor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusReceiverManaged;
import com.ralbetor.api.FileUploader;
import com.ralbetor.api.HttpExecutor;
import com.ralbetor.api.entities.Profile;
import com.ralbetor.api.exception.IsTokenUsedException;
import com.ralbetor.api.json.GetProfileParser;
import com.ralbetor.api.json.ProfileCommonParser;
import com.ralbetor.api.json.ResendConfirmPhoneParser;
import com.ralbetor.api.json.TokenParser;
import com.ralbetor.api.json.UpdateAccountTokenParser;
import com.ralbetor.api.request.ConfirmPhoneRequest;
import com.ralbetor.api.request.ConfirmPhoneUpdateRequest;
import com.ralbetor.api.request.DeleteProfileRequest;
import com.ralbetor.api.request.ForgotPassword;
import com.ralbetor.api.request.GetProfileRequest;
import com.ralbetor.api.request.ResendConfirmPhoneRequest;
import com.ralbetor.api.request.ResendConfirmPhoneUpdateRequest;
import com.ralbetor.api.request.SignInByServiceRequest;
import com.ralbetor.api.request.SignInRequest;
import com.ralbetor.api.request.SignOutRequest;
import com.ralbetor.api.request.SignUpRequest;
import com.ralbetor.api.request.UpdateAccountDetailsRequest;
import com.ralbetor.api.request.UpdatePassword;
import com.ralbetor.api.request.UploadAvatarRequest;
import com.ralbetor.api.result.GetProfileResult;
import com.ralbetor.api.result.ProfileCommonResult;
import com.ralbetor.api.result.ResendConfirmPhoneResult;
import com.ralbetor.api.result.SignInResult;
import com.ralbetor.api.result.UpdateAccountTokenResult;
import com.ralbetor.config.Settings;
import com.ralbetor.data.preferences.CommonPreferences;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.processor.data.SignInInfo;
import com.ralbetor.processor.data.UserProfileInfo;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.bitmap.BitmapUtils;
import com.ralbetor.utils.bus.BusEventWrapper;

import org.json.JSONObject;

/**
 * Handlers do not return values; the bus subscriber learns the outcome only from the result event
 * each handler sends, and uploadAvatar and signInByService report exceptions as -2 instead of an
 * error event.
 */
public class ProfileProcessor extends HandleProcessor implements BusReceiverManaged {

    private static final String TAG = "ProfileProcessor";
    /**
     * Read once from Settings.LOG; every logging call in the class is gated by this flag (signOut
     * reads Settings.LOG directly), so disabling it also hides the logged server responses.
     */
    private final static boolean LOG = Settings.LOG;

    /**
     * Sends the credentials and parses the body with TokenParser without checking the HTTP status;
     * any exception propagates to signIn, which judges success only by whether a token came back.
     */
    private SignInResult getSignInData(String userName, String password) throws Exception {
        SignInRequest request = new SignInRequest(userName, password);
        JSONObject obj = new HttpExecutor(request).execToJsonObject();
        return new TokenParser(obj).parse();
    }

    /**
     * The null check means a response without a profile leaves whatever profile data is already
     * stored untouched instead of passing null to saveProfile.
     */
    private void saveProfileToPreferences(Profile profile) {
        if (profile != null) {
            MainPreferences.saveProfile(profile);
        }
    }

    @BusEvent.EventTakerRequest("SIGN_IN")
    public void signIn(final BusEvent event) {
        try {

            // Expects a SignInInfo parcel under "sign_in_info"; if it is absent, the field access
            // throws inside the try and ends as a SIGN_IN error event.
            final SignInInfo signInInfo = event.bundleInput.getParcelable("sign_in_info");
            final String email = signInInfo.email;
            final String password = signInInfo.password;
            final SignInResult signInResult = this.getSignInData(email, password);
            Bundle bundle = new Bundle();

            // An empty or null token is treated as a rejection: -2 is sent before anything is
            // written, so previously stored token and credentials stay as they were.
            if (TextUtils.isEmpty(signInResult.token)) {
                if (LOG) Logger.e(TAG, "register Exception: token NULL or EMPTY");
                BusEvent evtResult = new BusEvent("SIGN_IN", bundle, -2);
                Bus.sendResult(evtResult);
                return;
            }

            // Token, email and password are stored only once a token has arrived, and the profile
            // only when the response carries one.
            MainPreferences.setToken(signInResult.token);
            MainPreferences.setEmail(email);
            MainPreferences.setPassword(password);
            saveProfileToPreferences(signInResult.profile);

            BusEvent evtResult = new BusEvent("SIGN_IN", bundle, -1);
            Bus.sendResult(evtResult);
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "register Exception: " + e.getMessage());
            BusEventWrapper.sendErrorEvent("SIGN_IN", e);
        }
    }

    @BusEvent.EventTakerRequest("CONFIRM_PHONE")
    public void confirmPhone(final BusEvent event) {

        try {
            final String pinCode = event.bundleInput.getString("pin_code");
            // The pin is paired with the temporary token last stored by signUp, resendConfirmPhone
            // or updateAccount, so a resend before confirming changes which token goes out with
            // the pin.
            final ConfirmPhoneRequest request = new ConfirmPhoneRequest(MainPreferences.getTempToken(), pinCode);
            final HttpExecutor httpExecutor = new HttpExecutor(request);
            final JSONObject jsonObject = httpExecutor.execToJsonObject();
            if (LOG) Logger.d(TAG, "confirmPhone resp: " + jsonObject);
            // The body is parsed before the status is checked, so an unparseable body throws and
            // takes the generic error path even when the status was a failure.
            final ProfileCommonResult result = new ProfileCommonParser(jsonObject).parse();

            if (httpExecutor.isSuccess()) {
                // On success the confirmed profile and the token from this response are stored,
                // and a settings load is requested before the CONFIRM_PHONE result goes out.
                MainPreferences.saveProfile(result.profile);
                MainPreferences.setToken(result.token);
                BusEventWrapper.sendEventLoadSettings();
                Bundle bundle = new Bundle();
                BusEvent evtResult = new BusEvent("CONFIRM_PHONE", bundle, -1);
                Bus.sendResult(evtResult);
            } else {
                BusEvent evtResult = new BusEvent("CONFIRM_PHONE", new Bundle(), -2);
                Bus.sendResult(evtResult);
            }
        } catch (IsTokenUsedException ituex) {
            if (LOG) Logger.e(TAG, "confirmPhone error: " + ituex.getMessage());
            final Bundle bundle = new Bundle();
            BusEvent evtResult = new BusEvent("CONFIRM_PHONE", bundle, -2);
            Bus.sendResult(evtResult);
        } catch (Exception ex) {
            if (LOG) Logger.e(TAG, "confirmPhone error: " + ex.getMessage());
            BusEventWrapper.sendErrorEvent("CONFIRM_PHONE", ex);
        }
    }

    @BusEvent.EventTakerRequest("CONFIRM_PHONE_UPDATE")
    public void confirmPhoneUpdate(final BusEvent event) {

        try {
            final String pinCode = event.bundleInput.getString("pin_code");
            final ConfirmPhoneUpdateRequest request = new ConfirmPhoneUpdateRequest(MainPreferences.getTempToken(), pinCode);
            final HttpExecutor httpExecutor = new HttpExecutor(request);
            // Only the status is used here; the string body is read just for logging.
            final String stringObject = httpExecutor.execToString();
            if (LOG) Logger.d(TAG, "confirmPhoneUpdate resp: " + stringObject);

            if (httpExecutor.isSuccess()) {
                // Clears the pending-confirmation flag, promotes the number that updateAccount set
                // aside to the current phone number, then asks for a profile reload.
                MainPreferences.setNeedConfirmPhoneFromProfile(false);
                MainPreferences.setUserPhoneNumber(MainPreferences.getUserNewPhoneNumber());
                BusEventWrapper.sendEventGetProfile();
                Bundle bundle = new Bundle();

                BusEvent evtResult = new BusEvent("CONFIRM_PHONE_UPDATE", bundle, -1);
                Bus.sendResult(evtResult);
            } else {
                Bundle bundle = new Bundle();
                BusEvent evtResult = new BusEvent("CONFIRM_PHONE_UPDATE", bundle, -2);
                Bus.sendResult(evtResult);
            }
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "confirmPhoneUpdate error: " + e.getMessage());
            BusEventWrapper.sendErrorEvent("CONFIRM_PHONE_UPDATE", e);
        }
    }

    @BusEvent.EventTakerRequest("RESEND_CONFIRM_PHONE")
    public void resendConfirmPhone(final BusEvent event) {

        try {
            // The resend is keyed by the stored user id rather than by anything in the event
            // bundle.
            final long userId = MainPreferences.getUserId();
            final ResendConfirmPhoneRequest request = new ResendConfirmPhoneRequest(userId);
            final HttpExecutor httpExecutor = new HttpExecutor(request);
            final JSONObject jsonObject = httpExecutor.execToJsonObject();
            if (LOG) Logger.d(TAG, "resendConfirmPhone resp: " + jsonObject);
            final ResendConfirmPhoneResult result = new ResendConfirmPhoneParser(jsonObject).parse();

            // On failure the old temporary token is kept; on success it is replaced, so a later
            // confirmPhone sends the newest token.
            if (!httpExecutor.isSuccess()) {
                Bundle bundle = new Bundle();
                BusEvent evtResult = new BusEvent("RESEND_CONFIRM_PHONE", bundle, -2);
                Bus.sendResult(evtResult);
                return;
            }
            MainPreferences.setTempToken(result.token);

            Bundle bundle = new Bundle();
            BusEvent evtResult = new BusEvent("RESEND_CONFIRM_PHONE", bundle, -1);
            Bus.sendResult(evtResult);

        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "resendConfirmPhone error: " + e.getMessage());
            BusEventWrapper.sendErrorEvent("RESEND_CONFIRM_PHONE", e);
        }
    }

    @BusEvent.EventTakerRequest("RESEND_CONFIRM_PHONE_UPDATE")
    public void resendConfirmPhoneUpdate(final BusEvent event) {

        try {
            // Uses the number that updateAccount saved as awaiting confirmation, not the current
            // phone number.
            final String newPhone = MainPreferences.getUserNewPhoneNumber();
            final ResendConfirmPhoneUpdateRequest request = new ResendConfirmPhoneUpdateRequest(newPhone);
            final HttpExecutor httpExecutor = new HttpExecutor(request);
            final JSONObject jsonObject = httpExecutor.execToJsonObject();
            if (LOG) Logger.d(TAG, "resendConfirmPhoneUpdate resp: " + jsonObject);
            final ResendConfirmPhoneResult result = new ResendConfirmPhoneParser(jsonObject).parse();

            if (httpExecutor.isSuccess()) {
                // The fresh temporary token replaces the one from updateAccount, and
                // confirmPhoneUpdate reads it next.
                MainPreferences.setTempToken(result.token);
                BusEvent evtResult = new BusEvent("RESEND_CONFIRM_PHONE_UPDATE", new Bundle(), -1);
                Bus.sendResult(evtResult);
            } else {
                BusEvent evtResult = new BusEvent("RESEND_CONFIRM_PHONE_UPDATE", new Bundle(), -2);
                Bus.sendResult(evtResult);
            }
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "resendConfirmPhoneUpdate error: " + e.getMessage());
            BusEventWrapper.sendErrorEvent("RESEND_CONFIRM_PHONE_UPDATE", e);
        }
    }

    @BusEvent.EventTakerRequest("SIGN_UP")
    public void signUp(final BusEvent event) {

        // The device id from CommonPreferences is sent along with the sign-up details.
        final String devId = CommonPreferences.getDeviceUuid();

        final UserProfileInfo userProfileInfo = event.bundleInput.getParcelable("sign_up_info");
        final String email = userProfileInfo.email;
        final String password = userProfileInfo.password;
        final String firstName = userProfileInfo.firstName;
        final String lastName = userProfileInfo.lastName;
        final String phoneNumber = userProfileInfo.phoneNumber;

        try {
            final SignUpRequest request = new SignUpRequest(devId, firstName, lastName, email, password, phoneNumber);
            final HttpExecutor httpExecutor = new HttpExecutor(request);
            final JSONObject jsonObject = httpExecutor.execToJsonObject();
            final ProfileCommonResult commonResult = new ProfileCommonParser(jsonObject).parse();

            // On success the token is stored only as the temporary token, which confirmPhone later
            // reads; setToken is not called on this path. Email and password are kept for later
            // use by updatePassword and signOut.
            if (httpExecutor.isSuccess()) {
                MainPreferences.saveProfile(commonResult.profile);
                MainPreferences.setTempToken(commonResult.token);
                MainPreferences.setEmail(email);
                MainPreferences.setPassword(password);
                Bundle bundle = new Bundle();
                BusEvent evtResult = new BusEvent("SIGN_UP", bundle, -1);
                Bus.sendResult(evtResult);
            } else {
                BusEvent evtResult = new BusEvent("SIGN_UP", new Bundle(), -2);
                Bus.sendResult(evtResult);
            }
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "register Exception: " + e.getMessage());
            BusEventWrapper.sendErrorEvent("SIGN_UP", e);
        }
    }

    @BusEvent.EventTakerRequest("UPDATE_PASSWORD")
    public void updatePassword(final BusEvent event) {

        // The email comes from preferences while both passwords come from the bundle keys
        // "password" and "new_password".
        final String email = MainPreferences.getEmail();
        final String password = event.bundleInput.getString("password");
        final String newPassword = event.bundleInput.getString("new_password");

        try {
            final UpdatePassword request = new UpdatePassword(email, password, newPassword);
            final HttpExecutor httpExecutor = new HttpExecutor(request);

            final String stringObject = httpExecutor.execToString();
            if (LOG) Logger.d(TAG, "changePassword resp: " + stringObject);

            // The stored password is replaced only after the server accepts the change, so a
            // rejection keeps the old one.
            if (httpExecutor.isSuccess()) {
                MainPreferences.setPassword(newPassword);
                final BusEvent evtResult = new BusEvent("UPDATE_PASSWORD", new Bundle(), -1);
                Bus.sendResult(evtResult);
            } else {
                final BusEvent evtResult = new BusEvent("UPDATE_PASSWORD", new Bundle(), -2);
                Bus.sendResult(evtResult);
            }
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "changePassword Exception: " + e.getMessage());
            BusEventWrapper.sendErrorEvent("UPDATE_PASSWORD", e);
        }
    }

    @BusEvent.EventTakerRequest("FORGOT_PASSWORD")
    public void forgotPassword(final BusEvent event) {

        // Neither outcome touches preferences; only the status of the request decides between -1
        // and -2.
        final String email = event.bundleInput.getString("email");

        try {
            final ForgotPassword request = new ForgotPassword(email);
            final HttpExecutor httpExecutor = new HttpExecutor(request);

            final String stringObject = httpExecutor.execToString();
            if (LOG) Logger.d(TAG, "forgotPassword resp:" + stringObject);

            if (httpExecutor.isSuccess()) {
                Bundle bundle = new Bundle();
                BusEvent evtResult = new BusEvent("FORGOT_PASSWORD", bundle, -1);
                Bus.sendResult(evtResult);
            } else {
                Bundle bundle = new Bundle();
                BusEvent evtResult = new BusEvent("FORGOT_PASSWORD", bundle, -2);
                Bus.sendResult(evtResult);
            }
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "forgotPassword Exception: " + e.getMessage());
            BusEventWrapper.sendErrorEvent("FORGOT_PASSWORD", e);
        }
    }

    @BusEvent.EventTakerRequest("UPDATE_ACCOUNT")
    public void updateAccount(final BusEvent evt) {
        final UserProfileInfo userProfileInfo = evt.bundleInput.getParcelable("user_profile_info");
        final String firstName = userProfileInfo.firstName;
        final String lastName = userProfileInfo.lastName;
        final String phoneNumber = userProfileInfo.phoneNumber;
        final String altEmail = userProfileInfo.altEmail;

        try {
            // The request is built once and executed exactly once in either branch below; the
            // branches differ only in how the response is read and what is stored.
            final UpdateAccountDetailsRequest request = new UpdateAccountDetailsRequest(firstName, lastName, phoneNumber, altEmail);
            final HttpExecutor httpExecutor = new HttpExecutor(request);

            // Compares the stored phone with the submitted one. Stored "111" and submitted "111"
            // takes the string path and later a profile reload. Submitted "222" instead parses a
            // token, sets the confirmation flag, stores the temporary token and keeps "222" aside
            // as the new number, while the current number stays "111" until confirmPhoneUpdate
            // succeeds.
            final boolean isPhoneChanged = !(MainPreferences.getUserPhoneNumber().equals(phoneNumber));
            if (isPhoneChanged) {
                final JSONObject jsonObject = httpExecutor.execToJsonObject();
                final UpdateAccountTokenResult result = new UpdateAccountTokenParser(jsonObject).parse();
                MainPreferences.setNeedConfirmPhoneFromProfile(true);
                MainPreferences.setTempToken(result.token);
                MainPreferences.setUserNewPhoneNumber(phoneNumber);
            } else {
                final String stringObject = httpExecutor.execToString();
                if (LOG) Logger.d(TAG, "updateAccount: " + stringObject);
            }

            Bundle bundle = new Bundle();

            // Names and the alternative email are written locally in both branches once the call
            // has returned without throwing; isSuccess is not consulted in this handler.
            MainPreferences.setUserFirstName(firstName);
            MainPreferences.setUserSecondName(lastName);
            if (LOG) Logger.d(TAG, "updateAccount changedPhoneNumber=" + isPhoneChanged);

            MainPreferences.setAlternativeEmail(altEmail);

            // The profile is reloaded here only when the phone is unchanged; with a changed phone
            // the reload is sent by confirmPhoneUpdate after the pin is accepted.
            if (!isPhoneChanged) {
                BusEventWrapper.sendEventGetProfile();
            }

            // Both branches report -1, so the caller has to read the confirmation flag from
            // preferences to know a pin is now expected.
            BusEvent evtResult = new BusEvent("UPDATE_ACCOUNT", bundle, -1);
            Bus.sendResult(evtResult);
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "updateAccount Exception: " + e.getMessage());
            BusEventWrapper.sendErrorEvent("UPDATE_ACCOUNT", e);
        }
    }

    @BusEvent.EventTakerRequest("SIGN_OUT")
    public void signOut(final BusEvent evt) {
        final String email = MainPreferences.getEmail();

        try {
            final SignOutRequest request = new SignOutRequest(email);
            final HttpExecutor httpExecutor = new HttpExecutor(request);
            // The sign-out response is only logged, and the clear-data event is sent whenever the
            // call returns without throwing; a thrown exception leaves local data in place and
            // sends an error event.
            final String stringObject = httpExecutor.execToString();
            if (Settings.LOG) Logger.d(TAG, "signOut obj: " + stringObject);
            BusEventWrapper.sendEventClearData();
            Bundle bundle = new Bundle();
            BusEvent src_evt_out = new BusEvent("SIGN_OUT", bundle, -1);
            Bus.sendResult(src_evt_out);
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "sign out Exception: " + e.getMessage());
            BusEventWrapper.sendErrorEvent("SIGN_OUT", e);
        }
    }

    @BusEvent.EventTakerRequest("DELETE_ACCOUNT")
    public void deleteAccount(final BusEvent evt) {
        try {
            final DeleteProfileRequest request = new DeleteProfileRequest();
            // The response body is discarded, and local data is cleared directly through
            // clearPreferences rather than through the clear-data event that signOut uses.
            new HttpExecutor(request).execToString();
            MainPreferences.clearPreferences();
            BusEvent evt_out = new BusEvent("DELETE_ACCOUNT", new Bundle(), -1);
            Bus.sendResult(evt_out);
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "delete profile Exception: " + e.getMessage());
            BusEventWrapper.sendErrorEvent("DELETE_ACCOUNT", e);
        }
    }

    @BusEvent.EventTakerRequest("GET_PROFILE")
    public void getProfile(final BusEvent evt) {
        try {
            final GetProfileRequest request = new GetProfileRequest();
            final HttpExecutor httpExecutor = new HttpExecutor(request);
            final JSONObject jsonObject = httpExecutor.execToJsonObject();
            // The profile is parsed before the response is logged, so a parse failure throws
            // before the body is written to the log.
            final GetProfileResult result = new GetProfileParser(jsonObject).parse();
            if (LOG) Logger.d(TAG, "getProfile response: " + jsonObject);

            // The outcome depends on whether a profile was parsed, not on the HTTP status; -2
            // leaves the stored profile unchanged.
            if (result.profile == null) {
                BusEvent evtResult = new BusEvent("GET_PROFILE", new Bundle(), -2);
                Bus.sendResult(evtResult);
            } else {
                MainPreferences.saveProfile(result.profile);
                BusEvent evtResult = new BusEvent("GET_PROFILE", new Bundle(), -1);
                Bus.sendResult(evtResult);
            }
        } catch (Exception e) {
            if (LOG) Logger.e(TAG, "getProfile Exception: " + e.getMessage());
            BusEventWrapper.sendErrorEvent("GET_PROFILE", e);
        }
    }

    @BusEvent.EventTakerRequest("UPLOAD_AVATA")
    public void uploadAvatar(final BusEvent event) {

        try {
            // A missing "file_path" gives null, and the contains call below then throws, which
            // ends in the catch with a -2 result.
            final String filePath = event.bundleInput.getString("file_path");
            if (LOG) Logger.d(TAG, "uploadAvatar filePath: " + filePath);

            //Если был выбрал путь /android_asset/ то он не меняется
            if (!filePath.contains("android_asset")) {
                // For paths outside android_asset, the image is decoded as ARGB_8888, rotated by
                // BitmapUtils according to the file, scaled with the argument 520 and saved back
                // over the same path, so the upload below sends the processed file.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                bitmap = BitmapUtils.rotateAndGetBitmapFromCamera(bitmap, filePath);
                bitmap = BitmapUtils.scaleBitmap(bitmap, 520);
                BitmapUtils.saveToFile(bitmap, filePath);
            }

            final UploadAvatarRequest request = new UploadAvatarRequest();
            final FileUploader uploader = new FileUploader(request);
            uploader.addFileParams("avatar", filePath);
            // The send result is only logged; the response is parsed either way, and a null or
            // non-JSON response makes the JSONObject constructor throw into the catch.
            final boolean sendResult = uploader.send();
            if (LOG) Logger.d(TAG, "uploadAvatar sent: " + sendResult);
            final String stringResult = uploader.getResponse();
            if (LOG) Logger.d(TAG, "uploadAvatar resp: " + stringResult);
            final JSONObject jsonObject = new JSONObject(stringResult);
            // optString yields an empty string rather than null when "avatar" is missing, and that
            // value is stored as the avatar path as is.
            final String avatarUrl = jsonObject.optString("avatar");
            if (LOG) Logger.d(TAG, "uploadAvatar avatar: " + avatarUrl);

            MainPreferences.setAvatarPath(avatarUrl);

            // The profile reload and temp-file deletion are requested only after the new avatar
            // path is stored.
            BusEventWrapper.sendEventGetProfile();
            BusEventWrapper.sendEventDeleteTempFiles();

            BusEvent evtResult = new BusEvent("UPLOAD_AVATA", new Bundle(), -1);
            Bus.sendResult(evtResult);

        } catch (Exception e) {
            // Every failure here, including decoding, rotating, scaling or saving the image, is
            // reported as -2 rather than through sendErrorEvent.
            if (LOG) Logger.e(TAG, "uploadAvatar error: " + e.getMessage());
            BusEvent evtResult = new BusEvent("UPLOAD_AVATA", new Bundle(), -2);
            Bus.sendResult(evtResult);
        }
    }

    @BusEvent.EventTakerRequest("SIGN_IN_BY_SERVICE")
    public void signInByService(final BusEvent event) {

        try {
            // All four values come from the bundle as strings and are passed unchanged to
            // SignInByServiceRequest.
            final String serviceId = event.bundleInput.getString("service_id");
            final String serviceType = event.bundleInput.getString("service_type");
            final String firstName = event.bundleInput.getString("first_name");
            final String lastName = event.bundleInput.getString("last_name");
            if (LOG)
                Logger.d(TAG, "signInByService serviceId=[" + serviceId + "] serviceType=[" + serviceType + "] firstName=[" + firstName + "] lastName=[" + lastName + "]");

            final SignInByServiceRequest request = new SignInByServiceRequest(serviceId, serviceType, firstName, lastName);
            final HttpExecutor httpExecutor = new HttpExecutor(request);
            final JSONObject jsonObject = httpExecutor.execToJsonObject();
            if (LOG) Logger.d(TAG, "signInByService result: " + jsonObject);
            final SignInResult result = new TokenParser(jsonObject).parse();

            // Same token rule as signIn: an empty or null token sends -2 before anything is
            // stored.
            if (TextUtils.isEmpty(result.token)) {
                if (LOG) Logger.e(TAG, "signInByService error: token NULL or EMPTY");
                BusEvent evtResult = new BusEvent("SIGN_IN_BY_SERVICE", new Bundle(), -2);
                Bus.sendResult(evtResult);
                return;
            }

            // Unlike signIn, no email or password is stored here; only the token and, when
            // present, the profile.
            MainPreferences.setToken(result.token);
            saveProfileToPreferences(result.profile);

            BusEvent evtResult = new BusEvent("SIGN_IN_BY_SERVICE", new Bundle(), -1);
            Bus.sendResult(evtResult);

        } catch (Exception e) {
            // Exceptions are logged at debug level and reported as -2, so subscribers cannot tell
            // a thrown error from a missing token.
            if (LOG) Logger.d(TAG, "signInByService error: " + e.getMessage());
            BusEvent evtResult = new BusEvent("SIGN_IN_BY_SERVICE", new Bundle(), -2);
            Bus.sendResult(evtResult);
        }
    }

    @Override
    public int getHandlerType() {
        return 3;
    }

}
