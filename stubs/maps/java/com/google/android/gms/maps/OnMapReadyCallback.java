// Stand-in for the Google Maps Android API's OnMapReadyCallback: a plain stand-in written for this app; the Maps SDK
// needs Google Play services, which this build has not. It draws no map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
