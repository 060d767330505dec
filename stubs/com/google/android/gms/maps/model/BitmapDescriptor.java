// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of Google Play services maps (not served on
// Maven Central): names the image of a marker (the stand-in map draws nothing).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
