/*
 * Loads a stored track by the name given in the intent and closes at once if it cannot be loaded.
 * Otherwise it titles the screen with the track's start date and shows the track on a map. The
 * track's points are indexed in a SegmentTree by their tile coordinates and handed, with the
 * track, to the tile provider. The map adds that provider as a tile overlay once it is ready and
 * centres the camera on the start location. Entering and leaving the screen use matching push
 * animations.
 */
package com.obsatro.concord.tracking.ui;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.BaseActivity;
import com.obsatro.concord.tracking.address.TrackStorage;
import com.obsatro.concord.tracking.geometry.SegmentTree;
import com.obsatro.concord.tracking.model.Track;
import com.obsatro.concord.tracking.model.TrackPoint;

/**
 * Screen that shows a recorded track (intent extra "TRACK_NAME") on the map, drawn by a {@link TrackTileProvider}.
 */
public class TrackActivity extends BaseActivity {

    final TrackTileProvider tileProvider = new TrackTileProvider();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        final Track track = TrackStorage.loadTrack(getIntent().getStringExtra("TRACK_NAME"), false);
        if (track == null) {
            // close this activity if the track could not be loaded
            finish();
            // Returning before setContentView means no layout or map is set up, so nothing below
            // ever runs with a null track.
            return;
        }
        setContentView(R.layout.activity_track);
        createBackActionBar(DateUtils.formatDateTime(this, track.startTime.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // index the segments of the track by their tile coordinates
        tileProvider.track = track;
        // Both provider fields are filled here, before getMapAsync, so they are set by the time
        // the overlay is added in onMapReady.
        tileProvider.trackIndex = new SegmentTree<TrackPoint>(track.points, new SegmentTree.DoubleCoordinates<TrackPoint>() {
            @Override
            public double x(TrackPoint point) {
                return point.tileX;
            }

            @Override
            public double y(TrackPoint point) {
                return point.tileY;
            }
        });

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.track_map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                map.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
                map.moveCamera(CameraUpdateFactory.newLatLng(track.startLocation));
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // This comes after super.finish() so the push-right animation replaces the default exit.
        // It also covers the back button in the action bar and the early finish on a failed load.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
