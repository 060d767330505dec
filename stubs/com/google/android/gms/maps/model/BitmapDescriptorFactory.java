// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of Google Play services maps (not served
// on Maven Central).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    /**
     * Works without map initialization, unlike Play services, where it throws.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
