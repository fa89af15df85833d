// Stand-in for Google Play services maps' MapsInitializer: the Play services app that renders maps
// is not here, so there is nothing to initialise. Returns 0, success.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public static int initialize(Context context) {
        return 0;
    }
}
