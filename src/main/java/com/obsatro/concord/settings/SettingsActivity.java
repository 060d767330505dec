/*
 * Shows the settings screen and keeps three preferences in step with it: an audible-hints toggle,
 * the distance unit and the fuel-consumption unit. Toggling hints writes the flag and refreshes
 * the checkmark at once. Unit choices go to SettingsSelectorActivity as lists of string-resource
 * entry names, with request code 1 for distance and 2 for fuel. onActivityResult maps the returned
 * name back to an enum constant, stores its name() in UserPrefs and refreshes the label. Each
 * update method reads UserPrefs afresh, so onCreate calls all three to fill the rows from stored
 * values.
 */
package com.obsatro.concord.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obsatro.concord.Logger;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.BaseActivity;
import com.obsatro.concord.data.units.DistanceUnit;
import com.obsatro.concord.data.units.FuelEfficiencyUnit;
import com.obsatro.concord.event.ConfigKey;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.prefs.ViewStyles;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity {

    private static final String logTag = SettingsActivity.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called right after super.onCreate so the push-left animation replaces the default entry
        // transition.
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(R.layout.settings_activity_settings);
        createBackActionBar(getString(R.string.TitleSettings), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        });

        // pressed background
        ViewStyles.setPressedBackground(findViewById(R.id.setting_audible_hints_layout));
        ViewStyles.setPressedBackground(findViewById(R.id.setting_distance_layout));
        ViewStyles.setPressedBackground(findViewById(R.id.setting_fuel_consumption_layout));

        // These must run after setContentView, since each update method looks up its views by id.
        updateAudibleHintsCheckmark();
        updateDistanceUnitText();
        updateFuelConsumptionText();

        View groupView = getWindow().getDecorView().getRootView();
        attachSwipeListener(groupView, true);

        // The font is applied to the whole decor tree last, once the layout and action bar views
        // exist.
        FontManager.applyFontToView(groupView);
    }

    @Override
    public void finish() {
        super.finish();
        // The animation is set after super.finish so the exit slides right, reversing the
        // push-left entry.
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled selector leaves every preference unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: { // 1 -> Distance unit
                    // The selector answers with a resource entry name, and getIdentifier turns it
                    // back into a string id. An unknown name gives 0, which matches no unit label,
                    // so the error branch logs instead.
                    int unitId = getResources().getIdentifier(data.getStringExtra("data"), "string", getPackageName());
                    DistanceUnit newDistanceUnit = null;
                    // This is a linear search over the enum, and the first constant whose label id
                    // equals unitId wins.
                    for (DistanceUnit unit : DistanceUnit.values()) {
                        if (unitId == unit.distanceUnitLabelResId) {
                            newDistanceUnit = unit;
                            break;
                        }
                    }
                    if (newDistanceUnit != null) {
                        // The constant's name() is stored rather than its label, so the stored
                        // value does not depend on the displayed text.
                        UserPrefs.getInstance().setString("distance_unit", newDistanceUnit.name());
                        // A sticky post keeps DISTANCE_UNIT available to subscribers that register
                        // after this call.
                        EventBus.getDefault().postSticky(ConfigKey.DISTANCE_UNIT);

                        updateDistanceUnitText();
                    } else {
                        Logger.error(logTag, "Error selecting distance unit. Selected unit not found in list.");
                    }
                    break;
                }
                case 2: { // 2 -> Fuel consumption unit
                    int unitId = getResources().getIdentifier(data.getStringExtra("data"), "string", getPackageName());
                    FuelEfficiencyUnit newFuelEfficiencyUnit = null;
                    for (FuelEfficiencyUnit unit: FuelEfficiencyUnit.values()) {
                        if(unitId == unit.unitLabelResId){
                            newFuelEfficiencyUnit = unit;
                            break;
                        }
                    }
                    if (newFuelEfficiencyUnit != null) {
                        UserPrefs.getInstance().setString("fuel_efficiency_unit", newFuelEfficiencyUnit.name());

                        updateFuelConsumptionText();
                    } else {
                        Logger.error(logTag, "Error selecting fuel consumption unit. Selected unit not found in list.");
                    }

                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * The view argument is not read. The current sound flag is flipped and written back under
     * "sound_on". apply() updates the in-memory preferences at once, and the refresh below reads
     * isSoundOn again.
     */
    public void selectAudibleHints(View view) {
        UserPrefs prefs = UserPrefs.getInstance();
        boolean soundOn = prefs.isSoundOn();
        soundOn = !soundOn;
        prefs.prefs.edit().putBoolean("sound_on", soundOn).apply();
        updateAudibleHintsCheckmark();
    }

    /**
     * For each DistanceUnit this lists its label's entry name, the same form onActivityResult
     * expects back. The current unit's entry name goes along as "selected_setting", and request
     * code 1 routes the answer to the distance case.
     */
    public void selectDistanceUnit(View view) {
        List<String> unitNameList = new ArrayList<>();
        Intent intent = new Intent(this, SettingsSelectorActivity.class);
        for (DistanceUnit unit: DistanceUnit.values()) {
            unitNameList.add(getResources().getResourceEntryName(unit.distanceUnitLabelResId));
        }
        intent.putExtra("title", getString(R.string.TitleDistanceUnit));
        // The cast holds because the list was created as an ArrayList.
        intent.putStringArrayListExtra("settings", (ArrayList<String>)unitNameList);
        intent.putExtra("selected_setting", getResources().getResourceEntryName(UserPrefs.getInstance().getDistanceUnit().distanceUnitLabelResId));
        startActivityForResult(intent, 1);
    }

    /**
     * This follows the same flow as selectDistanceUnit, but for FuelEfficiencyUnit, and the answer
     * comes back under request code 2.
     */
    public void selectFuelConsumptionUnit(View view) {
        List<String> unitNameList = new ArrayList<>();
        Intent intent = new Intent(this, SettingsSelectorActivity.class);
        for(FuelEfficiencyUnit unit: FuelEfficiencyUnit.values()){
            unitNameList.add(getResources().getResourceEntryName(unit.unitLabelResId));
        }
        intent.putExtra("title", getString(R.string.TitleFuelConsumptionUnit));
        intent.putStringArrayListExtra("settings", (ArrayList<String>)unitNameList);
        intent.putExtra("selected_setting", getResources().getResourceEntryName(UserPrefs.getInstance().getFuelEfficiencyUnit().unitLabelResId));
        startActivityForResult(intent, 2);
    }

    private void updateAudibleHintsCheckmark() {
        UserPrefs prefs = UserPrefs.getInstance();
        boolean soundOn = prefs.isSoundOn();
        View audibleHintsCheckmark = findViewById(R.id.setting_audible_hints_checkmark);
        // INVISIBLE rather than GONE keeps the mark's space, so the row does not shift when it
        // hides.
        audibleHintsCheckmark.setVisibility(soundOn ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateDistanceUnitText() {
        DistanceUnit unit = UserPrefs.getInstance().getDistanceUnit();
        // The row shows the localized label of the stored unit, not the stored enum name.
        String distanceUnit = getString(unit.distanceUnitLabelResId);
        ((TextView) findViewById(R.id.setting_distance_unit_selection)).setText(distanceUnit);
    }

    private void updateFuelConsumptionText() {
        UserPrefs userPrefs = UserPrefs.getInstance();
        FuelEfficiencyUnit fuelEfficiencyUnit = userPrefs.getFuelEfficiencyUnit();
        String fuelEfficiency = getString(fuelEfficiencyUnit.unitLabelResId);
        ((TextView) findViewById(R.id.setting_fuel_consumption_unit_selection)).setText(fuelEfficiency);
    }
}
