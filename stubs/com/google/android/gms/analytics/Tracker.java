// Stand-in for Google Play services' analytics Tracker, a reporting service (not here). send is a
// no-op.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> params) {
    }
}
