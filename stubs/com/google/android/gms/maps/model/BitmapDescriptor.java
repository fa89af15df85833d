// Stand-in for Google Play services maps' BitmapDescriptor: the image of a marker, here the
// drawable resource id it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
