/*
 * Gates score sharing behind the external storage read and write permissions. It shares right away
 * when both are held and otherwise requests them with code 7. When that request's result comes
 * back, it either shares or shows a denial dialog.
 */
package com.obsatro.concord.score.ui;

import android.Manifest;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.Dialogs;

import permissions.dispatcher.PermissionUtils;

/**
 * Requests the storage permissions needed to share the score.
 */
final class ScoreShareHelper {
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void shareWithPermission(final ScoreDashboardFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), PERMISSIONS)) {
            fragment.shareScore();
        } else {
            fragment.requestPermissions(PERMISSIONS, 7);
        }
    }

    static void handlePermissionResult(final ScoreDashboardFragment fragment,
                                       final int requestCode, final int[] grantResults) {
        // Results with any other request code are ignored.
        if (requestCode == 7) {
            // Sharing goes ahead only if every requested permission was granted; otherwise an info
            // dialog reports the denial.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                fragment.shareScore();
            } else {
                PermissionUtils.shouldShowRequestPermissionRationale(fragment, PERMISSIONS);
                Dialogs.showResourceDialog(fragment.getActivity(), R.string.popup_headline_info,
                        R.string.PermissionSharingDenied);
            }
        }
    }
}
