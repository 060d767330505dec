package com.obsatro.concord.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.obsatro.concord.Logger;

public final class PlayServicesUtil {
    public static boolean checkPlayServices(Context ctx,final android.support.v4.app.j activity) {
        boolean available = false;
        try {
            com.google.android.gms.e.a_2.a(ctx);
            available = true;
        } catch (final com.google.android.gms.common.m e) {
            if (activity == null) {
                com.google.android.gms.common.g.a().a(ctx, e.a);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // show instructions to get play services or such
                        com.google.android.gms.common.g.a().a((Activity) activity, e.a, 0, (DialogInterface.OnCancelListener) null).show();
                    }
                });
            }
        } catch (com.google.android.gms.common.l e) {
            Logger.error("SecurityException", "Google Play Services not available.");
        }
        return available;
    }
}
