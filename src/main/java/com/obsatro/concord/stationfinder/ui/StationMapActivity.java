/*
 * Shows the station nearest to the STATION_LOCATION extra on a full map screen with a back bar,
 * leaving the marker and camera to BaseMapActivity.
 */
package com.obsatro.concord.stationfinder.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.stationfinder.data2.Station;

public class StationMapActivity extends BaseMapActivity {

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        final LatLng stationLocation = getIntent().getParcelableExtra("STATION_LOCATION");
        final Station station = App.getInstance().stationFinder.findNearestStation(stationLocation);
        // setupStation runs super.onCreate and sets the content view, which is why the
        // missing-super warning is suppressed on onCreate.
        setupStation(station, R.layout.activity_station_map, savedInstanceState);
        createBackActionBar(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
