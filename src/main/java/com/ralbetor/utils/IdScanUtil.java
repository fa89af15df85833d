/*
 * Decides from stored preferences and the cached payment methods whether the user still needs an
 * ID scan, and shows a dialog that leads the user to upload one. isNeedCardholderIDScan asks for a
 * separate cardholder scan when no cardholder scan URL is stored and none of the saved cards has a
 * name containing both the user's first and last names. isHasIdScans is true only when a front
 * scan URL is stored and no cardholder scan is outstanding.
 */
package com.ralbetor.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.ralbetor.R;
import com.ralbetor.api.entities.PaymentMethod;
import com.ralbetor.config.Settings;
import com.ralbetor.data.collection.PaymentMethodsCollection;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.ui.dialog.AlertDialogFragment;

public class IdScanUtil {
    static final String TAG = IdScanUtil.class.getSimpleName();

    /**
     * Both checks read the current preferences and the payment methods collection on every call.
     * For example, a stored front scan together with only non-matching cards still returns false.
     */
    public static boolean isHasIdScans() {
        return !TextUtils.isEmpty(MainPreferences.getIdScanFrontUrl()) && !isNeedCardholderIDScan();
    }

    /**
     * A stored cardholder scan URL, a null method list and an empty method list each mean that no
     * cardholder scan is needed.
     */
    public static boolean isNeedCardholderIDScan() {
        if (!TextUtils.isEmpty(MainPreferences.getIdScanFrontCardholderUrl())) {
            return false;
        } else {
            if (PaymentMethodsCollection.getInstance().getMethods() == null) {
                return false;
            }

            if (PaymentMethodsCollection.getInstance().getMethods().size() == 0) {
                return false;
            } else {
                String userFirstName = MainPreferences.getUserFirstName();
                String userLastName = MainPreferences.getUserLastName();

                boolean found = false;

                for (PaymentMethod pm : PaymentMethodsCollection.getInstance().getMethods()) {
                    if (Settings.LOG)
                        Logger.d(TAG, "isNeedCardholderIDScan comparing userFirstName=[" + userFirstName + "] userLastName=[" + userLastName + "] with pm.cardName=[" + pm.cardName + "]");

                    // The match is a case-insensitive substring test on the card name with no word
                    // boundaries. For example, first name "jo" and last name "son" both match the
                    // card name "JOHNSON".
                    if (pm.cardName.toLowerCase().contains(userFirstName.toLowerCase())
                            && pm.cardName.toLowerCase().contains(userLastName.toLowerCase())
                            ) {
                        // The loop keeps going after a match, and one matching card is enough to
                        // skip the cardholder scan.
                        found = true;
                    }
                }
                if (Settings.LOG)
                    Logger.d(TAG, "isNeedCardholderIDScan found=[" + found + "]");

                return !found;
            }
        }
    }

    /**
     * The positive button opens the ID scan screen for the given reservation, and the negative
     * button only closes the dialog. The fragment is shown without a tag.
     */
    public static void showAlertDialog(final Activity activity, FragmentManager fragmentManager, final long reservationId) {
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        alertDialogFragment.setTitle(activity.getString(R.string.id_scan_check_in_out_title));
        alertDialogFragment.setMessage(activity.getString(R.string.id_scan_check_in_out_message));
        alertDialogFragment.setPositiveButton(activity.getString(R.string.id_scan_check_in_out_upload), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntentWrapper.openIDScan(activity, 3, reservationId);
            }
        });
        alertDialogFragment.setNegativeButton(activity.getString(R.string.cancel), null);

        alertDialogFragment.show(fragmentManager, null);
    }
}
