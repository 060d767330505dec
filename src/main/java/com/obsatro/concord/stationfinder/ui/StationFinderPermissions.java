/*
 * Handles the fine-location permission for StationFinderActivity. requestLocationPermission starts
 * updates at once if the permission is already held, and otherwise asks for it.
 * handlePermissionResult, fed from onRequestPermissionsResult, starts updates on a grant or shows
 * a dialog whose button finishes the activity.
 */
package com.obsatro.concord.stationfinder.ui;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.Dialogs;

import permissions.dispatcher.PermissionUtils;

final class StationFinderPermissions {
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    static void requestLocationPermission(final StationFinderActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.startLocationUpdates();
        } else {
            // The request code 9 passed here must match the case in handlePermissionResult;
            // results carrying any other code are ignored.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 9);
        }
    }

    static void handlePermissionResult(final StationFinderActivity activity, final int requestCode, final int[] grantResults) {
        switch (requestCode) {
            case 9:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.startLocationUpdates();
                } else {
                    PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS);
                    // Without the permission the screen cannot build its list, so the dialog's
                    // only action closes the activity.
                    Dialogs.showOkDialogWithListener(activity,
                            activity.getString(R.string.popup_headline_info),
                            activity.getString(R.string.PermissionStationFinderPositionDenied),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.finish();
                                }
                            });
                }
                break;
        }
    }
}
