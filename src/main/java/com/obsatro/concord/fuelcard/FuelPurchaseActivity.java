/*
 * Shows the station where a fuel purchase was made, using the shared station info screen, with a
 * FuelPurchaseInfoFragment holding the purchase details. The purchase arrives as the
 * "FUEL_PURCHASE" extra from FuelLogActivity, and its stationId is looked up in the station
 * repository's database.
 */
package com.obsatro.concord.fuelcard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obsatro.concord.App;
import com.obsatro.concord.net.model.FuelPurchase;
import com.obsatro.concord.stationfinder.data.StationRepository;
import com.obsatro.concord.stationfinder.data2.Station;
import com.obsatro.concord.stationfinder.ui.StationInfoActivityBase;

public class FuelPurchaseActivity extends StationInfoActivityBase {

    /**
     * The super-call lint check is suppressed because this method calls super.showStationInfo
     * instead of super.onCreate and passes savedInstanceState on to it.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        FuelPurchase purchase = getIntent().getParcelableExtra("FUEL_PURCHASE");

        StationRepository stationFinder = App.getInstance().stationFinder;
        Station station = stationFinder.database.findStationById(purchase.stationId);

        Fragment fragment = new FuelPurchaseInfoFragment();
        Bundle args = new Bundle(1);
        // The same extra is forwarded to the fragment under the same key.
        args.putParcelable("FUEL_PURCHASE", getIntent().getParcelableExtra("FUEL_PURCHASE"));
        fragment.setArguments(args);
        
        super.showStationInfo(station, fragment, true, savedInstanceState);

        createBackActionBar(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
