// Stand-in for com.google.android.gms.common.GoogleApiAvailability of Google Play services base (not served on
// Maven Central): the availability check answers `status`, 0 (ConnectionResult.SUCCESS: services present)
// unless a test sets a ConnectionResult error code there (e.g. 1 SERVICE_MISSING, 2 SERVICE_VERSION_UPDATE_REQUIRED,
// 3 SERVICE_DISABLED, 9 SERVICE_INVALID). Errors are shown as a framework notification or dialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class GoogleApiAvailability {

    public static int status = 0;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    public void showErrorNotification(Context context, int errorCode) {
        final NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("com.google.android.gms.availability",
                    "Google Play services", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "com.google.android.gms.availability");
        } else {
            builder = new Notification.Builder(context);
        }
        manager.notify(10436, builder.setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle("Google Play services")
                .setContentText(errorText(errorCode))
                .setAutoCancel(true)
                .build());
    }

    public Dialog getErrorDialog(final Activity activity, int errorCode, final int requestCode,
                                 DialogInterface.OnCancelListener cancelListener) {
        return new AlertDialog.Builder(activity)
                .setMessage(errorText(errorCode))
                .setPositiveButton("Open Play Store", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.google.android.gms")), requestCode);
                    }
                })
                .setOnCancelListener(cancelListener)
                .create();
    }

    private static String errorText(int errorCode) {
        switch (errorCode) {
            case 1:
                return "Google Play services are missing.";
            case 2:
                return "Google Play services must be updated.";
            case 3:
                return "Google Play services are disabled.";
            default:
                return "Google Play services are not available.";
        }
    }
}
