/*
 * Setup screen that offers the flashlight and shows where the OBD port sits for the user's car.
 * onCreateView wires a tap on the flashlight image to the listener built by createClickListener.
 * It then reads the car's fit and port location from UserPrefs. For a car found in the database,
 * it may warn that the dongle does not fit or needs a cable, and it shows a location picture and
 * hint when the port position is known. onPause switches the flash off if it is on.
 */
package com.obsatro.concord.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;

public class FlashlightSetupFragment extends FlashlightFragment {

    private static final String TAG = "com.obsatro.concord.fragment.k";


    private ImageView flashlightView;
    private ImageView locationImageView;

    private TextView positionTextView;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                        final Bundle savedInstanceState) {

        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_setup_2,
                container, false);

        flashlightView = (ImageView) rootView.findViewById(R.id.setup2_flashlight);
        locationImageView = (ImageView) rootView.findViewById(R.id.setup1_select_image);
        positionTextView = (TextView) rootView.findViewById(R.id.setup2_position_textview);
        flashlightView.setOnClickListener(this.createClickListener(this.flashlightView));

        FontManager.applyFontRecursively(rootView);

        final UserPrefs userPrefs = UserPrefs.getInstance(getActivity());
        new StringBuilder("OBDIMAGE: ").append(userPrefs.isCarInDb()).append(" ")
                .append(userPrefs.getOdbMechanicalFit()).append(" ")
                .append(userPrefs.getOdbPortLocation());

        if (userPrefs.isCarInDb()) {
            // A fit above 10 only warns and skips the location entirely. Exactly 10 warns about
            // the cable and still goes on to the location. A fit below 10 goes straight to the
            // location.
            if (userPrefs.getOdbMechanicalFit() > 10) {
                // Vehicle model was found but is not compatible with OBD dongle
                Dialogs.showTwoButtonDialog(getActivity(), getString(R.string.popup_headline_warning),
                        getString(R.string.setup_odb_not_available), getString(R.string.ok), null);
            } else {
                if (userPrefs.getOdbMechanicalFit() == 10) {
                    // Vehicle model was found but needs an additional cable
                    Dialogs.showTwoButtonDialog(getActivity(), getString(R.string.popup_headline_warning),
                            getString(R.string.setup_need_cable), getString(R.string.ok), null);
                }
                int location = userPrefs.getOdbPortLocation();
                // Locations outside 1 to 5, such as 0, keep the layout's default picture and hint
                // text.
                if (location > 0 && location <= 5) {
                    switch (location) {
                    case 1:
                        locationImageView.setImageResource(R.drawable.obdlocation1);
                        break;
                    case 2:
                        locationImageView.setImageResource(R.drawable.obdlocation2);
                        break;
                    case 3:
                        locationImageView.setImageResource(R.drawable.obdlocation3);
                        break;
                    case 4:
                        locationImageView.setImageResource(R.drawable.obdlocation4);
                        break;
                    case 5:
                        locationImageView.setImageResource(R.drawable.obdlocation5);
                        break;
                    default:
                        break;
                    }
                    positionTextView.setText(R.string.setup2_find_odb_hint_position_known);
                }
            }
        }

        return rootView;
    }

    @Override
    public final void onPause() {

        // Toggling only when isFlashOn reports true turns the flash off before the fragment
        // pauses.
        if (isFlashOn()) {
            toggleFlash(flashlightView);
        }

        super.onPause();
    }
}
