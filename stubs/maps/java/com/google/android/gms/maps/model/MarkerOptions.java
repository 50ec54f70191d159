// Stand-in for the Google Maps Android API's MarkerOptions: a plain stand-in written for this app; the Maps SDK
// needs Google Play services, which this build has not. It draws no map.
package com.google.android.gms.maps.model;

/**
 * The options a caller sets on a marker; the stand-in draws no marker, so it keeps none.
 */
public final class MarkerOptions {

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }
}
