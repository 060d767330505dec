/*
 * Opens turn-by-turn navigation to a coordinate in the Google Maps app, or shows an error dialog
 * when no activity can handle the request.
 */
package com.obsatro.concord.prefs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.obsatro.concord.R;

import java.util.Locale;

/**
 * A simple helper to start Google Navigation in order to navigate to a destination.
 */
public final class NavigationLauncher {
    public static void startNavigation(Activity caller,
                                       LatLng destination,
                                       boolean useCar) {
        // Locale.UK keeps the decimal separator a dot so the coordinates stay parseable; mode "d"
        // requests driving and "w" walking.
        String uri = String.format(Locale.UK, "google.navigation:q=%f,%f&mode=%s",
                destination.latitude, destination.longitude, useCar ? "d" : "w");
        try {
            // Tying the intent to the Maps package means a missing Maps app throws
            // ActivityNotFoundException instead of another app handling it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    .setPackage("com.google.android.apps.maps");
            caller.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Dialogs.showOkDialog(caller,
                    caller.getString(R.string.popup_headline_error),
                    caller.getString(R.string.carfinder_no_navi_app));
        }
    }
}
