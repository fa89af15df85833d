// Stand-in for Google Play services' GoogleCloudMessaging, a push service (not here). Plain: only
// the instance the app asks for.
package com.google.android.gms.gcm;

import android.content.Context;

public class GoogleCloudMessaging {

    private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

    public static GoogleCloudMessaging getInstance(Context context) {
        return INSTANCE;
    }
}
