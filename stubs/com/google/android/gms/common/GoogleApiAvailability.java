// Stand-in for com.google.android.gms.common.GoogleApiAvailability of Google Play services base (not served on
// Maven Central): the availability check answers `status`, 0 (services present) unless a test sets another
// value there (services missing). Errors are shown as a framework notification or dialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

public class GoogleApiAvailability {

    public static int status = 0;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // This answers the static status without looking at the device, whereas the library checks
        // the installed Play services.
        return status;
    }

    public void showErrorNotification(Context context, int errorCode) {
        final NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("playservices",
                    "Google Play services", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "playservices");
        } else {
            builder = new Notification.Builder(context);
        }
        manager.notify(3, builder.setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle("Google Play services")
                .setContentText(errorText(errorCode))
                .setAutoCancel(true)
                .build());
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode,
                                 DialogInterface.OnCancelListener cancelListener) {
        // requestCode is ignored and the dialog shows only a message, unlike the library's dialog,
        // which offers a button to resolve the error.
        return new AlertDialog.Builder(activity)
                .setMessage(errorText(errorCode))
                .setOnCancelListener(cancelListener)
                .create();
    }

    private static String errorText(int errorCode) {
        return "Google Play services are not available (" + errorCode + ").";
    }
}
