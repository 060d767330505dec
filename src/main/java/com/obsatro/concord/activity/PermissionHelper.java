/*
 * Static helpers that gate MainActivity's location features and statistics sharing behind runtime
 * permissions. Each ensure method acts at once when every permission in its group is held, and
 * otherwise requests the group with its own request code. onRequestPermissionsResult must get that
 * same code back to route the answer: 3 is storage, 4 is location, and other codes are ignored.
 */
package com.obsatro.concord.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.ShareHelper;

import permissions.dispatcher.PermissionUtils;

final class PermissionHelper {

    /**
     * Read and write are requested together, and both must be granted before statistics are
     * shared.
     */
    private static final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Makes sure we have location based permissions, and requests them
     * if we don't.
     */
    static void ensureLocationPermission(final MainActivity activity) {
        // hasSelfPermissions is true only when every listed permission is already granted.
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            activity.enableLocationFeatures();
        } else {
            // Request code 4 must match case 4 in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, locationPermissions,
                    4);
        }
    }

    /**
     * Makes sure we have storage permissions, and requests them
     * if we don't.
     */
    static void ensureStoragePermission(final MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            ShareHelper.shareStatistics(activity);
        } else {
            // Request code 3 must match case 3 in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity,
                    storagePermissions,
                    3);
        }
    }

    /**
     * Handles the result of the permission request.
     *
     * @param requestCode  Request code given to result of the request
     * @param grantResults The grant result of the request
     */
    static void onRequestPermissionsResult(
            final MainActivity activity,
            final int requestCode,
            final int[] grantResults) {

        switch (requestCode) {
            case 3:
                // verifyPermissions checks that each grant result is granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    ShareHelper.shareStatistics(activity);
                } else {
                    PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions);
                    // When access is denied, the user sees an info dialog and nothing is shared.
                    Dialogs.showResourceDialog(activity, R.string.popup_headline_info, R.string.PermissionSharingDenied);
                }
                return;
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // A grant leads to the same enableLocationFeatures call as the already-granted
                    // path, so the activity has a single entry point.
                    activity.enableLocationFeatures();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
                        // A denial is reported to the activity through onLocationPermissionDenied.
                        activity.onLocationPermissionDenied();
                    } else {
                        activity.onLocationPermissionDenied();
                    }
                }
                return;
            // Unknown request codes fall through without any effect.
            default:{ }
        }
    }
}
