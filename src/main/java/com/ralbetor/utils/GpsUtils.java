/*
 * Returns a recent last-known device location after checking that fine-location permission is
 * granted. getLastLocation first calls checkPermission, which also asks the activity to request
 * the permission when it is missing. It then prefers the GPS fix and falls back to the network
 * fix, and accepts either one only when it is at most one hour old.
 */
package com.ralbetor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ralbetor.RalbetorApplication;

public class GpsUtils {
    /**
     * Returns null in three cases: the permission is missing, neither provider has a fix, or the
     * only usable fix is older than one hour. The answer to a permission request comes back later
     * through the activity under requestCode.
     */
    public static Location getLastLocation(Activity activity, int requestCode) {
        if (!checkPermission(activity, requestCode))
            return null;
        LocationManager locationManager = (LocationManager) RalbetorApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        long allowableDelay = TimeUtils.getTimeOneHourMilliseconds() * 1;
        // A GPS fix older than the limit falls through to the network provider, and the network
        // fix must meet the same one-hour limit on its own.
        if (gpsLocation != null && TimeUtils.getCurrentTime() - gpsLocation.getTime() <= allowableDelay) {
            return gpsLocation;
        }

        Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (networkLocation == null)
            return null;
        if (TimeUtils.getCurrentTime() - networkLocation.getTime() <= allowableDelay) {
            return networkLocation;
        }
        return null;
    }

    /**
     * Returns true only when ACCESS_FINE_LOCATION is granted. Otherwise it starts a permission
     * request when an activity is given and returns false, so the caller has to call again after
     * the request completes.
     */
    public static boolean checkPermission(Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(RalbetorApplication.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (activity != null) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        requestCode);
            }
            return false;
        }
        return true;
    }
}
