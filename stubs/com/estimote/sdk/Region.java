// Stand-in for the Estimote SDK's Region: the set of beacons a scan looks for (an identifier, a
// proximity UUID and an optional major and minor). Plain value holder.
package com.estimote.sdk;

public class Region {

    private final String mIdentifier;
    private final String mProximityUUID;
    private final Integer mMajor;
    private final Integer mMinor;

    public Region(String identifier, String proximityUUID, Integer major, Integer minor) {
        mIdentifier = identifier;
        mProximityUUID = proximityUUID;
        mMajor = major;
        mMinor = minor;
    }

    @Override
    public String toString() {
        return "Region[" + mIdentifier + ", " + mProximityUUID + ", " + mMajor + ", " + mMinor + "]";
    }
}
