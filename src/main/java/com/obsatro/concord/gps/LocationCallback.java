/*
 * Receives each GPS fix that GpsTracker forwards to its registered callbacks.
 */
package com.obsatro.concord.gps;

import android.location.Location;

public interface LocationCallback {

    void onLocation(Location location);
}
