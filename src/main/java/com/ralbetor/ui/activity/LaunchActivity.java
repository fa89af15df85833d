/*
 * Entry screen that picks where the app starts, based on the stored tokens. It may start
 * Crashlytics and shows the launch layout. It then opens phone confirmation when only a temporary
 * token exists, HomeActivity when a token exists, or LoginActivity otherwise, finishing itself on
 * the last two paths. Notification extras are forwarded to HomeActivity and reported to analytics.
 */
package com.ralbetor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.ralbetor.R;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.utils.GoogleAnalyticsHelper;
import com.ralbetor.utils.IntentWrapper;
import com.ralbetor.utils.Logger;

import io.fabric.sdk.android.Fabric;

public class LaunchActivity extends Activity {
    private static final String TAG = LaunchActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Done first, before the layout is set and any routing happens.
        if (canEnableCrashlytics()) {
            Fabric.with(this, new Crashlytics());
        }

        setContentView(R.layout.activity_launch);

        // Checked before the token branch below, which would otherwise send this case to
        // LoginActivity; this path returns without calling finish().
        if (TextUtils.isEmpty(MainPreferences.getToken()) && !TextUtils.isEmpty(MainPreferences.getTempToken())) {
            IntentWrapper.openConfirmPhone(this, true);
            return;
        }

        Intent intent;
        if (!TextUtils.isEmpty(MainPreferences.getToken())) {
            intent = new Intent(this, HomeActivity.class);
            Intent i = getIntent();
            // Runs only when the notifiation extra is present; the reservation and offer extras
            // are copied even when null, and analytics gets one event, preferring reservation over
            // offer, or none if both are null.
            if (i != null && i.hasExtra("notifiation")) {
                if (Settings.LOG) {
                    Logger.d(TAG, "processIntent intent=" + i);
                }
                intent.putExtra("notifiation", i.getIntExtra("notifiation", -2000));
                Reservation res = i.getParcelableExtra("reservation");
                intent.putExtra("reservation", res);
                Offer offer = i.getParcelableExtra("offer");
                intent.putExtra("offer", offer);

                if (res != null) {
                    GoogleAnalyticsHelper.getInstance().sendMainAction("open_from_reservation_notification");
                } else if (offer != null) {
                    GoogleAnalyticsHelper.getInstance().sendMainAction("open_from_offer_notification");
                }
            }
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        // The Home and Login paths both end here, and finish() drops this screen so back does not
        // return to it.
        startActivity(intent);
        finish();
    }

    /**
     * Method for enabling Crashlytics
     *
     * @return true if Crashlytics enable
     */
    private boolean canEnableCrashlytics() {
        // Condition for enabling Crashlytics
        if (Settings.ENABLE_CRASHLYTICS) {
            if (Settings.LOG){
                Logger.d(TAG, "enabled Crashlytics");
            }
            return true;
        } else {
            // Crashlytics stays disabled for app version 1.3.1
            try {
                // With the settings flag off, the result depends on the installed version name:
                // any name other than exactly 1.3.1 enables reporting, e.g. 1.3.2 returns true,
                // while 1.3.1 falls through to false.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;
                if (!version.equals("1.3.1")) {
                    if (Settings.LOG){
                        Logger.d(TAG, "enabled Crashlytics");
                    }
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, the method falls through and reporting stays
                // disabled.
                if (Settings.LOG){
                    Logger.e(TAG, " NameNotFoundException when we get version of app " + e.getMessage());
                }
                e.printStackTrace();
            }
        }

        if (Settings.LOG){
            Logger.d(TAG, "disabled Crashlytics");
        }
        return false;
    }

    /**
     * A new intent is only logged here; it is not routed the way onCreate routes the launching
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Settings.LOG) {
            Logger.d(TAG, "onNewIntent " + intent);
        }
    }
}
