/*
 * Debug screen where a tester enters driving stats, histogram counts, start and end times,
 * positions and an optional KML path, then generates and saves a Track. The date and time pickers
 * write into startCalendar and endCalendar, and the add-score button adds counts to the shared
 * generator stats. The generate button reads all fields, builds and saves the Track, then appends
 * its KML points or writes an empty entries file. After that it swaps in fresh stats and calendars
 * for the next track. The options menu runs the export and import from TrackFileTransfer.
 */
package com.obsatro.concord.debug;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.common.base.MoreObjects;
import com.google.android.gms.maps.model.LatLng;
import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.BaseActivity;
import com.obsatro.concord.data.RealTimeDataType;
import com.obsatro.concord.prefs.FileUtils;
import com.obsatro.concord.tracking.address.TrackStorage;
import com.obsatro.concord.tracking.model.Track;
import com.obsatro.concord.tracking.model.TrackPoint;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

/**
 * Debug activity to generate tracks from entered values or a KML file.
 */
public class TrackGenerationActivity extends BaseActivity implements OnClickListener {
    /**
     * Collects histogram counts across add-score clicks until generate attaches it to a track and
     * replaces it.
     */
    private ConnectionStats generator;
    private Spinner scoreSpinner;
    private EditText kmlPathField;

    private EditText startDateField;
    private EditText startTimeField;
    private EditText endDateField;
    private EditText endTimeField;

    private DatePickerDialog startDatePicker;
    private TimePickerDialog startTimePicker;
    private DatePickerDialog endDatePicker;
    private TimePickerDialog endTimePicker;

    /**
     * The picker listeners read these fields each time they fire, so after generate replaces the
     * calendars they write into the new ones.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

    @Override
	public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(R.layout.debug_track_generation_activity);
        // The back button in the action bar behaves like the system back key.
        createBackActionBar("Track Generator", new OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });

        generator = new ConnectionStats();
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        this.scoreSpinner = (Spinner) findViewById(R.id.track_generate_scorespinner);
        findViewById(R.id.track_generate_start).setOnClickListener(new GenerateTrackClickListener());
        findViewById(R.id.track_generate_addscore).setOnClickListener(new AddScoreClickListener());
        kmlPathField = (EditText) findViewById(R.id.track_generate_import_kml);
        kmlPathField.setOnClickListener(new ImportKmlClickListener());

        // Datetime Pickers
        startDateField = (EditText) findViewById(R.id.track_generate_start_date);
        startTimeField = (EditText) findViewById(R.id.track_generate_start_time);
        endDateField = (EditText) findViewById(R.id.track_generate_end_date);
        endTimeField = (EditText) findViewById(R.id.track_generate_end_time);

        // The activity's own onClick decides which of the four pickers to open.
        startDateField.setOnClickListener(this);
        startTimeField.setOnClickListener(this);
        endDateField.setOnClickListener(this);
        endTimeField.setOnClickListener(this);

        // The picker opens on today's date, taken from the calendar as it is created.
        startDatePicker = new DatePickerDialog(this, new OnDateSetListener() {
            @Override
            public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                // Only the date changes and the time of day is kept. DatePicker supplies a
                // zero-based month, which is what Calendar.set expects.
                startCalendar.set(year, monthOfYear, dayOfMonth);
                startDateField.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.GERMAN).format(startCalendar.getTime()));
            }
        }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));

        startTimePicker = new TimePickerDialog(this, new OnTimeSetListener() {
            @Override
            public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
                // Only hour and minute are set, so seconds and milliseconds stay at the moment the
                // calendar was created.
                startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                startCalendar.set(Calendar.MINUTE, minute);
                startTimeField.setText(new SimpleDateFormat("HH:mm", Locale.GERMAN).format(startCalendar.getTime()));
            }
        }, startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), true);

        endDatePicker = new DatePickerDialog(this, new OnDateSetListener() {
            @Override
            public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                endCalendar.set(year, monthOfYear, dayOfMonth);
                endDateField.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.GERMAN).format(endCalendar.getTime()));
            }
        }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));

        endTimePicker = new TimePickerDialog(this, new OnTimeSetListener() {
            @Override
            public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
                endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                endCalendar.set(Calendar.MINUTE, minute);
                endTimeField.setText(new SimpleDateFormat("HH:mm", Locale.GERMAN).format(endCalendar.getTime()));
            }
        }, endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), true);
    }

    @Override
    public void onClick(final View view) {
        // Views are compared by identity, and a click on any other view does nothing.
        if (view == startDateField) {
            startDatePicker.show();
        } else if (view == endDateField) {
            endDatePicker.show();
        } else if (view == startTimeField) {
            startTimePicker.show();
        } else if (view == endTimeField) {
            endTimePicker.show();
        }
    }

    private final class GenerateTrackClickListener implements OnClickListener {
        @Override
        public void onClick(final View v) {
            // An empty or non-numeric field gives null, and firstNonNull turns that into 0.
            generator.drivingTime = MoreObjects.firstNonNull(readIntField(R.id.track_generate_drivingtime), 0);
            generator.idleTime = MoreObjects.firstNonNull(readIntField(R.id.track_generate_idletime), 0);
            generator.maxSpeed = MoreObjects.firstNonNull(readIntField(R.id.track_generate_maxspeed), 0);
            generator.mileage = MoreObjects.firstNonNull(readIntField(R.id.track_generate_mileage), 0);

            // The maximum map uses the entered top speed plus a fixed acceleration of 1000, while
            // the minimum map holds zero for both.
            final EnumMap<RealTimeDataType, Integer> maximumSpeedAccelerations = new EnumMap<>(RealTimeDataType.class);
            maximumSpeedAccelerations.put(RealTimeDataType.SPEED, generator.maxSpeed);
            maximumSpeedAccelerations.put(RealTimeDataType.AVG_ACCELERATION, 1000);
            final EnumMap<RealTimeDataType, Integer> minimumSpeedAccelerations = new EnumMap<>(RealTimeDataType.class);
            minimumSpeedAccelerations.put(RealTimeDataType.SPEED, 0);
            minimumSpeedAccelerations.put(RealTimeDataType.AVG_ACCELERATION, 0);
            final TrackStorage trackHandle = new TrackStorage();

            trackHandle.startRecording();
            // The file name returned here becomes the track id and names its entries file. A null
            // return ends the click without any message.
            final String fileName = trackHandle.startRecording();
            if (fileName == null) {
                return;
            }

            final Track.Builder trackBuilder = Track.builder();
            trackBuilder.startTime = startCalendar.getTime();
            trackBuilder.endTime = endCalendar.getTime();
            trackBuilder.trackId = fileName;
            final Track.Builder metricsBuilder = trackBuilder
                    .putAccumulatedMetrics(maximumSpeedAccelerations)
                    .putMetrics(minimumSpeedAccelerations);
            // A missing latitude or longitude falls back to 0.0.
            metricsBuilder.startLocation = new LatLng(MoreObjects.firstNonNull(readDoubleField(R.id.track_generate_start_lat), 0.0), MoreObjects.firstNonNull(readDoubleField(R.id.track_generate_start_lon), 0.0));
            metricsBuilder.endLocation = new LatLng(MoreObjects.firstNonNull(readDoubleField(R.id.track_generate_end_lat), 0.0), MoreObjects.firstNonNull(readDoubleField(R.id.track_generate_end_lon), 0.0));
            // Attaches the generator stats, including any histogram counts added so far.
            final Track track = metricsBuilder.setStats(generator).build();
            // The track is saved before any entries are added to its data file.
            TrackStorage.saveTrack(track);

            final String kmlFilePath = kmlPathField.getText().toString();
            // The path comes from whatever is in the text field, normally filled in by the KML
            // chooser.
            final List<TrackPoint> kmlFilePoints = KmlTrackReader.parseKml(new File(kmlFilePath));
            if (!kmlFilePoints.isEmpty()) {
                int i = 0;
                // Points are appended in order through the same handle that started recording, and
                // i counts them for the message.
                for (final TrackPoint trkpt : kmlFilePoints) {
                    trackHandle.appendEntry(trkpt);
                    i++;
                }
                Toast.makeText(TrackGenerationActivity.this, "Successfully generated track with " + i + " entries from KML.", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // Opening and closing the private output leaves an empty ".bin" file, so the
                    // track still has an entries file when no KML points exist.
                    FileUtils.openPrivateOutput(TrackStorage.buildFileName(fileName, ".bin")).close();
                } catch (final IOException e) {
                    Toast.makeText(TrackGenerationActivity.this, "Successfully generated track. Error saving empty track entries.", Toast.LENGTH_LONG).show();
                }
                Toast.makeText(TrackGenerationActivity.this, "Successfully generated track with empty track entries.", Toast.LENGTH_LONG).show();
            }

            // Fresh stats and calendars make the next track start from zero counts and the current
            // time. The text fields keep their old contents.
            generator = new ConnectionStats();
            startCalendar = Calendar.getInstance();
            endCalendar = Calendar.getInstance();
        }
    }

    private final class AddScoreClickListener implements OnClickListener {
        @Override
        public void onClick(final View v) {
            // Reads the histogram key and count from two input fields.
            final Integer statsKey = readIntField(R.id.track_generate_scoreband);
            final Integer statsValue = readIntField(R.id.track_generate_scorevalue);
            // Only keys 0 to 18 inclusive with non-negative counts are accepted, so a key of 19 or
            // a count of -1 is rejected.
            if ((statsKey == null) || (statsValue == null) || (statsKey < 0) || (statsValue < 0) || (statsKey > 18)) {
                Toast.makeText(TrackGenerationActivity.this, "Invalid histogram value", Toast.LENGTH_SHORT).show();
                return;
            }

            final ConnectionStats.Counter counter;
            // Spinner position 0 selects acceleration, 1 braking, 2 left cornering and 3 right
            // cornering, and any other position throws.
            switch (scoreSpinner.getSelectedItemPosition()) {
            case 0:
                counter = generator.speedUp;
                break;
            case 1:
                counter = generator.braking;
                break;
            case 2:
                counter = generator.corneringLeft;
                break;
            case 3:
                counter = generator.corneringRight;
                break;
            default:
                throw new IllegalArgumentException("Error when selecting histogram from spinner.");
            }

            // A second entry with the same key replaces the earlier count. The count is widened to
            // long.
            counter.countsByKey.put(statsKey, (long) statsValue);
            Toast.makeText(TrackGenerationActivity.this, "Added histogram value", Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Listener that shows an AlertDialog with a list of all *.kml files in the external tracks directory.
	 */
	private final class ImportKmlClickListener implements OnClickListener {
		@Override
		public void onClick(final View disFiled) {
        	final AlertDialog.Builder builder = new AlertDialog.Builder(TrackGenerationActivity.this);
        	builder.setTitle("Choose a KML file");
        	final File externalDir = TrackFileTransfer.externalTracksDirectory();
        	// A file is accepted if ".kml" appears anywhere in its name, so "route.kml.bak" is
        	// listed too. Directories are left out.
        	final String[] kmlFiles = externalDir == null ? null : externalDir.list(new FilenameFilter() {
				@Override
				public boolean accept(final File dir, final String name) {
					return name.contains(".kml") && !new File(dir, name).isDirectory();
				}
			});
        	// The list is null only when the folder cannot be made or cannot be listed. An empty
        	// folder still opens an empty chooser.
        	if (kmlFiles == null) {
                Toast.makeText(TrackGenerationActivity.this, "No KML files found in external folder", Toast.LENGTH_SHORT).show();
        	} else {
				builder.setItems(kmlFiles, new DialogInterface.OnClickListener() {
					@Override
    	   			public void onClick(final DialogInterface dialog, final int which) {
    	   				// The folder is looked up again when the item is picked, and nothing
    	   				// happens if it has become unavailable.
    	   				final File externalDir = TrackFileTransfer.externalTracksDirectory();
						if (externalDir == null) {
							return;
						}
						// Stores the full path, which the generate button reads later.
						kmlPathField.setText(new File(externalDir, kmlFiles[which]).getAbsolutePath());
    	   			}
				});
        		builder.show();
        	}
		}
	}

    /** Menu of the track file transfer from and to the external tracks directory. */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Item ids 1 and 2 are the ones onOptionsItemSelected checks.
        menu.add(Menu.NONE, 1, Menu.NONE, "Export tracks");
        menu.add(Menu.NONE, 2, Menu.NONE, "Import tracks");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Id 1 exports, and any other id imports.
        if (item.getItemId() == 1) {
            TrackFileTransfer.exportTracks();
        } else {
            TrackFileTransfer.importTracks();
        }
        return true;
    }

    /**
     * Parses the text of the given field. Empty or non-numeric text returns null, so callers can
     * supply a default.
     */
    private Integer readIntField(final int viewId) {
        try {
            return Integer.valueOf(((EditText) findViewById(viewId)).getText().toString());
        } catch (final NumberFormatException e) {
            return null;
        }
    }

    /**
     * Works like readIntField for decimals: text that cannot be parsed returns null, which callers
     * turn into 0.0.
     */
    private Double readDoubleField(final int viewId) {
        try {
            return Double.valueOf(((EditText) findViewById(viewId)).getText().toString());
        } catch (final NumberFormatException e) {
            return null;
        }
    }
}
