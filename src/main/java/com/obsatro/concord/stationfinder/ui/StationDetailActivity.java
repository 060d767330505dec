/*
 * Opens the detail screen for the station nearest the location passed in the intent, handing a
 * StationDetailFragment that location and a timestamp as arguments.
 */
package com.obsatro.concord.stationfinder.ui;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.obsatro.concord.App;
import com.obsatro.concord.stationfinder.data2.Station;

public class StationDetailActivity extends StationInfoActivityBase {

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        final LatLng stationLocation = getIntent().getParcelableExtra("STATION_LOCATION");
        final Station station = App.getInstance().stationFinder.findNearestStation(stationLocation);

        final StationDetailFragment fragment = new StationDetailFragment();

        final Bundle args = new Bundle(2);
        args.putParcelable("STATION_LOCATION", stationLocation);
        // The time comes from the user's location fix, not the clock, so the fragment evaluates
        // opening hours as of that fix; the OWN_LOCATION extra has to be present.
        args.putLong("CURRENT_TIME", ((Location) getIntent().getParcelableExtra("OWN_LOCATION")).getTime());
        fragment.setArguments(args);

        showStationInfo(station, fragment, false, savedInstanceState);
        createBackActionBar(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
