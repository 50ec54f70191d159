// Stand-in for the Google Maps Android API's CameraUpdate: a plain stand-in written for this app; the Maps SDK
// needs Google Play services, which this build has not. It draws no map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move, made by CameraUpdateFactory.
 */
public final class CameraUpdate {

    final CameraPosition cameraPosition;

    CameraUpdate(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }
}
