// Stand-in for the Estimote SDK's BeaconManager: a beacon radio is a device, not here. Plain:
// scanning does nothing, ranging finds no beacons and nothing throws.
package com.estimote.sdk;

import android.os.RemoteException;

import java.util.List;

public class BeaconManager {

    public void setBackgroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
    }

    public void setForegroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
    }

    /**
     * No radio, so ranging starts nothing and no beacon is ever reported.
     */
    public void startRanging(Region region) throws RemoteException {
    }

    public void disconnect() {
    }

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }
}
