/*
 * Makes starting a recording depend on fine location access. If access is already held, recording
 * starts at once; otherwise a callback is stored in a static field and the system request is made
 * with code 11. TrackDashboardFragment forwards the result to handlePermissionResult. That method
 * either fires the stored callback or shows a denial dialog and turns the switch back off.
 */
package com.obsatro.concord.tracking.ui;

import android.Manifest;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.Dialogs;

import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class TrackingPermissionHelper {

    /**
     * Replaced on each request and never cleared, so a later grant with code 11 fires the most
     * recent callback.
     */
    private static permissions.dispatcher.GrantableRequest pendingPermissionCallback;

    private static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Ensures (with a dialog if necessary) that the app has permission to access location.
     */
    static void ensureLocationPermission(TrackDashboardFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), locationPermissions)) {
            fragment.enableRecording(true);
            return;
        }

        pendingPermissionCallback = new PermissionCallback(fragment);
        fragment.requestPermissions(locationPermissions, PermissionCallback.REQUEST_CODE);
    }

    /**
     * Handles permission request results.
     */
    static void handlePermissionResult(
            TrackDashboardFragment fragment,
            int requestCode, int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode == PermissionCallback.REQUEST_CODE) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                if (pendingPermissionCallback != null) {
                    pendingPermissionCallback.grant();
                }
            } else {
                PermissionUtils.shouldShowRequestPermissionRationale(fragment, locationPermissions);
                Dialogs.showResourceDialog(fragment.getActivity(),
                        R.string.popup_headline_info,
                        R.string.PermissionTrackingPositionDenied);

                // onToggled had already moved the switch on, so it is reset here to match the
                // denied state.
                fragment.adapter.setRecordingChecked(false);
            }
        }
    }

    /**
     * Holds the host fragment (TrackDashboardFragment) in a WeakReference.
     */
    private static final class PermissionCallback implements permissions.dispatcher.GrantableRequest {

        private static final int REQUEST_CODE = 11;

        /**
         * A weak reference, so the static field does not keep the fragment alive. grant and
         * proceed do nothing once it has been collected.
         */
        private final WeakReference<TrackDashboardFragment> fragmentRef;
        private final boolean recordingFlag;

        PermissionCallback(TrackDashboardFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            // Always true, so a recording started after a grant is reported to the service as
            // coming from the app UI.
            this.recordingFlag = true;
        }

        @Override
        public void proceed() {
            TrackDashboardFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Repeats the same request with the same code, so the result arrives at
            // handlePermissionResult again.
            fragment.requestPermissions(locationPermissions, REQUEST_CODE);
        }

        @Override
        public void grant() {
            TrackDashboardFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.enableRecording(recordingFlag);
        }

    }

}
