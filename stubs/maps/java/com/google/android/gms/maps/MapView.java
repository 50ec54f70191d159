// Stand-in for the Google Maps Android API's MapView: a plain stand-in written for this app; the Maps SDK
// needs Google Play services, which this build has not. It draws no map.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain light-green placeholder where the map would be. It holds one GoogleMap, which
 * getMapAsync hands to the callback at once.
 */
public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFC8E6C9);
    }

    /**
     * Calls back before returning here; the Maps SDK calls back later, once the map is ready.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
