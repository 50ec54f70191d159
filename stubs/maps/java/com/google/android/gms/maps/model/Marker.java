// Stand-in for the Google Maps Android API's Marker: a plain stand-in written for this app; the Maps SDK
// needs Google Play services, which this build has not. It draws no map.
package com.google.android.gms.maps.model;

/**
 * A marker placed on a GoogleMap by addMarker; nothing reads it back.
 */
public final class Marker {
}
