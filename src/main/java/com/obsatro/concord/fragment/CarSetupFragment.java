/*
 * Shows the car chosen so far and lets the user pick another one. onCreateView seeds the three car
 * fields from UserPrefs and renders them. A click on the dropdown or the image hands the current
 * values to CarInformationActivity under request code 1000, and onActivityResult copies the
 * returned extras into the fields and re-renders. Nothing in this class writes a new choice back
 * to UserPrefs; it lives only in these fields.
 */
package com.obsatro.concord.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.concord.R;
import com.obsatro.concord.activity.CarInformationActivity;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;

public final class CarSetupFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Held between clicks so that each launch of the picker starts from the latest selection,
     * including one just returned from it.
     */
    private String carManufacturer;
    private String carModel;
    private String carYear;

    private TextView carInfoView;
    private ImageView carImageView;
    private ViewGroup carDropdownLayout;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                        final Bundle savedInstanceState) {

        final UserPrefs userPrefs = UserPrefs.getInstance(getActivity());
        carManufacturer = userPrefs.getCarManufacturer();
        carModel = userPrefs.getCarModel();
        carYear = userPrefs.getCarYear();

        final ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_setup_1, container, false);

        carInfoView = (TextView) rootView.findViewById(R.id.setup1_selected_car_infoline);
        carDropdownLayout = (ViewGroup) rootView.findViewById(R.id.setup1_select_layout_dropdown);
        carImageView = (ImageView) rootView.findViewById(R.id.setup1_select_image);

        carDropdownLayout.setOnClickListener(this);
        carImageView.setOnClickListener(this);

        FontManager.applyFontRecursively(rootView);

        updateCarInfo();
        return rootView;
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode,
                        final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        // Matches the request code used in onClick; a cancelled result leaves the previous
        // selection shown.
        case 1000:
            if (resultCode == Activity.RESULT_OK) {
                carManufacturer = data.getStringExtra("car_manu");
                carModel = data.getStringExtra("car_model");
                carYear = data.getStringExtra("car_year");

                updateCarInfo();
            }
            break;
        default:
            break;
        }

    }

    /**
     * Builds the info line from the fields: manufacturer A, model B and year C give "A B, C". A
     * null model drops the year as well, giving just "A". A null manufacturer shows the generic
     * other-model string whatever the other fields hold.
     */
    private void updateCarInfo() {
        if (carManufacturer != null) {
            carInfoView.setText(carManufacturer
                    + (carModel == null ? "" : " " + carModel
                            + (carYear == null ? "" : ", " + carYear)));
        } else {
            carInfoView.setText(getString(R.string.carselector_model_other));
        }
    }

    @Override
    public final void onClick(final View v) {
        if (v == carDropdownLayout || v == carImageView) {

            final Intent carInformationIntent = new Intent(getActivity(), CarInformationActivity.class);
            carInformationIntent.putExtra("car_model", carModel);
            carInformationIntent.putExtra("car_manu", carManufacturer);
            carInformationIntent.putExtra("car_year", carYear);
            startActivityForResult(carInformationIntent, 1000);
        }
    }
}
