// Stand-in for Google Play services' GoogleApiClient, the connection to the Play services app (not
// here). Only its failure listener type, which the app implements.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
