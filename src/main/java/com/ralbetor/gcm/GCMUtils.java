package com.ralbetor.gcm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.utils.DeviceUtils;

/**
 * Checks made before push registration.
 */
public class GCMUtils {

    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    /**
     * Push messages need the Google Play services app on the device.
     */
    public static boolean checkServices(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Registration is needed when no token is stored, the token was got by another app version,
     * or the server has not been told of it.
     */
    public static boolean needRegister(Context context) {
        return TextUtils.isEmpty(MainPreferences.getGcmDeviceToken())
                || !DeviceUtils.getVersion().equals(MainPreferences.getGcmDeviceTokenRegisteredOnVersion())
                || !MainPreferences.getGcmRegisteredOnServer();
    }
}
