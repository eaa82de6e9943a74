// Stand-in for Google Play services' OnMapReadyCallback (the Play services app these machines
// lack); SupportMapFragment.getMapAsync hands its map to it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
