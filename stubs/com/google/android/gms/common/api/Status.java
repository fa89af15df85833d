// Stand-in for Google Play services' Status: the outcome of a call, a code (0 is success) and a
// message. Plain value; never has a resolution.
package com.google.android.gms.common.api;

public final class Status {

    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return mStatusCode == 0;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    public boolean hasResolution() {
        return false;
    }
}
