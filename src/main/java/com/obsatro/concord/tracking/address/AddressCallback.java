package com.obsatro.concord.tracking.address;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.obsatro.concord.tracking.address.ReverseGeocoder.AddressField;

import java.util.Map;

/**
 * Callback for address resolution results.
 *
 * @param <T> Callback tag / id
 */
public abstract class AddressCallback<T> {

    private static final String TAG = "com.obsatro.concord.tracking.b.d";

    /**
     * Called when an address for a location is available.
     *
     * @param tag      The tag of the request
     * @param location Source coordinate
     * @param address  The address for the source coordinate
     */
    public abstract void onResult(final T tag, final LatLng location, final Map<AddressField, String> address);

    public boolean resolving = false;

    /**
     * Does nothing by default; subclasses override it only when they need the hook.
     */
    public void onStart() {
    }

    /**
     * Only logs at error level; no callback is invoked.
     */
    public static void reportNoAddress(LatLng location) {
        Log.e(TAG, "No address resolution possible for LatLng " + location);
    }

}
