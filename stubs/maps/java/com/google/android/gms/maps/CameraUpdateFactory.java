// Stand-in for the Google Maps Android API's CameraUpdateFactory: a plain stand-in written for this app; the Maps SDK
// needs Google Play services, which this build has not. It draws no map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Works before any map exists here; the Maps SDK's factory throws until maps are initialized.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }
}
