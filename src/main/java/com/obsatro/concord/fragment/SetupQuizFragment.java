/*
 * Shows three driver-type checkboxes that behave like a radio group. Checking one unchecks the
 * others, highlights its row and stores its number (1 to 3) as the selected driver type.
 * Unchecking the last checked box stores 0. Creating the view also plays the setup-done sound.
 */
package com.obsatro.concord.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.SoundPlayer;
import com.obsatro.concord.prefs.UserPrefs;

/**
 * provides drivers profile
 */
public final class SetupQuizFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private CheckBox option1CheckBox;
    private CheckBox option2CheckBox;
    private CheckBox option3CheckBox;

    private ViewGroup option1Layout;
    private ViewGroup option2Layout;
    private ViewGroup option3Layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup v = (ViewGroup)inflater.inflate(R.layout.fragment_setup_6, container, false);

        option1CheckBox = (CheckBox) v.findViewById(R.id.setup_quiz_cb_1);
        option2CheckBox = (CheckBox) v.findViewById(R.id.setup_quiz_cb_2);
        option3CheckBox = (CheckBox) v.findViewById(R.id.setup_quiz_cb_3);

        option1Layout = (ViewGroup) v.findViewById(R.id.setup_quiz_cb_1_layout);
        option2Layout = (ViewGroup) v.findViewById(R.id.setup_quiz_cb_2_layout);
        option3Layout = (ViewGroup) v.findViewById(R.id.setup_quiz_cb_3_layout);

        // All three boxes share this fragment as listener, so onCheckedChanged handles each of
        // them and tells them apart by identity.
        option1CheckBox.setOnCheckedChangeListener(this);
        option2CheckBox.setOnCheckedChangeListener(this);
        option3CheckBox.setOnCheckedChangeListener(this);

        FontManager.applyFontToView(v);

        SoundPlayer sp = SoundPlayer.getInstance();
        // Plays each time the view is created, including when it is recreated.
        sp.playSound(sp.setupDoneSound);

        return v;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // hack to mimic radiobuttons with checkbox
        //reset background color
        option1Layout.setBackgroundColor(getResources().getColor(R.color.bg_setup2_box));
        option2Layout.setBackgroundColor(getResources().getColor(R.color.bg_setup2_box));
        option3Layout.setBackgroundColor(getResources().getColor(R.color.bg_setup2_box));
        //temporarily remove listeners
        option1CheckBox.setOnCheckedChangeListener(null);
        // Without removing the listeners, each setChecked(false) below would re-enter this method
        // and rerun the reset and save steps.
        option2CheckBox.setOnCheckedChangeListener(null);
        option3CheckBox.setOnCheckedChangeListener(null);
        //remove all checks
        if (option1CheckBox.isChecked() && compoundButton != option1CheckBox) {
            option1CheckBox.setChecked(false);
        }
        if (option2CheckBox.isChecked() &&  compoundButton != option2CheckBox) {
            option2CheckBox.setChecked(false);
        }
        if (option3CheckBox.isChecked() &&  compoundButton != option3CheckBox) {
            option3CheckBox.setChecked(false);
        }
        //save type
        UserPrefs userPrefs = UserPrefs.getInstance(getActivity());
        // Example: with box 2 checked, checking box 1 silently unchecks box 2, stores 1 and
        // highlights row 1 while rows 2 and 3 keep the reset colour.
        if (isChecked) {
            //remember checked driver type
            if (compoundButton == option1CheckBox) {
                userPrefs.setSelectedDriverType(1);
                option1Layout.setBackgroundColor(getResources().getColor(R.color.background));
            }
            if (compoundButton == option2CheckBox) {
                userPrefs.setSelectedDriverType(2);
                option2Layout.setBackgroundColor(getResources().getColor(R.color.background));
            }
            if (compoundButton == option3CheckBox) {
                userPrefs.setSelectedDriverType(3);
                option3Layout.setBackgroundColor(getResources().getColor(R.color.background));
            }
        } else {
            // Unchecking the only checked box leaves all three clear, so 0 is stored.
            if (!option1CheckBox.isChecked() && !option2CheckBox.isChecked() && !option3CheckBox.isChecked()) {
                userPrefs.setSelectedDriverType(0);
            }
        }

        //re-set listeners
        option1CheckBox.setOnCheckedChangeListener(this);
        option2CheckBox.setOnCheckedChangeListener(this);
        option3CheckBox.setOnCheckedChangeListener(this);
    }
}
