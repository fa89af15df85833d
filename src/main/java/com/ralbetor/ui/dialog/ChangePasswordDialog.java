/*
 * The dialog's bus subscription spans from show until dismiss, whichever way the window closes.
 * Tapping OK runs the field checks in changePassword; when they pass it sends the request and
 * shows a progress fragment, which onUpdatePassword hides before acting on the result code.
 */
package com.ralbetor.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.R;
import com.ralbetor.utils.bus.BusEventWrapper;

/**
 * Asks for the current and the new password (twice) and sends UPDATE_PASSWORD. The dialog stays
 * open until the result arrives: success closes it with a toast, failure shows an error dialog.
 * It takes bus results only while it is shown.
 */
public class ChangePasswordDialog implements BusResultReceiver {

    private Context mContext;
    private FragmentManager mFragmentManager;
    private AlertDialog mDialog;
    private ProgressDialogFragment mProgressDlg;
    private ItemHolder mItemHolder;

    public ChangePasswordDialog(Context context, FragmentManager fragmentManager) {
        mContext = context;
        mFragmentManager = fragmentManager;
        // Created once and reused for every OK attempt: shown after each send and dismissed by the
        // result handler.
        mProgressDlg = new ProgressDialogFragment();

        // Inflated with a null parent because the AlertDialog supplies the container; the root's
        // layout params are therefore not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_password, null);
        mItemHolder = new ItemHolder(view);

        // The positive button gets its own click listener after show(), so a failed check keeps
        // the dialog open.
        mDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.change_pass_string)
                .setView(view)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // Covers Cancel, back and a successful result alike, so the subscription does not outlive
        // the window.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Bus.unSubscribe(ChangePasswordDialog.this);
            }
        });
    }

    public void show() {
        Bus.subscribe(this);
        mDialog.show();
        // getButton returns the button only once show() has built the dialog, which is why this
        // line must follow it.
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    private void changePassword() {
        String oldPassword = mItemHolder.oldPassword.getText().toString();
        String newPassword = mItemHolder.newPassword.getText().toString();
        String confirmPassword = mItemHolder.confirmPassword.getText().toString();

        // The checks stop at the first failure, so one field shows an error per tap; for example,
        // an empty old password with mismatched new ones marks only the old field.
        if (TextUtils.isEmpty(oldPassword)) {
            mItemHolder.oldPassword.setError(mContext.getString(R.string.field_required));
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            mItemHolder.newPassword.setError(mContext.getString(R.string.field_required));
            return;
        }
        // Also catches an empty confirmation, since newPassword is known to be non-empty here.
        if (!newPassword.equals(confirmPassword)) {
            mItemHolder.confirmPassword.setError(mContext.getString(R.string.passwords_do_not_match));
            return;
        }

        BusEventWrapper.sendEventChangePassword(oldPassword, newPassword);
        mProgressDlg.setMessage(R.string.wait_progress_text).show(mFragmentManager, null);
    }

    @BusEvent.EventTakerResult("UPDATE_PASSWORD")
    public void onUpdatePassword(BusEvent event) {
        mProgressDlg.dismiss();
        if (event.resultCode == Activity.RESULT_OK) {
            Toast.makeText(mContext, R.string.password_changed, Toast.LENGTH_LONG).show();
            // Dismissing triggers the dismiss listener, which unsubscribes this object from the
            // bus.
            mDialog.dismiss();
        } else {
            // The form stays open with its fields intact, so the user can correct them and tap OK
            // again.
            DialogManager.showExceptionErrorDialog(mContext, mFragmentManager, event, R.string.error_can_not_change_password);
        }
    }

    private class ItemHolder {
        private final EditText oldPassword;
        private final EditText newPassword;
        private final EditText confirmPassword;

        private ItemHolder(View view) {
            oldPassword = (EditText) view.findViewById(R.id.old_password);
            newPassword = (EditText) view.findViewById(R.id.new_password);
            confirmPassword = (EditText) view.findViewById(R.id.confirm_password);
        }
    }
}
