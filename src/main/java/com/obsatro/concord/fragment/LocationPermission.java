package com.obsatro.concord.fragment;

import android.Manifest;
import android.content.Context;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.Dialogs;

import java.lang.ref.WeakReference;

import d.a.b_2;
import d.a.c_2;

/**
 * Manages the runtime permissions from {@link android.Manifest.permission#ACCESS_FINE_LOCATION}.
 */
final class LocationPermission {

    private static final String[] LOCATION_PERMISSIONS = {
        Manifest.permission.ACCESS_FINE_LOCATION
    };

    static void requestLocationPermission(final BluetoothPairingFragment fragment) {
        if (c_2.a((Context) fragment.i(), LOCATION_PERMISSIONS)) {
            BluetoothPairingFragment.onLocationPermissionGranted();
        } else {
            final boolean shouldProvideRationale;

            shouldProvideRationale =
                    c_2.a(fragment, LOCATION_PERMISSIONS);
            if (shouldProvideRationale) {
                // We have to explain why permission is needed
                final b_2 retryCallback =
                        new LocationRetryCallback(fragment);

                fragment.dialog =
                        Dialogs.showOkDialogWithListener(fragment.i(),
                                fragment.a(R.string.popup_headline_info),
                                fragment.a(R.string.PermissionSetupPositionDeniedBefore),
                                new BluetoothPairingFragment$3(fragment, retryCallback));
            } else {
                fragment.a(LOCATION_PERMISSIONS, 8);
            }
        }
    }

    static void onLocationPermissionResult(final BluetoothPairingFragment fragment,
                                                   final int requestCode,
                                                   final int[] grantResults) {
        if (requestCode == 8) {
            if (c_2.a(grantResults)) {
                BluetoothPairingFragment.onLocationPermissionGranted();
            } else {
                final boolean shouldProvideRationale;

                shouldProvideRationale =
                        c_2.a(fragment, LOCATION_PERMISSIONS);
                if (!shouldProvideRationale) {
                    // User denies permission with "Don't ask me again"
                    fragment.dialog =
                            Dialogs.showDialog(fragment.i(),
                                    fragment.a(R.string.popup_headline_info),
                                    fragment.a(R.string.PermissionSetupPositionDeniedForever),
                                    fragment.a(R.string.OpenSettings),
                                    fragment.a(R.string.Close),
                                    new BluetoothPairingFragment$5(fragment),
                                    null);
                } else {
                    // We can offer a retry
                    final b_2 retryCallback =
                            new LocationRetryCallback(fragment);

                    fragment.dialog =
                            Dialogs.showDialog(fragment.i(),
                                    fragment.a(R.string.popup_headline_info),
                                    fragment.a(R.string.PermissionSetupPositionDenied),
                                    fragment.a(R.string.button_retry),
                                    fragment.a(R.string.Close),
                                    new BluetoothPairingFragment$4(fragment, retryCallback),
                                    null);
                }
            }
        }
    }

    private static final class LocationRetryCallback
            implements b_2 {

        private final WeakReference<BluetoothPairingFragment> fragmentRef;

        private LocationRetryCallback(final BluetoothPairingFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void a() {
            final BluetoothPairingFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.a(LOCATION_PERMISSIONS, 8);
        }
    }
}
