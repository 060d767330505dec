/*
 * Tries to install or update the security provider through Play services and returns whether that
 * succeeded. A repairable failure is shown to the user: as a system notification when no activity
 * is given, or otherwise as an error dialog run on the activity's UI thread. When Play services
 * are not available, this is only logged. Either failure returns false.
 */
package com.obsatro.concord.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.obsatro.concord.Logger;

public final class PlayServicesUtil {
    public static boolean checkPlayServices(Context ctx,final android.support.v4.app.FragmentActivity activity) {
        boolean available = false;
        try {
            com.google.android.gms.security.ProviderInstaller.installIfNeeded(ctx);
            available = true;
        } catch (final com.google.android.gms.common.GooglePlayServicesRepairableException e) {
            if (activity == null) {
                com.google.android.gms.common.GoogleApiAvailability.getInstance().showErrorNotification(ctx, e.getConnectionStatusCode());
            } else {
                // The dialog has to be built and shown on the UI thread, and this method may be
                // called from another thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // show instructions to get play services or such
                        com.google.android.gms.common.GoogleApiAvailability.getInstance().getErrorDialog((Activity) activity, e.getConnectionStatusCode(), 0, (DialogInterface.OnCancelListener) null).show();
                    }
                });
            }
        } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
            Logger.error("SecurityException", "Google Play Services not available.");
        }
        return available;
    }
}
