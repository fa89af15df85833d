// Stand-in for Fabric, the starter of the Crashlytics and Twitter kits (reporting and sharing
// services, not here). with() starts nothing and never throws.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    public static Fabric with(Context context, Kit... kits) {
        return INSTANCE;
    }
}
