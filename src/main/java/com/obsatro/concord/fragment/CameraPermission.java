/*
 * Gates turning on the flashlight behind the camera runtime permission. startCamera either turns
 * the flash on at once, or stores a callback in the static pendingCallback and asks the fragment
 * to request the permission with request code 2. The fragment must forward the matching result to
 * onCameraPermissionResult, which runs the stored callback on a grant and shows the denial dialog
 * otherwise. The callback holds the fragment weakly, so a fragment that is gone when the result
 * arrives is skipped.
 */
package com.obsatro.concord.fragment;

import android.Manifest;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Manages the runtime permissions from {@link android.Manifest.permission#CAMERA}.
 */
final class CameraPermission {

    private static final String[] CAMERA_PERMISSIONS = {
        Manifest.permission.CAMERA
    };

    /**
     * Shared across all calls, and each denied check in startCamera replaces it, so only the
     * latest fragment and preview are resumed on a grant.
     */
    private static GrantableRequest pendingCallback;

    static void startCamera(final FlashlightFragment fragment, final ImageView previewView) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), CAMERA_PERMISSIONS)) {
            fragment.turnOnFlash(previewView);
        } else {
            pendingCallback = new CameraPermissionCallback(fragment, previewView);
            fragment.requestPermissions(CAMERA_PERMISSIONS, 2);
        }
    }

    static void onCameraPermissionResult(final FlashlightFragment fragment,
                                         final int requestCode, final int[] grantResults) {
        // Results carrying other request codes belong to other requests and are ignored here.
        if (requestCode == 2) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                if (pendingCallback != null) {
                    pendingCallback.grant();
                }
            } else {
                PermissionUtils.shouldShowRequestPermissionRationale(fragment, CAMERA_PERMISSIONS);
                fragment.showCameraDeniedDialog();
            }
        }
    }

    private static final class CameraPermissionCallback implements GrantableRequest {

        private final WeakReference<FlashlightFragment> fragmentRef;
        private final ImageView previewView;

        private CameraPermissionCallback(final FlashlightFragment fragment,
                                         final ImageView previewView) {
            // Weak so the static pendingCallback does not keep a destroyed fragment alive.
            fragmentRef = new WeakReference<>(fragment);
            this.previewView = previewView;
        }

        @Override
        public final void proceed() {
            final FlashlightFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.requestPermissions(CAMERA_PERMISSIONS, 2);
        }

        @Override
        public final void grant() {
            final FlashlightFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.turnOnFlash(previewView);
        }
    }
}
