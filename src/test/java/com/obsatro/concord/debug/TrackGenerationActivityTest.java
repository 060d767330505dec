/*
 * Exercises TrackGenerationActivity with a logged-in user. One test writes a KML file into the
 * external tracks directory, picks it in the import dialog, fills in mileage and start and end
 * coordinates, and generates a track. It then reads the stored track's points and driving event
 * back through journeyLog and TrackStorage. The other test generates a track with the form as it
 * opens, exports it through the options menu, which empties the journey log, and imports it again,
 * expecting the same trackId.
 */
package com.obsatro.concord.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.obsatro.concord.App;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.R;
import com.obsatro.concord.data.DrivingEvents;
import com.obsatro.concord.tracking.address.TrackStorage;
import com.obsatro.concord.tracking.model.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

// The track generator: a KML track becomes a recorded track; tracks go to external storage and back.
@RunWith(RobolectricTestRunner.class)
public class TrackGenerationActivityTest {

    private TrackGenerationActivity generator;

    @Before
    public void open() {
        AppTestSupport.logIn("anna", "secret1");
        generator = Robolectric.buildActivity(TrackGenerationActivity.class).setup().get();
    }

    @After
    public void close() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void kmlFileBecomesATrack() throws Exception {
        // KML coordinates are written as lon,lat. The line string yields three points, and the
        // Point placemark at its middle coordinate (latitude 48.1500) carries a BRAKING event with
        // band 7, which the asserts expect on points.get(1).
        Files.write(new File(TrackFileTransfer.externalTracksDirectory(), "isar.kml").toPath(), ("<kml><Document>"
                + "<Placemark><LineString><coordinates>11.5860,48.1620,0 11.5800,48.1500,0 11.5755,48.1374,0"
                + "</coordinates></LineString></Placemark>"
                + "<Placemark><Point><coordinates>11.5800,48.1500,0</coordinates><type>BRAKING</type><band>7</band>"
                + "</Point></Placemark></Document></kml>").getBytes(StandardCharsets.UTF_8));

        generator.findViewById(R.id.track_generate_import_kml).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Picks item 0 of the file dialog, which is expected to be the isar.kml file just written.
        shadowOf(dialog).clickOnItem(0);
        ((EditText) generator.findViewById(R.id.track_generate_mileage)).setText("4200");
        ((EditText) generator.findViewById(R.id.track_generate_start_lat)).setText("48.1620");
        ((EditText) generator.findViewById(R.id.track_generate_start_lon)).setText("11.5860");
        ((EditText) generator.findViewById(R.id.track_generate_end_lat)).setText("48.1374");
        ((EditText) generator.findViewById(R.id.track_generate_end_lon)).setText("11.5755");
        generator.findViewById(R.id.track_generate_start).performClick();

        List<Track> tracks = App.getInstance().journeyLog.loadAllTracks();
        assertEquals(1, tracks.size());
        // getCount reports the 4200 typed into the mileage field.
        assertEquals(4200, tracks.get(0).getCount());
        Track track = TrackStorage.loadTrack(tracks.get(0).trackId, false);
        assertEquals(3, track.points.size());
        assertEquals(48.1500, track.points.get(1).location.latitude, 1e-9);
        assertEquals(DrivingEvents.DrivingEventType.BRAKING, track.points.get(1).events.get(0).source);
        assertEquals(Integer.valueOf(7), track.points.get(1).events.get(0).value);
    }

    @Test
    public void exportedTracksComeBackOnImport() {
        // Generating with the form's initial values still stores one track, which get(0) then
        // picks up for the export.
        generator.findViewById(R.id.track_generate_start).performClick();
        Track track = App.getInstance().journeyLog.loadAllTracks().get(0);

        // Menu item 1 exports and 2 imports. After the export the journey log is empty, so the
        // import is the only source of the track counted below.
        shadowOf(generator).clickMenuItem(1); // export
        TrackStorage.trackExists(track);
        assertTrue(App.getInstance().journeyLog.loadAllTracks().isEmpty());
        shadowOf(generator).clickMenuItem(2); // import

        List<Track> imported = App.getInstance().journeyLog.loadAllTracks();
        assertEquals(1, imported.size());
        // A matching trackId shows the import restored the exported track rather than creating a
        // new one.
        assertEquals(track.trackId, imported.get(0).trackId);
    }
}
