/*
 * Keeps the shared GpsTracker's gpsEnabled flag in step with the system GPS setting, and posts ON
 * or OFF on the default EventBus when that setting flips.
 */
package com.obsatro.concord.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.obsatro.concord.App;

import org.greenrobot.eventbus.EventBus;

public class GPSUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
            GpsTracker gpsTracker = App.getInstance().gpsTracker;
            boolean enabled = gpsTracker.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Other provider changes leave GPS as it was and post nothing. The posted state also
            // needs location permission, so it can be OFF right after GPS is switched on.
            if (enabled != gpsTracker.gpsEnabled) {
                gpsTracker.gpsEnabled = enabled;
                EventBus.getDefault().post(gpsTracker.isAvailable() ? GpsTracker.ProviderState.ON : GpsTracker.ProviderState.OFF);
            }
        }
    }
}
