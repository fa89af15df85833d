// Stand-in for Google Play services maps' CameraPosition: the point a map is centred on. Plain value.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
