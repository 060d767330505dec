/*
 * Lists the stations nearest to the user's position. Once location permission is held, the
 * activity registers for a single location fix. When the fix arrives it unregisters, asks the
 * station index for up to 50 nearest positions and loads those stations. It gives each station an
 * opening status and a distance in km, sorts them by distance, hands them to the adapter and swaps
 * the loading view for the list. Tapping a row opens the detail screen with the station position
 * and the stored fix.
 */
package com.obsatro.concord.stationfinder.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.BaseActivity;
import com.obsatro.concord.gps.LocationCallback;
import com.obsatro.concord.prefs.DividerItemDecoration;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.stationfinder.data.OpeningHours;
import com.obsatro.concord.stationfinder.data.StationRepository;
import com.obsatro.concord.stationfinder.data2.Station;
import com.obsatro.concord.stationfinder.data2.StationWithDistance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StationFinderActivity extends BaseActivity implements LocationCallback {

    /**
     * The fix that produced the current list; it is passed to the detail screen, which reads its
     * timestamp.
     */
    private Location userLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        setContentView(R.layout.activity_station_finder);

        createBackActionBar(getString(R.string.TitleStationFinder), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final RecyclerView stationList = (RecyclerView) findViewById(R.id.station_list);
        // A click passes only the station position; the detail screen resolves the station from it
        // again.
        stationList.setAdapter(new StationListAdapter(new StationListAdapter.StationClickListener() {
            @Override
            public void onStationClick(LatLng stationLocation) {
                final Intent intent = new Intent(StationFinderActivity.this, StationDetailActivity.class);
                intent.putExtra("STATION_LOCATION", stationLocation);
                intent.putExtra("OWN_LOCATION", userLocation);
                startActivity(intent);
            }
        }));
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        stationList.setLayoutManager(linearLayoutManager);

        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getBaseContext(), R.drawable.divider));
        stationList.addItemDecoration(dividerItemDecoration);

        // Apply the app font to the whole view tree.
        FontManager.applyFontToView(getWindow().getDecorView().getRootView());

        // Request location updates.
        StationFinderPermissions.requestLocationPermission(StationFinderActivity.this);
    }

    @Override
    public void finish() {
        // Unregisters here as well because the screen can be finished before any fix arrives, in
        // which case onLocation never removed the callback.
        App.getInstance().gpsTracker.removeLocationCallback(this);
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the outcome so a grant starts location updates and a denial shows a dialog that
        // closes this screen.
        StationFinderPermissions.handlePermissionResult(StationFinderActivity.this, requestCode, grantResults);
    }

    /**
     * Package-private so StationFinderPermissions can start updates once the permission is known
     * to be held.
     */
    final void startLocationUpdates() {
        App.getInstance().gpsTracker.addLocationCallback(this);
    }

    @Override
    public final void onLocation(final Location location) {
        // Unregistered first so the list is built from one fix only and later fixes do not rebuild
        // it.
        App.getInstance().gpsTracker.removeLocationCallback(this);

        userLocation = location;
        final LatLng userPos = new LatLng(location.getLatitude(), location.getLongitude());

        final StationRepository stationFinder = App.getInstance().stationFinder;
        // The index yields up to 50 positions, not stations; the database lookup turns them back
        // into Station objects.
        final List<Station> nearestStations = stationFinder.database.findStations(stationFinder.stationIndex.findNearest(userPos, 50));
        final List<StationWithDistance> stations = new ArrayList<>(nearestStations.size());
        for (Station station : nearestStations) {
            // computeDistanceBetween returns metres along the sphere, so a station 2,345 m away is
            // stored as 2.345 km.
            stations.add(new StationWithDistance(station,
                    OpeningHours.formatOpeningStatus(location.getTime(), station),
                    SphericalUtil.computeDistanceBetween(userPos, station.position) / 1000.0 // Distance in km
            ));
        }
        // The database returns the stations in storage order: list the nearest first.
        Collections.sort(stations, new Comparator<StationWithDistance>() {
            @Override
            public int compare(StationWithDistance lhs, StationWithDistance rhs) {
                return Double.compare(lhs.distanceKm, rhs.distanceKm);
            }
        });

        final StationListAdapter adapter = (StationListAdapter) ((RecyclerView) findViewById(R.id.station_list)).getAdapter();
        // The adapter gets its own copy of the sorted list before it is notified.
        adapter.stations = new ArrayList<>(stations);
        adapter.notifyDataSetChanged();
        // The loading view stays up until the first fix has been processed.
        findViewById(R.id.station_list_loading).setVisibility(View.GONE);
        findViewById(R.id.station_list).setVisibility(View.VISIBLE);
    }
}
