/*
 * Shows an about screen. It inflates the layout, caches its views in an ItemHolder, sends the
 * toolbar back button to the host's goToMainScreen, and routes taps on the privacy, terms,
 * feedback and social views to one onClick. Each tap logs an analytics action and then opens a URL
 * from MainPreferences, or the store page for feedback. The version label is filled two seconds
 * after the view is built, from the package versionName trimmed to at most three parts. The host
 * activity must implement Listener, which onAttach checks, because the back button calls it.
 */
package com.ralbetor.ui.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.config.Settings;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.utils.GoogleAnalyticsHelper;
import com.ralbetor.utils.IntentWrapper;
import com.ralbetor.utils.Logger;

public class AboutFragment extends BaseToolbarFragment implements View.OnClickListener  {
    private static final String TAG = AboutFragment.class.getSimpleName();
    /**
     * The host is set in onAttach, and the toolbar back handler calls it.
     */
    private Listener mListener;
    private ItemHolder mItemHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about, container, false);
        mItemHolder = new ItemHolder(v);

        // This overrides the base default, which would finish the activity, so back returns to the
        // main screen through the host.
        handleToolbar(mItemHolder.toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.goToMainScreen();
            }
        });

        mItemHolder.privacy.setOnClickListener(this);
        mItemHolder.terms.setOnClickListener(this);
        mItemHolder.sendUsFeedback.setOnClickListener(this);
        mItemHolder.facebook.setOnClickListener(this);
        mItemHolder.twitter.setOnClickListener(this);
        mItemHolder.google.setOnClickListener(this);

        // The version text is set on the main thread two seconds later. Until then this class does
        // not touch the label.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setVersion();
            }
        },2000);

        return v;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Settings.LOG) Logger.d(TAG, "onAttach");

        // Failing at attach time means mListener is set before onCreateView wires the back button
        // that uses it.
        if (activity instanceof Listener) {
            this.mListener = (Listener) activity;
        } else {
            throw new RuntimeException("activity isn't implement Listener interface");
        }
    }

    private String getVersion() {
        String version = "";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            String[] outVersions = version.split("\\.");
            if (outVersions != null && outVersions.length > 3) {
                version = "";
                // The i != 3 bound stops after the third part, so the fourth and any later parts
                // are always dropped.
                for(int i = 0; i < outVersions.length && i != 3; i++) {
                    if(i < 2){
                        boolean addPoint = true;
                        if(i == 1) { // если третья часть версии равна 0, точку после второй части не ставим
                            if("0".equals(outVersions[2])){
                                addPoint = false;
                            }
                        }
                        if(addPoint) {
                            version += outVersions[i] + ".";
                        } else {
                            version += outVersions[i];
                        }
                    } else {
                        // The third part is appended only when it is not 0, which matches the dot
                        // left off after the second part.
                        if(!"0".equals(outVersions[i])){
                            version += outVersions[i];
                        }
                    }
                }
                return version;
            }
        } catch (Exception e) {
            if (Settings.LOG) Logger.e(TAG, " NameNotFoundException when we get version of app " + e.getMessage());
            return "";
        }

        return version;
    }

    private void setVersion() {
        String version = getVersion();
        // Produces "Version: " followed by the result, or just "Version: " when the lookup failed.
        mItemHolder.version.setText("Version: " + version);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the cached holder fields, and a view not listed
        // here is ignored.
        if (v == mItemHolder.privacy) {
            GoogleAnalyticsHelper.getInstance().sendAboutAction("privacy");
            openUrl(MainPreferences.getPrivacyUrl());
        } else if (v == mItemHolder.terms) {
            GoogleAnalyticsHelper.getInstance().sendAboutAction("terms");
            openUrl(MainPreferences.getTermsUrl());
        } else if (v == mItemHolder.sendUsFeedback) {
            GoogleAnalyticsHelper.getInstance().sendAboutAction("send_us_feedback");
            GoogleAnalyticsHelper.getInstance().sendMainAction("install_august_smart_lock");
            // Feedback opens the store details page for the com.ralbetor package through a market:
            // URI, with NEW_TASK added so it starts in its own task.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.ralbetor"));
            startActivity(intent);
        } else if (v == mItemHolder.facebook) {
            GoogleAnalyticsHelper.getInstance().sendAboutAction("link_us_on_facebook");
            openUrl(MainPreferences.getLikeUsOnFacebookUrl());
        } else if (v == mItemHolder.twitter) {
            GoogleAnalyticsHelper.getInstance().sendAboutAction("follow_us_on_twitter");
            openUrl(MainPreferences.getFollowOnTwitterUrl());
        } else if (v == mItemHolder.google) {
            GoogleAnalyticsHelper.getInstance().sendAboutAction("google_plus");
            openUrl(MainPreferences.getGooglePlusUrl());
        }
    }

    private void openUrl(String url) {
        IntentWrapper.openUrl(getActivity(), url);
    }

    private class ItemHolder {

        public final View root;
        public final TextView version;
        public final View terms;
        public final View privacy;
        public final View sendUsFeedback;
        public final ImageView facebook;
        public final ImageView twitter;
        public final ImageView google;
        public final Toolbar toolbar;


        public ItemHolder(View root) {
            this.root = root;
            this.version = (TextView) root.findViewById(R.id.version);
            this.privacy = root.findViewById(R.id.privacy);
            this.terms = root.findViewById(R.id.terms);
            this.sendUsFeedback = root.findViewById(R.id.send_us_feedback);
            this.facebook = (ImageView) root.findViewById(R.id.facebook);
            this.twitter = (ImageView) root.findViewById(R.id.twitter);
            this.google = (ImageView) root.findViewById(R.id.google);
            this.toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        }

    }

    /**
     * This is the contract the host activity must implement, and the toolbar back button invokes
     * goToMainScreen.
     */
    public interface Listener {
        void goToMainScreen();
    }

}
