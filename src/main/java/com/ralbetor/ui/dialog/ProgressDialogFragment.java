/*
 * Wraps a ProgressDialog in a non-cancelable DialogFragment whose title and message can be set
 * before or after the dialog exists. They are applied every time the dialog is shown. The
 * mIsAttached flag makes repeated show calls no-ops until onDismiss clears it. That makes it safe
 * to call show again on a fragment that is still up. State-loss errors from show and dismiss are
 * absorbed rather than thrown.
 */
package com.ralbetor.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ralbetor.RalbetorApplication;

public class ProgressDialogFragment extends DialogFragment {
    public static final String FRAGMENT_TAG = "ProgressDialogFragment";

    private ProgressDialog mDialog;

    private String mTitle;
    private String mMessage;

    private DialogInterface.OnDismissListener mDismissListener;
    private DialogInterface.OnCancelListener mCancelListener;
    /**
     * True from a successful show until onDismiss; it blocks a second show of the same instance.
     */
    private boolean mIsAttached = false;

    public static ProgressDialogFragment getInstance() {
        return getInstance(null);
    }

    public static ProgressDialogFragment getInstance(Bundle args) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();

        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the fragment non-cancelable, so back presses and outside touches do not close it.
        setCancelable(false);
    }

    public ProgressDialogFragment setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ProgressDialogFragment setTitle(int titleStringRes) {
        mTitle = RalbetorApplication.getContext().getString(titleStringRes);
        return this;
    }

    public ProgressDialogFragment setMessage(String message) {
        mMessage = message;
        return this;
    }

    public ProgressDialogFragment setMessage(int messageStringRes) {
        mMessage = RalbetorApplication.getContext().getString(messageStringRes);
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = new ProgressDialog(getActivity());
        mDialog.setCancelable(false);
        mDialog.setOnDismissListener(mDismissListener);
        mDialog.setOnCancelListener(mCancelListener);
        // Title and message are applied on each show, so setTitle, setMessage or reset calls made
        // before a show take effect then.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onPrepareDialog();
            }
        });

        return mDialog;
    }

    /**
     * Protected so subclasses can customise the dialog just before it appears.
     */
    protected void onPrepareDialog() {
        mDialog.setTitle(mTitle);
        mDialog.setMessage(mMessage);
    }

    /**
     * Clears the text; the next show then displays an empty title and message.
     */
    public void reset() {
        mTitle = null;
        mMessage = null;
    }

    /**
     * Stored and invoked from onDismiss, whether or not the dialog already exists.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    /**
     * Also pushes the listener to the live dialog if it already exists; setOnDismissListener does
     * not.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        mCancelListener = cancelListener;

        if (mDialog != null) {
            mDialog.setOnCancelListener(mCancelListener);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Returns silently if already attached. An IllegalStateException from the fragment
        // manager, such as one after state is saved, is swallowed, and the flag stays false.
        if (mIsAttached) {
            return;
        }

        try {
            super.show(manager, tag);
            mIsAttached = true;
        } catch (IllegalStateException e) {
            mIsAttached = false;
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns 0 both when skipped and when the transaction throws; otherwise returns the
        // commit id from super.show.
        if (mIsAttached) {
            return 0;
        }

        try {
            // The flag is set before super.show here, unlike the FragmentManager variant, and is
            // reset if show throws.
            mIsAttached = true;
            return super.show(transaction, tag);
        } catch (IllegalStateException e) {
            mIsAttached = false;
            return 0;
        }
    }

    /**
     * If another dialog is visible, this waits for it to close. Its own dismiss handling still
     * runs first.
     */
    public void showAfterDismiss(final FragmentManager manager, final String tag, final DialogFragment dialogFragment) {
        // Replaces the other dialog's dismiss listener and forwards the event to that fragment's
        // own onDismiss. If the other fragment is null or not visible, this shows at once.
        if (dialogFragment != null && dialogFragment.isVisible()) {
            dialogFragment.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialogFragment.onDismiss(dialogInterface);
                    show(manager, tag);
                }
            });

        } else {
            show(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        try {
            // Skips dismissal when the fragment has no FragmentManager. It uses the
            // state-loss-tolerant variant and prints any exception instead of throwing.
            if (getFragmentManager() != null) {
                super.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the flag lets the same instance be shown again later.
        mIsAttached = false;

        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Forwards cancel events to the stored listener after the base handling.
        super.onCancel(dialog);

        if (mCancelListener != null) {
            mCancelListener.onCancel(dialog);
        }
    }
}
