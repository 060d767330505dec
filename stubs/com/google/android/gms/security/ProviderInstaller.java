// Stand-in for com.google.android.gms.security.ProviderInstaller of Google Play services base (not served on Maven
// Central): with Play services present (GoogleApiAvailability) there is nothing to install, as the JVM's own
// security providers serve TLS; without, it throws the repairable exception, so the app offers the user a fix.
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller {

    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (status != 0) {
            throw new GooglePlayServicesRepairableException(status, "Google Play services not available");
        }
    }
}
