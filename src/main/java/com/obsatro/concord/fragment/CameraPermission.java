package com.obsatro.concord.fragment;

import android.Manifest;
import android.content.Context;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import d.a.a_2;
import d.a.c_2;

/**
 * Manages the runtime permissions from {@link android.Manifest.permission#CAMERA}.
 */
final class CameraPermission {

    private static final String[] CAMERA_PERMISSIONS = {
        Manifest.permission.CAMERA
    };

    private static a_2 pendingCallback;

    static void startCamera(final FlashlightFragment fragment, final ImageView previewView) {
        if (c_2.a((Context) fragment.i(), CAMERA_PERMISSIONS)) {
            fragment.turnOnFlash(previewView);
        } else {
            pendingCallback = new CameraPermissionCallback(fragment, previewView);
            fragment.a(CAMERA_PERMISSIONS, 2);
        }
    }

    static void onCameraPermissionResult(final FlashlightFragment fragment,
                                         final int requestCode, final int[] grantResults) {
        if (requestCode == 2) {
            if (c_2.a(grantResults)) {
                if (pendingCallback != null) {
                    pendingCallback.b();
                }
            } else {
                c_2.a(fragment, CAMERA_PERMISSIONS);
                fragment.showCameraDeniedDialog();
            }
        }
    }

    private static final class CameraPermissionCallback implements a_2 {

        private final WeakReference<FlashlightFragment> fragmentRef;
        private final ImageView previewView;

        private CameraPermissionCallback(final FlashlightFragment fragment,
                                         final ImageView previewView) {
            fragmentRef = new WeakReference<>(fragment);
            this.previewView = previewView;
        }

        @Override
        public final void a() {
            final FlashlightFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.a(CAMERA_PERMISSIONS, 2);
        }

        @Override
        public final void b() {
            final FlashlightFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.turnOnFlash(previewView);
        }
    }
}
