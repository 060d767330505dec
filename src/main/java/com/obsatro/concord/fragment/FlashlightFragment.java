/*
 * Torch control for the fragments built on it. A click listener from createClickListener calls
 * toggleFlash, which starts the camera through CameraPermission when the torch is off and releases
 * the camera when it is on. The camera field doubles as the on/off state read by isFlashOn.
 * Permission results are handed on to CameraPermission.
 */
package com.obsatro.concord.fragment;

import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;

import com.obsatro.concord.Logger;
import com.obsatro.concord.R;
import com.obsatro.concord.prefs.Dialogs;

/**
 * Switches the camera flash on and off as a torch.
 */
public class FlashlightFragment extends BaseFragment {
    private static final String TAG = "com.obsatro.concord.fragment.d";

    /**
     * Non-null only while the torch is on; turnOffFlash sets it back to null.
     */
    private Camera camera;

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CameraPermission.onCameraPermissionResult(this, requestCode, grantResults);
    }

    final void turnOnFlash(ImageView flashLightImage) {
        try {
        	/* Keeps camera reference for later switching off */
            camera = Camera.open();
            // Sets torch mode, attaches the preview to an unused SurfaceTexture, then starts the
            // preview; an exception in any of these steps is caught below.
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();

            if (flashLightImage != null) {
                flashLightImage.setImageResource(R.drawable.setup_flashlight_on);
            }
        } catch (Exception e) {
            Logger.logException(TAG, "Exception when turning flash mode on", e);
            // Releases a camera that was opened before the failure and resets the icon, so a later
            // toggle starts over.
            turnOffFlash(flashLightImage);
            Dialogs.showResourceDialog(getActivity(), R.string.popup_headline_error,
                    R.string.torch_error_message);
        }
    }

    private void turnOffFlash(ImageView flashLightImage) {
        if (camera != null) {
            // Stopping and releasing are tried separately, so a failed stop still releases the
            // camera.
            try {
                camera.stopPreview();
            } catch (Exception e) {
                Logger.logException(TAG, "error on stop camera preview ", e);
            }
            try {
                camera.release();
            } catch (Exception e) {
                Logger.logException(TAG, "error on release camera ", e);
            }
            camera = null;
        }

        if (flashLightImage != null) {
            flashLightImage.setImageResource(R.drawable.setup_flashlight_off);
        }
    }

    final void showCameraDeniedDialog() {
        Dialogs.showResourceDialog(getActivity(), R.string.popup_headline_info, R.string.PermissionSetupCameraDenied);

    }

    protected final void toggleFlash(ImageView flashLightImage) {
        // Devices without a flash get the camera-denied info dialog instead of a permission
        // request.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            if (camera == null) {
                CameraPermission.startCamera(this, flashLightImage);
            } else {
                turnOffFlash(flashLightImage);
            }
        } else {
            showCameraDeniedDialog();
        }
    }

    protected final boolean isFlashOn() {
        return camera != null;
    }

    /**
     * Returns on click listener which toggles the flashlight.
     *
     * @param imageView - flashlight icon hit area
     * @return on click listener
     */
    protected final View.OnClickListener createClickListener(final ImageView imageView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                toggleFlash(imageView);
            }
        };
    }
}
