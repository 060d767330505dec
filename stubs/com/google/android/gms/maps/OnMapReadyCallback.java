// Stand-in for com.google.android.gms.maps.OnMapReadyCallback of Google Play services maps (not served on Maven
// Central).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
