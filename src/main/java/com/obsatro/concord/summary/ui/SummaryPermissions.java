/*
 * Puts sharing behind the external storage read and write permissions. checkAndShare shares at
 * once when both permissions are held and otherwise requests them with request code 10.
 * onPermissionsResult is called from SummaryFragment's permission callback; it shares when
 * verifyPermissions accepts the grant results and otherwise shows an info dialog.
 */
package com.obsatro.concord.summary.ui;


import com.obsatro.concord.R;
import com.obsatro.concord.prefs.Dialogs;

final class SummaryPermissions {
    private static final String[] storagePermissions = new String[] {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    static void checkAndShare(final SummaryFragment fragment) {
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(fragment.getActivity(), storagePermissions)) {
            fragment.share();
        } else {
            // This request code must match the case in onPermissionsResult, or the result is
            // ignored there.
            fragment.requestPermissions(storagePermissions, 10);
        }
    }

    static void onPermissionsResult(final SummaryFragment fragment, final int requestCode, final int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.share();
                } else {
                    permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(fragment, storagePermissions);
                    Dialogs.showResourceDialog(fragment.getActivity(),
                            R.string.popup_headline_info,
                            R.string.PermissionSharingDenied);
                }
                break;
            // Results for any other request code are left alone.
            default:
                // nop
                break;

        }
    }
}
