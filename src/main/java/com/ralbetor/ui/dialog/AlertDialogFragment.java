package com.ralbetor.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.ralbetor.api.exception.BaseRalbetorException;

/**
 * A simple alert with a title, a message and up to three buttons. Texts and listeners are kept in
 * fields and applied when the dialog is built. A button with a null listener just closes the
 * dialog. Not cancelable unless the caller sets it.
 */
public class AlertDialogFragment extends DialogFragment {

    private String mTitle;
    private String mMessage;

    private String mPositiveText;
    private DialogInterface.OnClickListener mPositiveListener;
    private String mNegativeText;
    private DialogInterface.OnClickListener mNegativeListener;
    private String mNeutralText;
    private DialogInterface.OnClickListener mNeutralListener;

    public AlertDialogFragment() {
        // Set here, not in onCreate, so a setCancelable(true) made before show() is kept.
        setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Texts and listeners are not saved, so a dialog restored after re-creation is empty and
        // is closed instead of shown.
        if (savedInstanceState != null && mTitle == null && mMessage == null) {
            dismissAllowingStateLoss();
        }
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * The message, followed by the server detail when the exception carries one.
     */
    public void setErrorMessage(String message, Exception e) {
        String text = message;
        if (e instanceof BaseRalbetorException && !TextUtils.isEmpty(((BaseRalbetorException) e).getErrorMessage())) {
            text += " " + ((BaseRalbetorException) e).getErrorMessage();
        }
        mMessage = text;
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
    }

    public void setNeutralButton(String text, DialogInterface.OnClickListener listener) {
        mNeutralText = text;
        mNeutralListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (!TextUtils.isEmpty(mTitle)) {
            builder.setTitle(mTitle);
        }
        builder.setMessage(mMessage);
        if (mPositiveText != null) {
            builder.setPositiveButton(mPositiveText, mPositiveListener);
        }
        if (mNegativeText != null) {
            builder.setNegativeButton(mNegativeText, mNegativeListener);
        }
        if (mNeutralText != null) {
            builder.setNeutralButton(mNeutralText, mNeutralListener);
        }
        return builder.create();
    }

    /**
     * Often called from bus results, possibly after the state is saved; then nothing is shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
