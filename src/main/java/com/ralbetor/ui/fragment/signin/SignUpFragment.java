/*
 * Checks five text fields, builds a UserProfileInfo and sends it as a SIGN_UP request, keeping the
 * progress dialog up until onSignUp runs. mCountry changes only through updateCountry, which gets
 * its country either from the FIND_CURRENT_COUNTRY reply requested in onStart or from the host
 * after the country picker returns. The picker is started on the activity, so this fragment never
 * sees its result directly. onAttach requires the host to be a Listener, and the click and result
 * handlers use it without checks.
 */
package com.ralbetor.ui.fragment.signin;

import android.app.Activity;
import android.content.Intent;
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
import com.ralbetor.data.model.entity.Country;
import com.ralbetor.processor.data.UserProfileInfo;
import com.ralbetor.ui.activity.CountryListActivity;
import com.ralbetor.ui.dialog.DialogManager;
import com.ralbetor.ui.dialog.ProgressDialogFragment;
import com.ralbetor.ui.widget.ChooseCountryView;
import com.ralbetor.utils.ExtraParams;
import com.ralbetor.utils.GoogleAnalyticsHelper;
import com.ralbetor.utils.KeyboardUtils;
import com.ralbetor.utils.bus.BusEventParams;
import com.ralbetor.utils.bus.BusEventWrapper;
import com.ralbetor.utils.bus.BusProtocol;

/**
 * Registration form. Sends SIGN_UP; on success the phone is confirmed next. The phone number is
 * the chosen country's dial code followed by the typed number. Takes bus results only between
 * onStart and onStop.
 */
public class SignUpFragment extends Fragment implements View.OnClickListener, BusResultReceiver {

    private Listener mListener;
    private ItemHolder mItemHolder;
    private ProgressDialogFragment mProgressDlg;
    /**
     * Chosen country, null until a pick or the device lookup arrives; it supplies the dial code
     * and decides whether onStart asks for the current country.
     */
    private Country mCountry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        mItemHolder = new ItemHolder(view);
        mItemHolder.signUp.setOnClickListener(this);
        mItemHolder.haveAccount.setOnClickListener(this);
        mItemHolder.selectCountry.setOnClickListener(this);
        // Puts the widget in its no-country state before any country is known.
        mItemHolder.selectCountry.updateCountry(null);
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
        Bus.subscribe(this);
        // The country of the device is the default until the user picks one.
        if (mCountry == null) {
            // Sent on each start while no country is set, so a lookup that failed is tried again
            // the next time the fragment starts.
            BusEventWrapper.sendEventFindCurrentCountry();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Bus.unSubscribe(this);
        if (mProgressDlg != null && !mProgressDlg.isDetached()) {
            mProgressDlg.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mItemHolder.signUp) {
            signUp();
        } else if (v == mItemHolder.haveAccount) {
            mListener.goToSignInScreen();
        } else if (v == mItemHolder.selectCountry) {
            // LoginActivity hands the chosen country back through updateCountry.
            Intent intent = new Intent(getActivity(), CountryListActivity.class);
            // Started on the activity, so the result reaches the activity's onActivityResult and
            // not this fragment.
            getActivity().startActivityForResult(intent, ExtraParams.SELECT_COUNTRY_CODE);
        }
    }

    private void signUp() {
        // Fields are checked in this order; the first one that is empty after trimming gets the
        // error and the focus, which ends the check. A password of only spaces is rejected here,
        // although the password is later sent untrimmed.
        EditText[] required = {mItemHolder.firstName, mItemHolder.lastName, mItemHolder.email, mItemHolder.password, mItemHolder.phone};
        for (EditText field : required) {
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                field.setError(getString(R.string.field_required));
                field.requestFocus();
                return;
            }
        }
        GoogleAnalyticsHelper.getInstance().sendSignUpAction(GoogleAnalyticsHelper.Action.SIGN_UP);
        KeyboardUtils.hideKeyBoard(getActivity());

        // If dialCode were "+44" and the field held " 7700 ", the phone sent would be "+447700";
        // with no country only the typed digits go, and nothing is put between code and number.
        String phone = (mCountry == null ? "" : mCountry.dialCode) + mItemHolder.phone.getText().toString().trim();
        // Passes e-mail, first name, last name, the untrimmed password, the built phone and an
        // empty last string, in that order.
        UserProfileInfo info = new UserProfileInfo(mItemHolder.email.getText().toString().trim(),
                mItemHolder.firstName.getText().toString().trim(), mItemHolder.lastName.getText().toString().trim(),
                mItemHolder.password.getText().toString(), phone, "");
        Bus.sendRequest(BusProtocol.SIGN_UP, BusEventParams.SIGN_UP_INFO, info);
        // The dialog stays up until onSignUp or onStop dismisses it.
        mProgressDlg.setMessage(R.string.wait_progress_text).show(getActivity().getSupportFragmentManager(), null);
    }

    public void updateCountry(Country country) {
        mCountry = country;
        // Also refreshes the widget, and a null country resets it; mItemHolder is used without a
        // check, so onCreateView must have run.
        mItemHolder.selectCountry.updateCountry(country);
    }

    @BusEvent.EventTakerResult("FIND_CURRENT_COUNTRY")
    public void onFindCurrentCountry(BusEvent event) {
        // A country the user already picked is kept.
        if (event.resultCode == Activity.RESULT_OK && mCountry == null) {
            // Read from the event's output bundle under "country"; if that is null, mCountry stays
            // null and the next onStart asks again.
            updateCountry((Country) event.bundleOutput.getParcelable("country"));
        }
    }

    @BusEvent.EventTakerResult("SIGN_UP")
    public void onSignUp(BusEvent event) {
        // Dismissed before branching, so it closes on success and failure alike.
        mProgressDlg.dismiss();
        // Any code other than RESULT_OK counts as failure and is shown with the sign-up error
        // text.
        if (event.resultCode == Activity.RESULT_OK) {
            mListener.goToConfirmCodeScreen();
        } else {
            DialogManager.showExceptionErrorDialog(getActivity(), getActivity().getSupportFragmentManager(), event, R.string.error_can_not_sign_up);
        }
    }

    /**
     * Form views looked up once; onClick compares clicked views against signUp, haveAccount and
     * selectCountry.
     */
    private class ItemHolder {
        private final EditText firstName;
        private final EditText lastName;
        private final EditText email;
        private final EditText password;
        private final ChooseCountryView selectCountry;
        private final EditText phone;
        private final View signUp;
        private final View haveAccount;

        private ItemHolder(View view) {
            firstName = (EditText) view.findViewById(R.id.first_name);
            lastName = (EditText) view.findViewById(R.id.last_name);
            email = (EditText) view.findViewById(R.id.email);
            password = (EditText) view.findViewById(R.id.password);
            selectCountry = (ChooseCountryView) view.findViewById(R.id.select_country);
            phone = (EditText) view.findViewById(R.id.phone);
            signUp = view.findViewById(R.id.sign_up_button);
            haveAccount = view.findViewById(R.id.have_account);
        }
    }

    /**
     * Must be implemented by the host activity; onAttach enforces it.
     */
    public interface Listener {
        void goToSignInScreen();

        void goToConfirmCodeScreen();
    }
}
