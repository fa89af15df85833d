// Stand-in for Google Play services maps' Projection: gives the area the map shows, worked out
// from the camera's centre and zoom (a square of 180 / 2^zoom degrees around the centre).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {

    private final VisibleRegion mVisibleRegion;

    Projection(LatLng center, float zoom) {
        double half = 90 / Math.pow(2, zoom);
        mVisibleRegion = new VisibleRegion(new LatLngBounds(
                new LatLng(center.latitude - half, center.longitude - half),
                new LatLng(center.latitude + half, center.longitude + half)));
    }

    public VisibleRegion getVisibleRegion() {
        return mVisibleRegion;
    }
}
