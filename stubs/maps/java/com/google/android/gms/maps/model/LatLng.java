// Stand-in for the Google Maps Android API's LatLng: a plain stand-in written for this app; the Maps SDK
// needs Google Play services, which this build has not. It draws no map.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Stored as given here; the Maps SDK's LatLng clamps latitude to -90..90 and wraps longitude
     * into -180..180.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
