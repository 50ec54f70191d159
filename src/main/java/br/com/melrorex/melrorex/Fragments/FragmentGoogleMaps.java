/*
 * Support fragment that hosts a MapView and marks one company location on it. onCreateView
 * inflates the layout, reads mAdm back from the arguments and asks for the map asynchronously, and
 * onMapReady then positions the camera and adds the marker. The lifecycle overrides forward each
 * fragment event to the MapView, which needs them to draw and to release its resources.
 */
package br.com.melrorex.melrorex.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.melrorex.melrorex.Model.Administradora;
import br.com.melrorex.melrorex.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows a map centred on the administrator's latitude/longitude, with a marker titled with its
 * name, both taken from the Administradora given to the two-argument constructor.
 */
public class FragmentGoogleMaps extends Fragment implements OnMapReadyCallback {

    private Administradora mAdm;
    private MapView mMapView;

    public FragmentGoogleMaps() {
    }

    public FragmentGoogleMaps(Bundle parametros, Administradora adm) {
        this.mAdm = adm;
        // kept as the arguments, which Android gives back to the fragment it recreates
        Bundle argumentos = new Bundle();
        argumentos.putSerializable("adm", adm);
        setArguments(argumentos);
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        View myInflatedView = inflater.inflate(R.layout.fragment_google_maps, container, false);
        // Read from the arguments instead of the constructor field, so a fragment that Android
        // recreates still gets its Administradora.
        mAdm = (Administradora) getArguments().getSerializable("adm");

        mMapView = (MapView) myInflatedView.findViewById(R.id.mapView);
        // The MapView needs its own onCreate before getMapAsync, and savedInstanceState lets it
        // restore its state.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);

        return myInflatedView;
    }

    /**
     * Requires mAdm. Coordinates may use a decimal comma ("-23,96"); an empty latitude or
     * longitude leaves the map where it is, without a marker.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        String sLatitude = mAdm.getLatitude().trim().replace(",", ".");
        String sLongitude = mAdm.getLongitude().trim().replace(",", ".");
        if (sLatitude.equals("") || sLongitude.equals("")) {
            return;
        }

        // After the comma replacement "-23,96" reads "-23.96"; any other non-numeric text makes
        // parseDouble throw NumberFormatException.
        LatLng empresa = new LatLng(Double.parseDouble(sLatitude), Double.parseDouble(sLongitude));
        // Zoom level 16 gives a street-level view around the point.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(empresa, 16));
        googleMap.addMarker(new MarkerOptions().position(empresa).title(mAdm.getNome().trim()));
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        // onPause and onDestroy are forwarded before super, and onResume and onLowMemory after it,
        // so the map starts after the fragment and stops before it.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }
}
