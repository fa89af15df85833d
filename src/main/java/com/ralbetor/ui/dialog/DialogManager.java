/*
 * Turns exceptions into localized alert dialogs and opens the app's other dialogs from one set of
 * static entry points. Every showExceptionErrorDialog overload resolves string resources, or pulls
 * the exception out of a BusEvent, and then calls the six-argument String version. That version
 * builds the message and picks the neutral button. The two Settings.DEBUG branches add text only
 * in debug builds, so release users may see just the caller's message.
 */
package com.ralbetor.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ralbetor.R;
import com.ralbetor.api.exception.CardholderIDRequiredException;
import com.ralbetor.api.exception.CardholderIdStatusException;
import com.ralbetor.api.exception.EmailAlreadyUsedException;
import com.ralbetor.api.exception.EmailConfirmationRequiredException;
import com.ralbetor.api.exception.ErrorRepeatActionException;
import com.ralbetor.api.exception.InvalidInputDataException;
import com.ralbetor.api.exception.InvalidTokenException;
import com.ralbetor.api.exception.InvalidUserNameOrPassException;
import com.ralbetor.api.exception.MissingParameterException;
import com.ralbetor.api.exception.NoInternetConnectionException;
import com.ralbetor.api.exception.PhoneAlreadyUsedException;
import com.ralbetor.api.exception.SmsSendFailedException;
import com.ralbetor.api.exception.UserNotFoundException;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Reservation;

import java.util.List;

public class DialogManager {

    /**
     * Builds the message as an exception-specific prefix followed by the caller's message after
     * one space. Example: a NoInternetConnectionException with message "Try again" gives the
     * no-internet string, a space, then "Try again". An empty or null title leaves the dialog
     * without a title.
     */
    public static void showExceptionErrorDialog(Context context, FragmentManager fragmentManager, Exception exception, String title, String message, final DialogInterface.OnClickListener retryListener) {
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();

        if (!TextUtils.isEmpty(title)) {
            alertDialogFragment.setTitle(title);
        }

        // Starts empty so that an exception with no mapped text adds nothing, and only the
        // caller's message is shown.
        String messageTmp = "";

        // The chain is checked in order and the first instanceof match wins, so a subclass of two
        // listed types takes the earlier branch.
        if (exception instanceof EmailConfirmationRequiredException) {
            messageTmp += context.getString(R.string.exception_email_is_not_confirmed);
        } else if (exception instanceof InvalidInputDataException) {
            messageTmp += context.getString(R.string.exception_invalid_data);
        } else if (exception instanceof InvalidTokenException) {
            // Invalid-token and missing-parameter errors show their text only when Settings.DEBUG
            // is set; otherwise the prefix stays empty.
            messageTmp += Settings.DEBUG ? context.getString(R.string.exception_debug_invalid_token) : "";
        } else if (exception instanceof MissingParameterException) {
            messageTmp += Settings.DEBUG ? context.getString(R.string.exception_debug_missing_parameter) : "";
        } else if (exception instanceof NoInternetConnectionException) {
            messageTmp += context.getString(R.string.exception_no_internet_connection);
        } else if (exception instanceof InvalidUserNameOrPassException) {
            messageTmp += context.getString(R.string.exception_invalid_username_or_password);
        } else if (exception instanceof EmailAlreadyUsedException) {
            messageTmp += context.getString(R.string.exception_email_already_used);
        } else if (exception instanceof PhoneAlreadyUsedException) {
            messageTmp += context.getString(R.string.exception_phone_already_used);
        } else if (exception instanceof UserNotFoundException) {
            messageTmp += context.getString(R.string.exception_user_not_found);
        } else if (exception instanceof ErrorRepeatActionException) {
            messageTmp += context.getString(R.string.exception_repeat_action);
        } else if (exception instanceof SmsSendFailedException) {
            messageTmp += context.getString(R.string.exception_sending_sms);
        } else if (exception instanceof CardholderIDRequiredException) {
            messageTmp += context.getString(R.string.exception_cardholder_is_required);
        } else if (exception instanceof CardholderIdStatusException) {
            messageTmp += context.getString(R.string.exception_cardholder_id_status);
            // Clearing the caller's message here means the cardholder-status text is shown alone,
            // with no suffix appended below.
            message = "";
        } else {
            // Null or unmapped exceptions add nothing in release builds. In debug builds an
            // unmapped exception adds its simple class name and a period, for example
            // "IOException.".
            messageTmp += Settings.DEBUG && exception != null ? exception.getClass().getSimpleName() + "." : "";
        }

        // The leading space is added even when the prefix is empty, so a message-only dialog text
        // starts with a space.
        messageTmp += !TextUtils.isEmpty(message) ? " " + message : "";

        alertDialogFragment.setMessage(messageTmp);
        // OK has a null listener, so it only closes the dialog.
        alertDialogFragment.setPositiveButton(context.getString(R.string.ok), null);

        // The cardholder-status case takes the neutral slot for a contact button, so any
        // retryListener passed with that exception is ignored.
        if (exception instanceof CardholderIdStatusException){
            alertDialogFragment.setNeutralButton(context.getString(R.string.contact), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Bus.sendResult(new BusEvent("OPEN_ZENDESK_CHAT_FOR_ID_SCAN"));
                }
            });

        } else if (retryListener != null) {
            alertDialogFragment.setNeutralButton(context.getString(R.string.retry), retryListener);
        }


        // A null tag means the fragment cannot be found again by tag later.
        alertDialogFragment.show(fragmentManager, null);
    }

    public static void showExceptionErrorDialog(Context context, FragmentManager fragmentManager, Exception exception, String title, String message) {
        showExceptionErrorDialog(context, fragmentManager, exception, title, message, null);

    }

    /**
     * Both resource ids are resolved here; the two ids must be valid string resources or getString
     * throws.
     */
    public static void showExceptionErrorDialog(Context context, FragmentManager fragmentManager, Exception exception, int title, int message) {
        showExceptionErrorDialog(context, fragmentManager, exception, context.getString(title), context.getString(message));
    }

    /**
     * Supplies the generic error string as the title whenever a retry listener is given with a
     * resource message.
     */
    public static void showExceptionErrorDialog(Context context, FragmentManager fragmentManager, Exception exception, int message, DialogInterface.OnClickListener retryListener) {
        showExceptionErrorDialog(context, fragmentManager, exception, context.getString(R.string.error), context.getString(message), retryListener);
    }

    public static void showExceptionErrorDialog(Context context, FragmentManager fragmentManager, BusEvent result, int message) {
        showExceptionErrorDialog(context, fragmentManager, result, message, null);
    }

    public static void showExceptionErrorDialog(Context context, FragmentManager fragmentManager, BusEvent result, int message, DialogInterface.OnClickListener retryListener) {
        // Reads the exception the sender stored under the "exception" key of bundleOutput. If the
        // key is absent this yields null, and the dialog falls back to the caller's message alone.
        Exception exception = (Exception) result.bundleOutput.getSerializable("exception");
        showExceptionErrorDialog(context, fragmentManager, exception, message, retryListener);
    }

    /**
     * Same as the resource-id version, but takes the message as a ready String.
     */
    public static void showExceptionErrorDialog(Context context, FragmentManager fragmentManager, BusEvent result, String message, DialogInterface.OnClickListener retryListener) {
        Exception exception = (Exception) result.bundleOutput.getSerializable("exception");
        showExceptionErrorDialog(context, fragmentManager, exception, context.getString(R.string.error), message, retryListener);
    }


    public static void showContactHousekeeperDialog(Activity activity, Reservation reservation){
        // Without a reservation, a long toast is shown instead of a dialog.
        if (reservation != null){
            ContactHousekeeperDialog dialog = new ContactHousekeeperDialog(activity, reservation);
            dialog.show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.missing_reservation), Toast.LENGTH_LONG).show();
        }

    }

    public static void showContactHousekeeperDialog(Activity activity, String roomNumber){
        ContactHousekeeperDialog dialog = new ContactHousekeeperDialog(activity, roomNumber);
        dialog.show();
    }

    public static void showChangePasswordDialog(final Context context, final FragmentManager fragmentManager){
        ChangePasswordDialog dialog = new ChangePasswordDialog(context, fragmentManager);
        dialog.show();
    }

    /**
     * Constructing SelectReservationDialog is enough, because its constructor builds and shows the
     * dialog itself.
     */
    public static void showSelectReservationDialog(Context context, List<Reservation> reservations, SelectReservationDialog.SelectListener listener){
        new SelectReservationDialog(context, reservations, listener);
    }

    /**
     * Configures the notify dialog for the request-keys success case before showing it;
     * dismissListener runs when it closes.
     */
    public static void showNotifyRequestKeysSuccess(Context context, DialogInterface.OnDismissListener dismissListener){
        new NotifyDialog(context, dismissListener).forRequestKeys().show();
    }
}
