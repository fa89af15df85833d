/*
 * Holds the values a settings response returns: a beacon version string, the server time as a
 * long, a call-center phone number and sharing text.
 */
package com.ralbetor.api.result;

public class SettingsResult {
    public final String beaconVersion;
    public final long serverTime;
    public final String callCenterPhone;
    public final String sharingText;

    public SettingsResult(String beaconVersion, long serverTime, String callCenterPhone, String sharingText) {
        this.beaconVersion = beaconVersion;
        this.serverTime = serverTime;
        this.callCenterPhone = callCenterPhone;
        this.sharingText = sharingText;
    }
}
