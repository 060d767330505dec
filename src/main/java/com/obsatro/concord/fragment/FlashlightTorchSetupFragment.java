/*
 * Setup screen whose whole flashlight container toggles the flashlight image through the inherited
 * createClickListener. It turns the flash off in onPause before calling super.
 */
package com.obsatro.concord.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.FontManager;

public final class FlashlightTorchSetupFragment extends FlashlightFragment {

    private ImageView flashlightView;
    private ViewGroup flashlightContainer;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                        final Bundle savedInstanceState) {

        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_setup_3,
                container, false);

        flashlightView = (ImageView) rootView.findViewById(R.id.setup3_flashlight);
        flashlightContainer = (ViewGroup) rootView.findViewById(R.id.setup3_flashlight_container);

        // The listener is set on the container but built for the image, so a tap anywhere in the
        // container acts on flashlightView.
        flashlightContainer.setOnClickListener(this.createClickListener(this.flashlightView));

        FontManager.applyFontRecursively(rootView);

        return rootView;
    }

    @Override
    public final void onPause() {

        if (isFlashOn()) {
            toggleFlash(flashlightView);
        }
        super.onPause();
    }
}
