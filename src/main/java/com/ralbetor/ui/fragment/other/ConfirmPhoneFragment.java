/*
 * Lets the user type a confirmation code sent to a phone number and submits it over the Bus, in
 * one of two modes chosen by the MainPreferences profile-change flag: sign-up confirmation or
 * confirmation of a new number from the profile. Typing a code of four or more characters, or
 * tapping resend, posts an event through BusEventWrapper and shows a progress dialog. The fragment
 * subscribes to the Bus between onStart and onStop. Its annotated result handlers dismiss that
 * dialog and then open the ID scan screen, reset the code field, start a 60-second resend lockout
 * or show an error. The hosting activity must implement Listener, which receives the back tap.
 */
package com.ralbetor.ui.fragment.other;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.R;
import com.ralbetor.api.exception.InvalidCodeException;
import com.ralbetor.config.Settings;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.ui.activity.HomeActivity;
import com.ralbetor.ui.dialog.AlertDialogFragment;
import com.ralbetor.ui.dialog.DialogManager;
import com.ralbetor.ui.dialog.ProgressDialogFragment;
import com.ralbetor.utils.GoogleAnalyticsHelper;
import com.ralbetor.utils.IntentWrapper;
import com.ralbetor.utils.KeyboardUtils;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.bus.BusEventWrapper;

public class ConfirmPhoneFragment extends Fragment implements View.OnClickListener, TextWatcher, BusResultReceiver, View.OnTouchListener {
    private static final String TAG = ConfirmPhoneFragment.class.getSimpleName();
    private ItemHolder mItemHolder;
    private ProgressDialogFragment mProgressDlg;

    /**
     * The hosting activity implements this; onAttach rejects any other activity, so mListener is
     * set before any click can reach onClick.
     */
    public static interface Listener{
        public void onGoBack();
    }

    private Listener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_phone, container, false);
        mItemHolder =  new ItemHolder(view);
        mItemHolder.back.setOnClickListener(this);
        mItemHolder.shadow.setOnTouchListener(this);
        mItemHolder.resend.setOnClickListener(this);
        mItemHolder.code.addTextChangedListener(this);
        // Shows the saved user phone in sign-up mode and the pending new number when the
        // profile-change flag is set, matching the pair of events that sendPinCode and the resend
        // tap choose between.
        String phone = MainPreferences.getUserPhoneNumber();
        if(MainPreferences.isNeedConfirmPhoneFromProfile()){
            phone = MainPreferences.getUserNewPhoneNumber();
        }
        mItemHolder.text.setText(getResources().getString(R.string.confirm_phone_text, phone));
        // One dialog instance is reused for every request, and each result handler dismisses it
        // before acting on the result.
        mProgressDlg = new ProgressDialogFragment();
        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Bus subscription is limited to the started state, matching the unsubscribe in onStop.
        Bus.subscribe(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Clears the profile-change flag when the fragment is destroyed, unless the activity is only
        // being recreated for a configuration change, so the next showing starts in the sign-up mode.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            MainPreferences.setNeedConfirmPhoneFromProfile(false);
        }

    }

    @Override
    public void onStop(){
        super.onStop();
        Bus.unSubscribe(this);
        // Dismisses any showing progress dialog here, since the result handlers that would
        // otherwise dismiss it were just unsubscribed.
        if(mProgressDlg != null && !mProgressDlg.isDetached()){
            mProgressDlg.dismiss();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        if (Settings.LOG) {
            Logger.d(TAG, "onResume");
        }
        // A non-empty token while the profile-change flag is clear sends the user straight to
        // HomeActivity and finishes the host activity, so this screen is skipped in that state.
        if(!TextUtils.isEmpty(MainPreferences.getToken())
                && !MainPreferences.isNeedConfirmPhoneFromProfile()){
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast with a RuntimeException when the host does not implement Listener, so the
        // cast below cannot fail.
        if (!(activity instanceof Listener)) {
            throw new RuntimeException("activity isn't implement Listener interface");
        }
        mListener = (Listener)activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (Settings.LOG) {
            Logger.d(TAG, "onTextChanged length=" + mItemHolder.code.getText().length());
        }

        // Reads the field itself rather than s. It submits as soon as the field holds four
        // characters, and each later change that still leaves four or more submits again. Clearing
        // the field to length 0 submits nothing.
        if (mItemHolder.code.getText().length() >= 4) {
            sendPinCode();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        if (v == mItemHolder.back){
            if(mListener != null){
                mListener.onGoBack();
            }
        } else if(v == mItemHolder.resend){
            GoogleAnalyticsHelper.getInstance().sendConfirmPhoneAction("tap_to_resend");
            // Resend uses the same mode as confirmation: the update event when the profile flag is
            // set, otherwise the sign-up event.
            if(MainPreferences.isNeedConfirmPhoneFromProfile()){
                BusEventWrapper.sendEventResendConfirmPhoneUpdate();
            } else {
                BusEventWrapper.sendEventResendConfirmPhone();
            }
            mProgressDlg.setMessage(R.string.wait_progress_text).show(getActivity().getSupportFragmentManager(), null);
        }
    }

    /**
     * Holds the view references looked up once from the layout inflated in onCreateView.
     */
    private class ItemHolder {
        private final View root;
        private final TextView title;
        private final View back;
        private final View shadow;
        private final TextView text;
        private final EditText code;
        private final TextView resend;

        public ItemHolder(View root) {
            this.root = root;
            title = (TextView) root.findViewById(R.id.title);
            back = root.findViewById(R.id.left_arrow);
            shadow = root.findViewById(R.id.shadow);
            text = (TextView) root.findViewById(R.id.text);
            code = (EditText) root.findViewById(R.id.code);
            resend = (TextView) root.findViewById(R.id.resend_option);
        }
    }

    private void sendPinCode(){
        GoogleAnalyticsHelper.getInstance().sendConfirmPhoneAction("confirm_phone");
        if (Settings.LOG) {
            Logger.d(TAG, "sendPinCode");
        }
        // Sends the field text unchanged, using the update event in profile mode and the sign-up
        // event otherwise; both confirmation results are handled by processConfirmEvent.
        if(MainPreferences.isNeedConfirmPhoneFromProfile()){
            BusEventWrapper.sendEventConfirmPhoneUpdate(mItemHolder.code.getText().toString());
        } else {
            BusEventWrapper.sendEventConfirmPhone(mItemHolder.code.getText().toString());
        }
        mProgressDlg.setMessage(R.string.wait_progress_text).show(getActivity().getSupportFragmentManager(), null);

    }

    /**
     * RESULT_OK opens the ID scan screen with argument 1. A failure whose output bundle holds an
     * InvalidCodeException under "exception" shows a try-again dialog. Any other failure goes to
     * the generic exception dialog with the cannot-confirm message.
     */
    private void processConfirmEvent(BusEvent event){
        mProgressDlg.dismiss();
        if (event.resultCode == Activity.RESULT_OK) {
            IntentWrapper.openIDScan(getActivity(), 1);
        } else if(event.bundleOutput.getSerializable("exception") instanceof InvalidCodeException){
            AlertDialogFragment invalidCodeDlg = new AlertDialogFragment();
            invalidCodeDlg.setTitle(getString(R.string.exception_invalid_code_title));
            invalidCodeDlg.setMessage(getString(R.string.exception_invalid_code_message));
            invalidCodeDlg.setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Emptying the field fires onTextChanged with length 0, below the
                    // four-character threshold, so the user can retype without a request being
                    // sent for the empty field.
                    mItemHolder.code.setText("");
                }
            });
            invalidCodeDlg.show(getFragmentManager(), null);

        } else {
            DialogManager.showExceptionErrorDialog(getActivity(), getActivity().getSupportFragmentManager(), event, R.string.error_can_not_confirm_phone);
        }
    }

    /**
     * Result of the sign-up confirmation request.
     */
    @BusEvent.EventTakerResult("CONFIRM_PHONE")
    public void onConfirmPhone(BusEvent event) {
        processConfirmEvent(event);
    }

    /**
     * Result of the profile new-number confirmation request.
     */
    @BusEvent.EventTakerResult("CONFIRM_PHONE_UPDATE")
    public void onConfirmPhoneUpdate(BusEvent event) {
        processConfirmEvent(event);
    }

    /**
     * On success the resend option shows the just-sent text and its listener is swapped for a
     * no-op, so taps do nothing. After 60000 ms, which is one minute, the runnable restores the
     * resend text and reattaches this fragment as the click listener. On failure the generic
     * exception dialog is shown instead.
     */
    private void processResendEvent(BusEvent event){
        mProgressDlg.dismiss();
        if (event.resultCode == Activity.RESULT_OK) {
            Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_LONG).show();
            mItemHolder.resend.setText(R.string.confirm_phone_just_sent_text);
            mItemHolder.resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // The Handler is bound to the looper of the thread running this result handler, and
            // the delayed runnable runs there.
            Handler resendTimer = new Handler();
            resendTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mItemHolder.resend.setText(R.string.confirm_phone_resend_text);
                    mItemHolder.resend.setOnClickListener(ConfirmPhoneFragment.this);
                }
            }, 60000);
        } else {
            DialogManager.showExceptionErrorDialog(getActivity(), getActivity().getSupportFragmentManager(), event, R.string.error_can_not_resend_pin_code);
        }
    }

    /**
     * Both resend results, sign-up and profile update, share processResendEvent.
     */
    @BusEvent.EventTakerResult("RESEND_CONFIRM_PHONE")
    public void onResendConfirmPhone(BusEvent event) {
        processResendEvent(event);
    }

    @BusEvent.EventTakerResult("RESEND_CONFIRM_PHONE_UPDATE")
    public void onResendConfirmPhoneUpdate(BusEvent event) {
        processResendEvent(event);
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view == mItemHolder.shadow) {
            KeyboardUtils.hideKeyBoard(getActivity());
        }
        return false;
    }

}
