// Stand-in for com.google.android.gms.maps.model.Marker of Google Play services maps (not served on Maven
// Central): a marker the stand-in GoogleMap keeps.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }
}
