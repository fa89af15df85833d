/*
 * Reports whether the device has an active network that is connected, using the application
 * context when none is passed.
 */
package com.ralbetor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralbetor.RalbetorApplication;

public class NetworkUtils {

    public static boolean isHasConnection() {
        return isHasConnection(RalbetorApplication.getInstance());
    }

    public static boolean isHasConnection(Context context) {
        boolean hasConnection = false;

        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // A null active network means no connectivity at all. A network that exists but is still
        // connecting also counts as offline.
        if (netInfo != null && netInfo.isConnected()) {
            hasConnection = true;
        }
        return hasConnection;
    }
}
