package com.obsatro.concord.summary.ui;

import android.content.Context;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.Dialogs;

final class SummaryPermissions {
    private static final String[] storagePermissions = new String[] {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    static void checkAndShare(final SummaryFragment __this) {
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions((Context) __this.getActivity(), storagePermissions)) {
            __this.share();
        } else {
            __this.requestPermissions(storagePermissions, 10);
        }
    }

    static void onPermissionsResult(final SummaryFragment __this, final int requestCode, final int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
                    __this.share();
                } else {
                    permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(__this, storagePermissions);
                    Dialogs.showResourceDialog(__this.getActivity(),
                            R.string.popup_headline_info,
                            R.string.PermissionSharingDenied);
                }
                break;
            default:
                // nop
                break;

        }
    }
}
