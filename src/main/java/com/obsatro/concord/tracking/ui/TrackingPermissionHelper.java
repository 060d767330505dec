package com.obsatro.concord.tracking.ui;

import android.Manifest;
import android.content.Context;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.Dialogs;

import d.a.c_2;

import java.lang.ref.WeakReference;

final class TrackingPermissionHelper {

    private static d.a.a_2 pendingPermissionCallback;

    private static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Ensures (with a dialog if necessary) that the app has permission to access location.
     */
    static void ensureLocationPermission(TrackDashboardFragment fragment) {
        if (c_2.a((Context) fragment.i(), locationPermissions)) {
            fragment.enableRecording(true);
            return;
        }

        pendingPermissionCallback = new PermissionCallback(fragment);
        fragment.a(locationPermissions, PermissionCallback.REQUEST_CODE);
    }

    /**
     * Handles permission request results.
     */
    static void handlePermissionResult(
            TrackDashboardFragment fragment,
            int requestCode, int[] grantResults) {
        if (requestCode == PermissionCallback.REQUEST_CODE) {
            if (c_2.a(grantResults)) {
                if (pendingPermissionCallback != null) {
                    pendingPermissionCallback.b();
                }
            } else {
                c_2.a(fragment, locationPermissions);
                Dialogs.showResourceDialog(fragment.i(),
                        R.string.popup_headline_info,
                        R.string.PermissionTrackingPositionDenied);

                fragment.adapter.setRecordingChecked(false);
            }
        }
    }

    /**
     * Holds the host fragment (TrackDashboardFragment) in a WeakReference.
     */
    private static final class PermissionCallback implements d.a.a_2 {

        private static final int REQUEST_CODE = 11;

        private final WeakReference<TrackDashboardFragment> fragmentRef;
        private final boolean recordingFlag;

        PermissionCallback(TrackDashboardFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.recordingFlag = true;
        }

        @Override
        public void a() {
            TrackDashboardFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.a(locationPermissions, REQUEST_CODE);
        }

        @Override
        public void b() {
            TrackDashboardFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.enableRecording(recordingFlag);
        }

    }

}
