/*
 * Fills the station detail screen. After the base class receives the station and layout, it fills
 * the info box with the brand icon, brand name, city and street. When the starting intent carries
 * an own location, it also shows the distance in the user's unit. It then sizes the map, adds the
 * given detail fragment, and places the info box and fragment container relative to each other.
 * Tapping the map opens a full map activity at the station's location.
 */
package com.obsatro.concord.stationfinder.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.google.android.gms.maps.model.LatLng;
import com.obsatro.concord.R;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.data.units.DistanceUnit;
import com.obsatro.concord.stationfinder.data.BrandIcons;
import com.obsatro.concord.stationfinder.data2.Station;

/**
 * Activity showing information about a fuel station. It shows an embedded map, an info box below it with the
 * station brand, address and distance, and a separate info fragment with further details.
 */
public abstract class StationInfoActivityBase extends BaseMapActivity
{
    /**
     * With a null station, the info box is hidden, but the fragment is still added and the layout
     * rule still applies. A true showFeatures puts the info box below the fragment container;
     * otherwise the container sits directly below the map.
     */
    public final void showStationInfo(final Station station, final Fragment infoFragment, boolean showFeatures,
        Bundle savedInstanceState)
    {
        // Must run before the view lookups below, which search the layout resource passed here.
        super.setupStation(station, R.layout.activity_station_info, savedInstanceState);

        if (station == null) {
            findViewById(R.id.station_info_basic).setVisibility(View.GONE);
        }
        else {

            // Display basic information
            Location ownLocation = getIntent().getParcelableExtra("OWN_LOCATION");
            ImageView stationImage = (ImageView) findViewById(R.id.station_icon);
            TextView stationBrand = (TextView) findViewById(R.id.station_brand);
            TextView stationCity = (TextView) findViewById(R.id.station_city);
            TextView stationStreet = (TextView) findViewById(R.id.station_street);
            TextView stationDistance = (TextView) findViewById(R.id.station_distance);
            TextView stationDistanceUnit = (TextView) findViewById(R.id.station_distance_unit);

            // Set downloaded station information
            stationImage.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(this, BrandIcons.drawableFor(station
                .                                                                                            brand)));
            // A missing brand falls back to the generic fuel station label. Missing city or street
            // fields show empty text.
            stationBrand.setText(Strings.isNullOrEmpty(station.brand) ? getString(R.string.FuelStation) : station.brand);
            stationCity.setText(Strings.isNullOrEmpty(station.city) ? "" : station.city);
            stationStreet.setText(Strings.isNullOrEmpty(station.street) ? "" : station.street);

            // Distances
            if (ownLocation != null) {
                // computeDistanceBetween returns metres, so dividing by 1000 gives the kilometres
                // that DistanceUnit.convert expects as input.
                double distanceKm =
                    com.google.maps.android.SphericalUtil.computeDistanceBetween(new LatLng(ownLocation.getLatitude(), ownLocation
                        .                                                                               getLongitude
                            ()), station.location) / 1000.0;
                DistanceUnit distUnit = UserPrefs.getInstance().getDistanceUnit();
                double convertedDistance = distUnit.convert(distanceKm);
                // Values from 9.95 up are shown without decimals, because one decimal would print
                // "10.0". For example, 9.94 shows "9.9" and 9.96 shows "10". The format follows
                // the default locale.
                String distanceText =
                    convertedDistance >= 9.95 ? String.format("%.0f", convertedDistance) : String.format("%.1f",
                        convertedDistance);
                stationDistance.setText(distanceText);
                // Passes a string resource ID, so the label is localized rather than set as
                // literal text.
                stationDistanceUnit.setText(distUnit.distanceUnitLabelResId);
            }

            // Adjust map height to screen size
            final DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            final int fullWidth = metrics.widthPixels;
            // Keeps the map at a 4:3 width-to-height ratio relative to the screen width. For
            // example, 1080 px wide gives a map 810 px high.
            final int mapWidth = fullWidth * 3 / 4;
            findViewById(R.id.station_map_container).getLayoutParams().height = mapWidth;
        }

        // Place info fragment
        getSupportFragmentManager().beginTransaction().add(R.id.station_info_container, infoFragment).commit();

        // Finally set layout rules for the container and info box
        if (showFeatures) {
            ((RelativeLayout.LayoutParams) findViewById(R.id.station_info_basic).getLayoutParams())
                .addRule(RelativeLayout.BELOW, R.id.station_info_container);
        }
        else {
            ((RelativeLayout.LayoutParams) findViewById(R.id.station_info_container).getLayoutParams())
                .addRule(RelativeLayout.BELOW, R.id.station_map_container);
        }

        // Apply the app font to all views of the activity
        FontManager.applyFontToView(getWindow().getDecorView().getRootView());
    }

    /**
     * Opens the full map view for the station.
     */
    @SuppressWarnings({ "UnusedParameters", "UnusedDeclaration" })
    public void onMapClick(View view)
    {
        // Reads the station field held by the base class, not the parameter of showStationInfo.
        // The full map receives only the station's location, under the STATION_LOCATION key.
        Intent intent = new Intent(this, StationMapActivity.class);
        intent.putExtra("STATION_LOCATION", station.location);
        startActivity(intent);
    }
}
