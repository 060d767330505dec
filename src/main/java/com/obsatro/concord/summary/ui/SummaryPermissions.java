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
        if (d.a.c_2.a((Context) __this.i(), storagePermissions)) {
            __this.share();
        } else {
            __this.requestPermissions(storagePermissions, 10);
        }
    }

    static void onPermissionsResult(final SummaryFragment __this, final int requestCode, final int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (d.a.c_2.a(grantResults)) {
                    __this.share();
                } else {
                    d.a.c_2.a(__this, storagePermissions);
                    Dialogs.showResourceDialog(__this.i(),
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
