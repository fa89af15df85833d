/*
 * Inflates the landing layout and registers itself as the click listener of four buttons. onClick
 * matches the clicked view against the held buttons and calls one Listener method for it. onAttach
 * rejects any host that is not a Listener, so onClick calls mListener directly. Sign in and sign
 * up send an analytics event before the callback; the two social buttons send none.
 */
package com.ralbetor.ui.fragment.signin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.R;
import com.ralbetor.utils.GoogleAnalyticsHelper;

/**
 * Landing screen of LoginActivity: choose sign in, sign up or a social log-in. Every choice goes
 * to the host through the Listener.
 */
public class LogInFragment extends Fragment implements View.OnClickListener {

    private Listener mListener;
    private ItemHolder mItemHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_log_in, container, false);
        mItemHolder = new ItemHolder(view);
        mItemHolder.signIn.setOnClickListener(this);
        mItemHolder.signUp.setOnClickListener(this);
        mItemHolder.facebook.setOnClickListener(this);
        mItemHolder.google.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Listener)) {
            throw new RuntimeException("activity isn't implement Listener interface");
        }
        // The check above guarantees this cast succeeds; onClick uses the stored host.
        mListener = (Listener) activity;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so a click from any other view passes every branch and
        // does nothing.
        if (v == mItemHolder.signIn) {
            GoogleAnalyticsHelper.getInstance().sendLoginAction(GoogleAnalyticsHelper.Action.SIGN_IN);
            mListener.onSignInClicked();
        } else if (v == mItemHolder.signUp) {
            GoogleAnalyticsHelper.getInstance().sendLoginAction(GoogleAnalyticsHelper.Action.SIGN_UP);
            mListener.onSignUpClicked();
        } else if (v == mItemHolder.facebook) {
            mListener.onLoginViaFacebook();
        } else if (v == mItemHolder.google) {
            mListener.onLoginViaGoogle();
        }
    }

    /**
     * Button references looked up once; onClick compares incoming views against them.
     */
    private class ItemHolder {
        private final View signIn;
        private final View signUp;
        private final View facebook;
        private final View google;

        private ItemHolder(View view) {
            signIn = view.findViewById(R.id.sign_in_button);
            signUp = view.findViewById(R.id.sign_up_button);
            facebook = view.findViewById(R.id.facebook_button);
            google = view.findViewById(R.id.google_button);
        }
    }

    /**
     * Must be implemented by the host activity; onAttach enforces it.
     */
    public interface Listener {
        void onSignInClicked();

        void onSignUpClicked();

        void onLoginViaFacebook();

        void onLoginViaGoogle();
    }
}
