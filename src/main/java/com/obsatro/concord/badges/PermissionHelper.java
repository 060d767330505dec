/*
 * Runs the storage permission check before a badge is shared. If both storage permissions are
 * already held, sharing starts at once; otherwise they are requested with code 5. BadgesActivity
 * must forward its permission result to handlePermissionResult for sharing to go ahead after the
 * user grants access.
 */
package com.obsatro.concord.badges;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.Dialogs;

import permissions.dispatcher.PermissionUtils;

/**
 * Storage permission for sharing a badge.
 */
final class PermissionHelper {

    /**
     * Both read and write access are checked and requested together.
     */
    private static final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void requestStoragePermission(final BadgesActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            activity.shareSelected();
        } else {
            // Request code 5 must match the check in handlePermissionResult.
            ActivityCompat.requestPermissions(activity, storagePermissions, 5);
        }
    }

    static void handlePermissionResult(final BadgesActivity activity, final int requestCode, final int[] grantResults) {
        // Results for other request codes are ignored here.
        if (requestCode == 5) {
            // verifyPermissions requires every requested permission to be granted; if any is
            // denied, an info dialog is shown instead of sharing.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.shareSelected();
            } else {
                Dialogs.showResourceDialog(activity, R.string.popup_headline_info, R.string.PermissionSharingDenied);
            }
        }
    }
}
