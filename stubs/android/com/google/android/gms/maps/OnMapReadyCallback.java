// Stand-in for the Google Maps SDK (needs Google Play services on a phone): see GoogleMap.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
