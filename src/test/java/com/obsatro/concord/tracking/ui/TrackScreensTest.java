/*
 * Checks the track dashboard page of the main screen, a stored trip's summary and its map. A trip
 * is written through TrackStorage, and the dashboard list is waited on until its rows and resolved
 * addresses appear. The row's click is followed into TrackSummaryActivity and then TrackActivity,
 * each built from the started intent. StreetGeocoder replaces reverse geocoding, so the addresses
 * are fixed. The second test checks the location warning and that turning the switch off sends
 * DISABLE_RECORDING to the recorder.
 */
package com.obsatro.concord.tracking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.collect.EvictingQueue;
import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.concord.App;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.MainActivity;
import com.obsatro.concord.activity.MainScreen;
import com.obsatro.concord.data.RealTimeDataType;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.tracking.address.TrackStorage;
import com.obsatro.concord.tracking.model.TimedSample;
import com.obsatro.concord.tracking.model.Track;
import com.obsatro.concord.tracking.model.TrackPoint;
import com.obsatro.concord.tracking.recording.TrackRecorderService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

// The recorded trips in the track dashboard with its recording switch, a trip's summary with its
// addresses, and its map.
@Config(shadows = TrackScreensTest.StreetGeocoder.class)
public class TrackScreensTest extends MainScreen.Tests {

    static final LatLng START = new LatLng(48.1620, 11.5860);
    static final LatLng END = new LatLng(48.1374, 11.5755);

    /** The platform's reverse geocoding: a street for the two places of the trip. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("München");
            // Only a latitude exactly equal to START's gets Leopoldstraße; END and any other point
            // get Marienplatz. maxResults is ignored and one address is returned.
            address.setThoroughfare(latitude == START.latitude ? "Leopoldstraße" : "Marienplatz");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void listsTheTripAndShowsItsSummaryAddressesAndMap() throws Exception {
        MainActivity main = screen.open(false);
        String trackId = storeTrip();

        // Page 3 of the pager is the track dashboard.
        main.pager.setCurrentItem(3);
        final ListView list = (ListView) main.findViewById(R.id.track_list);
        // The trip is the row at position 2 of three; the wait also covers the start address,
        // which appears only once geocoding has resolved it.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 3
                && "München, Leopoldstraße".equals(text(list.getAdapter().getView(2, null, list), R.id.tracklist_location_start)));
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("München, Marienplatz", text(row, R.id.tracklist_location_end));
        // 12.3 km comes from the stored mileage of 12300.
        assertEquals("12.3 km", text(row, R.id.tracklist_distance));

        // The started intent names the trip by TRACK_NAME.
        list.performItemClick(row, 2, 2);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(trackId, open.getStringExtra("TRACK_NAME"));
        TrackSummaryActivity summary = Robolectric.buildActivity(TrackSummaryActivity.class, open).setup().get();
        // the addresses the list resolved come from the address cache
        ViewGroup start = (ViewGroup) summary.findViewById(R.id.track_summary_location_start);
        assertEquals("Leopoldstraße", ((TextView) start.getChildAt(0)).getText().toString());
        assertEquals("München", ((TextView) start.getChildAt(1)).getText().toString());
        assertEquals("12.3", text(summary.findViewById(R.id.track_summary_distance), R.id.summary_distance_amount));

        summary.findViewById(R.id.track_summary_map_button).performClick();
        Intent map = shadowOf(summary).getNextStartedActivity();
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class, map).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int zoom = 14;
        TrackPoint first = track.tileProvider.track.points.get(0);
        // Tile coordinates are fractions scaled by 2^14 = 16384 at zoom 14, so a tileX of 0.5
        // would give tile 8192; the tile holding the first point has data, and the one five tiles
        // east, away from the short trip, is empty.
        int x = (int) (first.tileX * (1 << zoom));
        int y = (int) (first.tileY * (1 << zoom));
        assertTrue(track.tileProvider.getTile(x, y, zoom).data.length > 0);
        assertEquals(0, track.tileProvider.getTile(x + 5, y, zoom).data.length);
    }

    @Test
    public void warnsWithoutLocationAndSwitchingRecordingOffStopsTheRecorder() throws Exception {
        MainActivity main = screen.open(false);
        // With recording on and no location available, a warning row sits at position 1 below the
        // switch row.
        UserPrefs.getInstance().setRecordingEnabled(true);
        main.pager.setCurrentItem(3);
        final ListView list = (ListView) main.findViewById(R.id.track_list);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(main.getString(R.string.PermissionTrackingPositionUnavailable),
                text(list.getAdapter().getView(1, null, list), R.id.tracklist_warning));

        Switch recording = (Switch) list.getAdapter().getView(0, null, list).findViewById(R.id.tracklist_toggle_recording);
        recording.setChecked(false);
        Intent stop;
        // Skips the services the login started until the one for TrackRecorderService.
        do { // after the services the login started
            stop = shadowOf(main).getNextStartedService();
        } while (!TrackRecorderService.class.getName().equals(stop.getComponent().getClassName()));
        assertEquals("DISABLE_RECORDING", stop.getAction());
        // With recording off only the switch row remains.
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(UserPrefs.getInstance().isRecordingEnabled());
    }

    /** A stored trip of 12.3 km (as the recorder leaves it). */
    private static String storeTrip() {
        // Writes three points 600000 ms apart, starting 3600000 ms ago, then saves the track
        // summary under the id startRecording returned; the list and the summary need both.
        TrackStorage storage = App.getInstance().journeyLog;
        String trackId = storage.startRecording();
        long t0 = new Date().getTime() - 3600000L;
        storage.appendEntry(point(START, t0, 30));
        storage.appendEntry(point(new LatLng(48.1500, 11.5800), t0 + 600000L, 80));
        storage.appendEntry(point(END, t0 + 1200000L, 50));
        storage.stopRecording();

        Track.Builder builder = Track.builder();
        builder.setTrackId(trackId);
        builder.setStartTime(new Date(t0));
        builder.setEndTime(new Date(t0 + 1200000L));
        builder.setStartLocation(START);
        builder.setEndLocation(END);
        ConnectionStats stats = new ConnectionStats();
        stats.mileage = 12300;
        stats.drivingTime = 1000;
        stats.idleTime = 200;
        // The minimum SPEED of 30 goes in as metrics, the maximum of 80 as accumulated metrics.
        Map<RealTimeDataType, Integer> min = new EnumMap<>(RealTimeDataType.class);
        min.put(RealTimeDataType.SPEED, 30);
        Map<RealTimeDataType, Integer> max = new EnumMap<>(RealTimeDataType.class);
        max.put(RealTimeDataType.SPEED, 80);
        TrackStorage.saveTrack(builder.setStats(stats).putMetrics(min).putAccumulatedMetrics(max).build());
        return trackId;
    }

    private static TrackPoint point(LatLng location, long time, int speed) {
        Map<RealTimeDataType, Collection<Integer>> metrics = new EnumMap<>(RealTimeDataType.class);
        // EvictingQueue keeps at most the five latest speeds; each point gets one.
        Collection<Integer> speeds = EvictingQueue.create(5);
        speeds.add(speed);
        metrics.put(RealTimeDataType.SPEED, speeds);
        return new TrackPoint(location, 5, 0, 0, 0, new Date(time), metrics, Collections.<TimedSample>emptyList());
    }

    /**
     * Reads the text of the TextView with the given id under view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
