/*
 * Drives the fine-location runtime permission for BluetoothPairingFragment. When the permission is
 * already held, requestLocationPermission calls the fragment's static onLocationPermissionGranted
 * at once. When Android asks for a rationale, it shows an explanation dialog first; otherwise it
 * requests the permission with request code 8. The fragment must forward the result to
 * onLocationPermissionResult, which on a denial offers either the app settings or a retry. Every
 * dialog opened here is stored in fragment.dialog.
 */
package com.obsatro.concord.fragment;

import android.Manifest;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.Dialogs;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Manages the runtime permissions from {@link android.Manifest.permission#ACCESS_FINE_LOCATION}.
 */
final class LocationPermission {

    private static final String[] LOCATION_PERMISSIONS = {
        Manifest.permission.ACCESS_FINE_LOCATION
    };

    static void requestLocationPermission(final BluetoothPairingFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), LOCATION_PERMISSIONS)) {
            BluetoothPairingFragment.onLocationPermissionGranted();
        } else {
            final boolean shouldProvideRationale;

            shouldProvideRationale =
                    PermissionUtils.shouldShowRequestPermissionRationale(fragment, LOCATION_PERMISSIONS);
            // A true rationale means an earlier request was refused, so the dialog's listener gets
            // a retry callback that can issue the request again after the explanation. On a first
            // request the rationale is false, and the permission is requested directly.
            if (shouldProvideRationale) {
                // We have to explain why permission is needed
                final PermissionRequest retryCallback =
                        new LocationRetryCallback(fragment);

                fragment.dialog =
                        Dialogs.showOkDialogWithListener(fragment.getActivity(),
                                fragment.getString(R.string.popup_headline_info),
                                fragment.getString(R.string.PermissionSetupPositionDeniedBefore),
                                new RetryPermissionClickListener(fragment, retryCallback));
            } else {
                fragment.requestPermissions(LOCATION_PERMISSIONS, 8);
            }
        }
    }

    static void onLocationPermissionResult(final BluetoothPairingFragment fragment,
                                                   final int requestCode,
                                                   final int[] grantResults) {
        // Request code 8 ties this handler to the requests made in this class; other codes are
        // left alone.
        if (requestCode == 8) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                BluetoothPairingFragment.onLocationPermissionGranted();
            } else {
                final boolean shouldProvideRationale;

                shouldProvideRationale =
                        PermissionUtils.shouldShowRequestPermissionRationale(fragment, LOCATION_PERMISSIONS);
                // After a refusal, a false rationale is how Android reports that it will no longer
                // show the prompt, so only the app settings can grant the permission now.
                if (!shouldProvideRationale) {
                    // User denies permission with "Don't ask me again"
                    fragment.dialog =
                            Dialogs.showDialog(fragment.getActivity(),
                                    fragment.getString(R.string.popup_headline_info),
                                    fragment.getString(R.string.PermissionSetupPositionDeniedForever),
                                    fragment.getString(R.string.OpenSettings),
                                    fragment.getString(R.string.Close),
                                    new OpenAppSettingsClickListener(fragment),
                                    null);
                } else {
                    // We can offer a retry
                    final PermissionRequest retryCallback =
                            new LocationRetryCallback(fragment);

                    fragment.dialog =
                            Dialogs.showDialog(fragment.getActivity(),
                                    fragment.getString(R.string.popup_headline_info),
                                    fragment.getString(R.string.PermissionSetupPositionDenied),
                                    fragment.getString(R.string.button_retry),
                                    fragment.getString(R.string.Close),
                                    new RetryAfterRefusalClickListener(fragment, retryCallback),
                                    null);
                }
            }
        }
    }

    private static final class LocationRetryCallback
            implements PermissionRequest {

        /**
         * Weak so that a pending retry does not keep the fragment alive; once the fragment is
         * gone, proceed does nothing.
         */
        private final WeakReference<BluetoothPairingFragment> fragmentRef;

        private LocationRetryCallback(final BluetoothPairingFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void proceed() {
            final BluetoothPairingFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.requestPermissions(LOCATION_PERMISSIONS, 8);
        }
    }
}
