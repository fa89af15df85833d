package com.ralbetor.ui.dialog;

import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;

import com.ralbetor.RalbetorApplication;

/**
 * Error dialogs for callers that have a FragmentManager but no Context at hand. Strings are
 * resolved through the application context.
 */
public class DialogBuilder {

    public static void showErrorDialog(FragmentManager fragmentManager, @StringRes int message, Exception e) {
        showErrorDialog(fragmentManager, message, e, null);
    }

    /**
     * A non-null retry listener adds a retry button. Nothing is shown without a FragmentManager,
     * e.g. when the calling fragment is already detached.
     */
    public static void showErrorDialog(FragmentManager fragmentManager, @StringRes int message, Exception e, DialogInterface.OnClickListener retryListener) {
        if (fragmentManager == null) {
            return;
        }
        DialogManager.showExceptionErrorDialog(RalbetorApplication.getContext(), fragmentManager, e, message, retryListener);
    }
}
