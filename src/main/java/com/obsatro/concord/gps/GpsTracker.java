/*
 * Shares one GPS location stream among any number of LocationCallback objects. A single
 * LocationListener, built in the constructor, forwards each fix to every callback in a concurrent
 * set, so callbacks can be added or removed while a fix is being delivered. Updates are requested
 * from the GPS provider whenever a callback is added, and they are removed from LocationManager
 * once the last callback leaves. gpsEnabled is read at construction and then kept current by
 * GPSUpdateReceiver; isAvailable combines it with the fine location permission.
 */
package com.obsatro.concord.gps;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.obsatro.concord.App;

import permissions.dispatcher.PermissionUtils;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class GpsTracker {

    public enum ProviderState{ON,OFF}
    
    Set<LocationCallback> listeners = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public LocationManager locationManager;

    /**
     * Package-private so that GPSUpdateReceiver can update it when the provider is switched.
     */
    boolean gpsEnabled;

    private LocationListener locationListener;

    public GpsTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        locationListener = new LocationListener() {

            @Override
            public final void onStatusChanged(String provider, int status, Bundle extras) {}

            @Override
            public final void onProviderEnabled(String provider) {}

            @Override
            public final void onProviderDisabled(String provider) {}

            @Override
            public final void onLocationChanged(Location location) {
                for (LocationCallback listener : listeners) {
                    listener.onLocation(location);
                }
            }

        };

        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public final void addListener(LocationCallback listener) {
        listeners.add(listener);
        // Each add re-issues the request with the same listener, even for a callback already in
        // the set. A minimum time and distance of 0 ask for every fix the provider produces.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    }

    public final void removeListener(LocationCallback listener) {
        // Updates stop only when the removed callback was actually registered and the set is now
        // empty; removing an unknown callback changes nothing.
        if (listeners.remove(listener) && listeners.size() == 0) {
            locationManager.removeUpdates(locationListener);
        }
    }

    public final boolean isAvailable() {
        return PermissionUtils.hasSelfPermissions(App.getInstance(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}) && gpsEnabled;
    }

    // The names the callers use for the members above.
    public final void addCallback(LocationCallback listener) { addListener(listener); }
    public final void removeCallback(LocationCallback listener) { removeListener(listener); }
    public final void addLocationCallback(LocationCallback listener) { addListener(listener); }
    public final void removeLocationCallback(LocationCallback listener) { removeListener(listener); }
    public final boolean isEnabled() { return isAvailable(); }

}
