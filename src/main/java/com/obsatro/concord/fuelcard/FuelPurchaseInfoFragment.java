/*
 * Builds the read-only detail view for one fuel purchase passed in the fragment arguments.
 * onCreateView inflates the layout, reads the purchase, and fills in the date, fuel type, volume,
 * driven distance and fuel efficiency. Distance and efficiency are shown in the units chosen in
 * UserPrefs. When the purchase has no driven distance, both distance and efficiency show the
 * missing-value string. The separator line is aligned to the larger of the two numeric values, and
 * fonts are applied last over the filled view.
 */
package com.obsatro.concord.fuelcard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.data.units.DistanceUnit;
import com.obsatro.concord.data.units.FuelEfficiencyUnit;
import com.obsatro.concord.net.model.FuelPurchase;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;

import java.util.Locale;

public final class FuelPurchaseInfoFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_fuel_purchase_info, container, false);
        // The arguments must hold a FuelPurchase parcel under FUEL_PURCHASE; without it
        // fuelPurchase is null and the first field access throws.
        FuelPurchase fuelPurchase = getArguments().getParcelable("FUEL_PURCHASE");

        ((TextView) view.findViewById(R.id.fuel_purchase_info_date))
                .setText(DateUtils.formatDateTime(App.getInstance(), fuelPurchase.purchaseTime.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));

        ((TextView) view.findViewById(R.id.fuel_purchase_info_fuel_type)).setText(fuelPurchase.fuelType.textResId);

        // The stored volume is divided by 1000 before display, so 45300 shows as 45.3, using the
        // default locale's decimal separator.
        double fuelVolumeInLitres = fuelPurchase.fuelVolume / 1000.0;
        ((TextView) view.findViewById(R.id.fuel_purchase_info_volume)).setText(String.format(Locale.getDefault(), "%.1f", fuelVolumeInLitres));

        DistanceUnit distanceUnit = UserPrefs.getInstance().getDistanceUnit();
        // A null distance becomes 0 only for the comparison below, because the text field shows
        // the missing-value string instead. Otherwise the stored value is divided by 1000 and
        // passed through the user's distance unit.
        double drivenDistance = fuelPurchase.drivenDistance == null
                ? 0
                : distanceUnit.convert(fuelPurchase.drivenDistance / 1000.0);

        ((TextView) view.findViewById(R.id.fuel_purchase_info_driven_distance))
                .setText(fuelPurchase.drivenDistance == null
                        ? getString(R.string.ValueMissingIndicator)
                        : String.format(Locale.getDefault(), "%.1f", drivenDistance));

        ((TextView) view.findViewById(R.id.fuel_purchase_info_driven_distance_unit))
                .setText(distanceUnit.distanceUnitLabelResId);

        // Align the line with whichever of the two values is larger
        RelativeLayout.LayoutParams lineLayoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.fuel_purchase_info_white_line).getLayoutParams();
        // Compares the numbers, not the text widths: a volume of 45.3 against a distance of 612.0
        // aligns with distance, and a tie also picks distance. With no distance recorded the value
        // is 0, so any positive volume wins.
        lineLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, fuelVolumeInLitres > drivenDistance
                ? R.id.fuel_purchase_info_volume
                : R.id.fuel_purchase_info_driven_distance);

        // Litres per 100 km gets one decimal and any other unit gets none. calculate receives the
        // raw stored distance and volume, not the converted figures shown above.
        FuelEfficiencyUnit fuelEfficiencyUnit = UserPrefs.getInstance().getFuelEfficiencyUnit();
        ((TextView) view.findViewById(R.id.fuel_purchase_info_fuel_efficiency))
                .setText(fuelPurchase.drivenDistance == null
                        ? getString(R.string.ValueMissingIndicator)
                        : String.format(FuelEfficiencyUnit.LITRES_PER_100_KILOMETERS.equals(fuelEfficiencyUnit)
                                ? "%.1f"
                                : "%.0f", fuelEfficiencyUnit.calculate(fuelPurchase.drivenDistance, fuelPurchase.fuelVolume)));

        ((TextView) view.findViewById(R.id.fuel_purchase_info_fuel_efficiency_unit))
                .setText(fuelEfficiencyUnit.unitLabelResId);

        // Runs after all texts are set, so every child of the inflated layout gets the app font.
        FontManager.applyFontRecursively(view);
        return view;
    }

}
