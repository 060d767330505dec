// Stand-in for com.google.android.gms.maps.CameraUpdate of Google Play services maps (not served on Maven
// Central): a change of the camera, either a whole new position or a new target at the current zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLng target;

    CameraUpdate(CameraPosition position, LatLng target) {
        this.position = position;
        this.target = target;
    }

    CameraPosition apply(CameraPosition current) {
        return position != null ? position : new CameraPosition(target, current.zoom);
    }
}
