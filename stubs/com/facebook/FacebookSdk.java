// Stand-in for the Facebook SDK's FacebookSdk (Facebook is a sign-in and sharing service, not
// here). Initialising only records that it was done.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static boolean sInitialized;

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void sdkInitialize(Context context) {
        sInitialized = true;
    }
}
