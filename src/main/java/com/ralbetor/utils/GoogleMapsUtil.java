/*
 * Places markers on a GoogleMap, positions its camera, and computes great-circle distances. Each
 * show method returns early when the map is null, adds a marker and, when asked, moves the camera
 * to the point at zoom 15. moveCameraToPoint and the delayed branch of showDefaultLocation then
 * wait on a Handler, read the visible region and re-centre the camera so the point sits in the
 * upper part of the screen. The haveLocation overloads treat a point with both coordinates equal
 * to 0 as having no location.
 */
package com.ralbetor.utils;

import android.os.Handler;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralbetor.R;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.database.table.Reservation;

import java.text.DecimalFormat;

public class GoogleMapsUtil {
    private static final String TAG = GoogleMapsUtil.class.getSimpleName();

    /**
     * Fallback camera target that showDefaultLocation uses.
     */
    private static final double DEFAULT_LATITUDE = 29.956042;
    private static final double DEFAULT_LONGITUDE = -90.072129;

    /**
     * Jumps to the point at zoom 15 and then runs a 100 ms animation to the same zoom level. This
     * method never does the delayed re-centring.
     */
    public static void showPoint(GoogleMap map, double latitude, double longitude, String title) {
        if (Settings.LOG) Logger.d(TAG, "showPoint latitude=" + latitude + "  longitude=" + longitude + "  map=" + map);
        if (map == null)
            return;
        LatLng latLng = new LatLng(latitude, longitude);
        map.addMarker(new MarkerOptions().position(latLng).title(title));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        map.animateCamera(CameraUpdateFactory.zoomTo(15), 100, null);
    }

    /**
     * Posts the re-centring 250 ms later on a Handler bound to the calling thread's Looper, which
     * gives the caller's camera move time to apply before the projection is read. The no-argument
     * Handler constructor requires the calling thread to have a Looper, as the main thread does.
     */
    private static void moveCameraToPoint(final GoogleMap map, final double latitude, final double longitude) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                double topLatitude = map.getProjection().getVisibleRegion().latLngBounds.northeast.latitude;
                double centerLatitude = map.getCameraPosition().target.latitude;
                // A latitude of exactly 0 is taken to mean the map has no usable projection or
                // camera yet. In that case the task gives up without retrying.
                if (topLatitude == 0 || centerLatitude == 0)
                    return;
                if (Settings.LOG) Logger.d(TAG, "showReservationPointForOffers topLatitude=" + topLatitude + "  centerLatitude=" + centerLatitude);
                // Place the point in the upper part of the visible region
                double offset = topLatitude - centerLatitude;
                // Worked example: with topLatitude 40.02 and centerLatitude 40.00, the offset is
                // 0.02. For a point at 40.00, the new centre is 39.985, which leaves the point
                // 0.015 above the centre, three quarters of the way to the top edge.
                double centerLatitudeToSet = latitude - offset * 0.75;

                LatLng latLng = new LatLng(centerLatitudeToSet, longitude);
                // Zoom stays at 15, matching the caller's first move, so the offset measured at
                // that zoom still fits.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            }
        }, 250);
    }

    /**
     * Adds a marker with the location icon. With moveToPoint, it first centres on the point at
     * zoom 15 and then shifts the point upward after the delay.
     */
    public static void showReservationPointForOffers(GoogleMap map, double latitude, double longitude, String title, boolean moveToPoint) {
        if (Settings.LOG) Logger.d(TAG, "showReservationPointForOffers latitude=" + latitude + "  longitude=" + longitude + "  map=" + map);
        if (map == null)
            return;
        LatLng latLng = new LatLng(latitude, longitude);
        map.addMarker(new MarkerOptions()
                .position(latLng)
                .title(title)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_marker)));

        if (moveToPoint) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
            moveCameraToPoint(map, latitude, longitude);
        }
    }

    /**
     * Same flow as showReservationPointForOffers, but with the current-location icon and no marker
     * title.
     */
    public static void showMyLocation(GoogleMap map, double latitude, double longitude, boolean moveToPoint) {
        if (Settings.LOG) Logger.d(TAG, "showMyLocation latitude=" + latitude + "  longitude=" + longitude + "  map=" + map);
        if (map == null)
            return;
        LatLng latLng = new LatLng(latitude, longitude);
        map.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location)));

        if (moveToPoint) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
            moveCameraToPoint(map, latitude, longitude);
        }
    }

    /**
     * An offer without a store location returns before the null-map check. The two listeners
     * replace any listeners already set on the map, so the last call wins.
     */
    public static void showOfferPoint(GoogleMap map, Offer offer, GoogleMap.OnMarkerClickListener listener, GoogleMap.OnInfoWindowClickListener clickListener) {
        if (!haveLocation(offer))
            return;
        double latitude = offer.getStore().getLatitude();
        double longitude = offer.getStore().getLongitude();
        String title = offer.getStore().getName();
        if (Settings.LOG) Logger.d(TAG, "showOfferPoint latitude=" + latitude + "  longitude=" + longitude + "  map=" + map);
        if (map == null)
            return;
        LatLng latLng = new LatLng(latitude, longitude);
        map.addMarker(new MarkerOptions().position(latLng).title(title));
        map.setOnMarkerClickListener(listener);
        map.setOnInfoWindowClickListener(clickListener);
    }

    /**
     * A point with 0 in both coordinates counts as no location. One non-zero coordinate is enough
     * to count as a location.
     */
    public static boolean haveLocation(Reservation reservation) {
        if (reservation == null)
            return false;
        return reservation.getLatitude() != 0 || reservation.getLongitude() != 0;
    }

    /**
     * Jumps to the default point at zoom 9 and animates to zoom 11 over 100 ms. With
     * moveAfterDelay, it re-centres 500 ms later by the same three-quarter offset rule as
     * moveCameraToPoint, but at zoom 11.
     */
    public static void showDefaultLocation(final GoogleMap map, boolean moveAfterDelay) {
        if (map == null)
            return;

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE), 9));
        map.animateCamera(CameraUpdateFactory.zoomTo(11), 100, null);

        if (moveAfterDelay) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    double topLatitude = map.getProjection().getVisibleRegion().latLngBounds.northeast.latitude;
                    double centerLatitude = map.getCameraPosition().target.latitude;
                    if (topLatitude == 0 || centerLatitude == 0)
                        return;
                    if (Settings.LOG) Logger.d(TAG, "showReservationPointForOffers topLatitude=" + topLatitude + "  centerLatitude=" + centerLatitude);
                    double offset = topLatitude - centerLatitude;
                    double centerLatitudeToSet = DEFAULT_LATITUDE - offset * 0.75;

                    LatLng latLng = new LatLng(centerLatitudeToSet, DEFAULT_LONGITUDE);
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));
                }
            }, 500);
        }
    }

    /**
     * Shortcut that shows the default location without the delayed re-centring.
     */
    public static void showDefaultLocation(GoogleMap map) {
        showDefaultLocation(map, false);
    }

    /**
     * Checks the coordinates of the offer's store, not of the offer itself. A null offer or a null
     * store counts as no location.
     */
    public static boolean haveLocation(Offer offer) {
        if (offer == null)
            return false;
        if (offer.getStore() == null)
            return false;
        return offer.getStore().getLatitude() != 0 || offer.getStore().getLongitude() != 0;
    }

    /**
     * Returns kilometres by default, metres for unit "m" and miles for unit "mile", matching the
     * unit case-insensitively. Any other unit string returns kilometres, and a null unit throws a
     * NullPointerException.
     */
    public static double calculateDistance(double lat1, double lon1, double lat2,
                                           double lon2, String unit) {
        // Haversine formula, earth radius in kilometres
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // The central angle is in radians, and multiplying by 6371 gives kilometres. Example: 0 to
        // 1 degree of latitude on the same meridian gives about 111.19 km.
        double dist = 2 * Math.asin(Math.sqrt(a));
        dist = dist * 6371;
        double val = dist;
        dist = dist / 1.0;
        // kilometres and meter are rounded through DecimalFormat only for the log line. The value
        // returned is not rounded.
        DecimalFormat df = new DecimalFormat("####");
        int kilometres = Integer.valueOf(df.format(dist));
        int meter = Integer.valueOf(df.format(val % 1000));

        if (Settings.LOG) Logger.i("Radius Value", "" + dist + "   KM  " + kilometres + " Meter   " + meter);

        if (unit.equalsIgnoreCase("m")) {

            dist = dist * 1000;

        } else if (unit.equalsIgnoreCase("mile")) {
            // Example: 10 km converts to about 6.214 miles.
            dist = dist * 0.621371192;
        }

        return (dist);
    }
}
