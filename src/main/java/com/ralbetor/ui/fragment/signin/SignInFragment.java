/*
 * Checks the two fields, then sends a SIGN_IN request on the bus and shows a progress dialog. The
 * reply comes to onSignIn, which closes the dialog and either calls the host or shows an error.
 * The reset path works the same way: an input dialog, prefilled from the e-mail field, sends the
 * FORGOT_PASSWORD event, and onForgotPassword shows a confirmation or an error. Both result
 * handlers share the one progress dialog made in onCreateView. onStop also closes that dialog,
 * because no handler is registered afterwards to close it.
 */
package com.ralbetor.ui.fragment.signin;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.R;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.processor.data.SignInInfo;
import com.ralbetor.ui.dialog.AlertDialogFragment;
import com.ralbetor.ui.dialog.DialogManager;
import com.ralbetor.ui.dialog.InputTextDialog;
import com.ralbetor.ui.dialog.ProgressDialogFragment;
import com.ralbetor.utils.GoogleAnalyticsHelper;
import com.ralbetor.utils.KeyboardUtils;
import com.ralbetor.utils.bus.BusEventParams;
import com.ralbetor.utils.bus.BusEventWrapper;
import com.ralbetor.utils.bus.BusProtocol;

/**
 * E-mail and password form. Sends SIGN_IN and, on success, goes to the main screen; also asks for
 * a password reset (FORGOT_PASSWORD). Takes bus results only between onStart and onStop.
 */
public class SignInFragment extends Fragment implements View.OnClickListener, BusResultReceiver {

    /**
     * Host from onAttach; the click and result handlers call it without checks.
     */
    private Listener mListener;
    private ItemHolder mItemHolder;
    /**
     * One progress dialog reused for both requests; the matching result handler dismisses it, or
     * onStop does.
     */
    private ProgressDialogFragment mProgressDlg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        mItemHolder = new ItemHolder(view);
        // Prefills the e-mail with the value kept in MainPreferences.
        mItemHolder.email.setText(MainPreferences.getEmail());
        mItemHolder.signIn.setOnClickListener(this);
        mItemHolder.forgotPassword.setOnClickListener(this);
        mItemHolder.createAccount.setOnClickListener(this);
        mProgressDlg = new ProgressDialogFragment();
        return view;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Listener)) {
            throw new RuntimeException("activity isn't implement Listener interface");
        }
        mListener = (Listener) activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers the annotated result methods below with the bus.
        Bus.subscribe(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Bus.unSubscribe(this);
        // Dismissing here keeps the dialog from staying on screen after the result handlers stop
        // receiving.
        if (mProgressDlg != null && !mProgressDlg.isDetached()) {
            mProgressDlg.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mItemHolder.signIn) {
            signIn();
        } else if (v == mItemHolder.forgotPassword) {
            showForgotPasswordDialog();
        } else if (v == mItemHolder.createAccount) {
            mListener.goToSignUp();
        }
    }

    private void signIn() {
        // The e-mail is trimmed but the password is taken as typed, so a password of only spaces
        // passes the empty check.
        String email = mItemHolder.email.getText().toString().trim();
        String password = mItemHolder.password.getText().toString();
        // Checks stop at the first empty field and mark only that one; with both fields empty,
        // only the e-mail shows the error.
        if (TextUtils.isEmpty(email)) {
            mItemHolder.email.setError(getString(R.string.field_required));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mItemHolder.password.setError(getString(R.string.field_required));
            return;
        }
        GoogleAnalyticsHelper.getInstance().sendSignInAction(GoogleAnalyticsHelper.Action.SIGN_IN);
        // The keyboard is hidden before the progress dialog covers the form.
        KeyboardUtils.hideKeyBoard(getActivity());
        // The credentials travel under SIGN_IN_INFO; the reply is handled by onSignIn.
        Bus.sendRequest(BusProtocol.SIGN_IN, BusEventParams.SIGN_IN_INFO, new SignInInfo(email, password));
        // The dialog is shown after the request is sent and stays until onSignIn or onStop
        // dismisses it.
        mProgressDlg.setMessage(R.string.sign_in_progress_text).show(getActivity().getSupportFragmentManager(), null);
    }

    private void showForgotPasswordDialog() {
        // The dialog starts with the e-mail field's text, untrimmed, and uses the e-mail input
        // type.
        final InputTextDialog dialog = new InputTextDialog(getActivity(), getString(R.string.forgot_password),
                getString(R.string.forgot_password_message), mItemHolder.email.getText().toString(), InputTextDialog.TextInputType.EMAIL);
        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Trimmed, so an address of only spaces counts as empty.
                String email = dialog.getText().trim();
                // An empty address sends nothing.
                if (!TextUtils.isEmpty(email)) {
                    GoogleAnalyticsHelper.getInstance().sendSignInAction(GoogleAnalyticsHelper.Action.FORGOT_PASSWORD);
                    BusEventWrapper.sendEventForgotPassword(email);
                    // Shown only when a request was really sent, so onForgotPassword has a dialog
                    // to close.
                    mProgressDlg.setMessage(R.string.wait_progress_text).show(getActivity().getSupportFragmentManager(), null);
                }
            }
        });
        // A null listener means Cancel only closes the dialog.
        dialog.setNegativeButtonButton(getString(R.string.cancel), null);
        dialog.show();
    }

    @BusEvent.EventTakerResult("SIGN_IN")
    public void onSignIn(BusEvent event) {
        // Dismissed before branching, so it closes on success and failure alike.
        mProgressDlg.dismiss();
        // Any result code other than RESULT_OK counts as failure and is shown through
        // DialogManager with the sign-in error text.
        if (event.resultCode == Activity.RESULT_OK) {
            mListener.goToMainScreen();
        } else {
            DialogManager.showExceptionErrorDialog(getActivity(), getActivity().getSupportFragmentManager(), event, R.string.error_can_not_sign_in);
        }
    }

    @BusEvent.EventTakerResult("FORGOT_PASSWORD")
    public void onForgotPassword(BusEvent event) {
        mProgressDlg.dismiss();
        if (event.resultCode == Activity.RESULT_OK) {
            // On success, a plain alert whose single OK button has no listener tells the user the
            // reset was sent.
            AlertDialogFragment alert = new AlertDialogFragment();
            alert.setTitle(getString(R.string.forgot_password));
            alert.setMessage(getString(R.string.forgot_password_sent));
            alert.setPositiveButton(getString(R.string.ok), null);
            alert.show(getActivity().getSupportFragmentManager(), null);
        } else {
            DialogManager.showExceptionErrorDialog(getActivity(), getActivity().getSupportFragmentManager(), event, R.string.error_can_not_restore_password);
        }
    }

    /**
     * Form views looked up once; onClick compares clicked views against the three buttons.
     */
    private class ItemHolder {
        private final EditText email;
        private final EditText password;
        private final View signIn;
        private final View forgotPassword;
        private final View createAccount;

        private ItemHolder(View view) {
            email = (EditText) view.findViewById(R.id.email);
            password = (EditText) view.findViewById(R.id.password);
            signIn = view.findViewById(R.id.sign_in_button);
            forgotPassword = view.findViewById(R.id.forgot_password);
            createAccount = view.findViewById(R.id.create_account);
        }
    }

    /**
     * Must be implemented by the host activity; onAttach enforces it.
     */
    public interface Listener {
        void goToSignUp();

        void goToMainScreen();
    }
}
