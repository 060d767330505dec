/*
 * Places one station on a map for subclasses, which call setupStation from their own onCreate in
 * place of the usual super call. Two one-shot signals each call updateMarker: the first layout of
 * the map container and the asynchronous map handle. updateMarker acts only once both have
 * arrived, so whichever comes second places the marker and moves the camera.
 */
package com.obsatro.concord.stationfinder.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.BaseActivity;
import com.obsatro.concord.stationfinder.data2.Station;

public abstract class BaseMapActivity extends BaseActivity {

    Station station;
    private GoogleMap map;
    /**
     * Marks that the map container has been laid out; a non-null map marks that the map handle has
     * arrived.
     */
    private boolean mapReady;

    public final void setupStation(final Station station, final int layoutId, final Bundle savedInstanceState) {
        // Runs the Activity onCreate on behalf of the subclass, so it has to come before
        // setContentView and any view lookup.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        setContentView(layoutId);
        this.station = station;

        // With no station the map area is hidden and neither callback is registered, so
        // updateMarker never reads a null station.
        if (station == null) {
            findViewById(R.id.station_map_container).setVisibility(View.GONE);
            return;
        }

        mapReady = false;

        final ViewTreeObserver observer = findViewById(R.id.station_map_container).getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ViewTreeObserver viewTreeObserver = findViewById(R.id.station_map_container).getViewTreeObserver();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself on its first call, so this path runs
                    // updateMarker at most once; below API 16 only the older method name exists.
                    viewTreeObserver.removeGlobalOnLayoutListener(this);
                } else {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                }

                mapReady = true;
                updateMarker();
            }
        });

        map = null;
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.station_map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                updateMarker();
            }

        });

    }

    @Override
    public void finish() {
        super.finish();
        // Mirrors the slide-in transition set in setupStation with the reverse animation.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    // Places the station marker and centres the map once both the layout and the map are ready.
    private void updateMarker() {
        if (map != null && mapReady) {
            int stationIcon;
            // Only these exact brand strings get their own pin; any other value falls back to the
            // generic icon.
            switch (station.brand) {
                case "Aral": stationIcon = R.drawable.aral_brand_icon_pin; break;
                case "BP": stationIcon = R.drawable.bp_brand_icon_pin; break;
                default: stationIcon = R.drawable.generic_brand_icon_pin; break;
            }

            final BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(stationIcon);
            final MarkerOptions markerOptions = new MarkerOptions().position(station.position);
            markerOptions.icon(icon);
            map.addMarker(markerOptions.anchor(0.5f, 0.365f));

            final UiSettings uiSettings = map.getUiSettings();
            uiSettings.setMapToolbarEnabled(false);

            final CameraUpdate update = CameraUpdateFactory.newLatLng(station.position);
            map.moveCamera(update);
        }
    }
}
