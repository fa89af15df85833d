/*
 * Receives the SDK callback that its service is ready, and starts ranging on the region defined in
 * EstimoteBeaconManager. From then on, results reach BeaconRangingListener.
 */
package com.ralbetor.beacon;

import static com.ralbetor.beacon.EstimoteBeaconManager.RALBETOR_BEACONS_REGION;
import static com.ralbetor.beacon.EstimoteBeaconManager.LOG;
import static com.ralbetor.beacon.EstimoteBeaconManager.TAG;

import android.os.RemoteException;

import com.estimote.sdk.BeaconManager;
import com.ralbetor.utils.Logger;

class ServiceReadyListener implements BeaconManager.ServiceReadyCallback {

    final EstimoteBeaconManager manager;

    ServiceReadyListener(final EstimoteBeaconManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceReady() {
        try {
            if (LOG) Logger.d(TAG, "start connection...");
            manager.mBeaconManager.startRanging(RALBETOR_BEACONS_REGION);

        } catch (RemoteException e) {
            // The exception is only logged. Ranging stays off until this callback runs again.
            if (LOG) Logger.d(TAG, "Cannot start ranging " + e);
        }
    }

}
