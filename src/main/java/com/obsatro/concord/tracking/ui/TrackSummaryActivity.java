/*
 * Shows the details of one stored track, chosen by the id in the launching intent. It displays
 * start and end times, start and end addresses, and distance, time, speed, g-force and score
 * panels. Each panel gets an anonymous source object that computes its figures from the loaded
 * Track whenever it is asked. Address labels are filled in later by the app's resolver through
 * AddressLabelUpdater. The screen slides in and out with its own transitions, including when it
 * closes itself because the track could not be loaded.
 */
package com.obsatro.concord.tracking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.BaseActivity;
import com.obsatro.concord.data.DrivingEvents;
import com.obsatro.concord.data.RealTimeDataType;
import com.obsatro.concord.data.ValueSums;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.ViewStyles;
import com.obsatro.concord.score.scoring.ScoreCalculator;
import com.obsatro.concord.score.scoring.ScoreResult;
import com.obsatro.concord.summary.ui.view.SummaryDetailDistance;
import com.obsatro.concord.summary.ui.view.SummaryDetailGforces;
import com.obsatro.concord.summary.ui.view.SummaryDetailScore;
import com.obsatro.concord.summary.ui.view.SummaryDetailSpeed;
import com.obsatro.concord.summary.ui.view.SummaryDetailTime;
import com.obsatro.concord.tracking.address.AddressCallback;
import com.obsatro.concord.tracking.address.AddressFormatter;
import com.obsatro.concord.tracking.address.TaggedLocation;
import com.obsatro.concord.tracking.address.TrackStorage;
import com.obsatro.concord.tracking.model.Track;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Screen that displays the summary of a tracked journey.
 *
 */
public class TrackSummaryActivity extends BaseActivity {

    /**
     * Package-visible and read by every panel source below. It is null only when loading failed,
     * and in that case onCreate returns before any source is built.
     */
    Track track;
    /**
     * Used only to ask whether this track is the one being recorded. Loading itself goes through
     * the static TrackStorage.loadTrack.
     */
    private TrackStorage tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the entry animation; the matching exit animation is applied in finish().
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(R.layout.activity_track_summary);

        String trackId = getIntent().getStringExtra("TRACK_NAME");
        tracker = App.getInstance().journeyLog;
        track = TrackStorage.loadTrack(trackId, true);

        // Every step below dereferences track, so returning right after finish() keeps those steps
        // from running.
        if (track == null) {
            // close this activity if the track could not be loaded
            finish();
            return;
        }

        // set up activity action bar
        ViewGroup actionBar = createActionBar(R.layout.ab_track);
        View left = actionBar.findViewById(R.id.ab_track_left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView date = (TextView) actionBar.findViewById(R.id.ab_track_title_date);
        date.setText(DateUtils.formatDateTime(this, track.startTime.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));

        // Shows only clock times, start and end joined by " - ", and relies on the date label
        // above for the day.
        String timeStr = DateUtils.formatDateTime(this, track.startTime.getTime(),
                DateUtils.FORMAT_SHOW_TIME);
        timeStr += " - " + DateUtils.formatDateTime(this, track.endTime.getTime(),
                DateUtils.FORMAT_SHOW_TIME);

        TextView time = (TextView) actionBar.findViewById(R.id.ab_track_title_time);
        time.setText(timeStr);
        // The right-hand action, which asks for confirmation and then closes the screen, is made
        // visible only for tracks other than the one being recorded.
        if (!tracker.isCurrentTrack(track.trackId)) {
            View right = actionBar.findViewById(R.id.ab_track_right);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialogs.showDialog(TrackSummaryActivity.this,
                            getString(R.string.popup_headline_warning),
                            getString(R.string.TrackSummaryDeleteMapQuestion),
                            getString(R.string.yes), getString(R.string.no),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TrackStorage.trackExists(track);
                                    finish();
                                }
                            }, null
                    );
                }
            });
            right.setVisibility(View.VISIBLE);
        }

        // update address labels of start and end
        AddressLabelUpdater labelUpdater = new AddressLabelUpdater();
        // Each TaggedLocation carries its label container as the tag, so AddressLabelUpdater knows
        // which box to fill without comparing coordinates.
        TaggedLocation start = new TaggedLocation<>(
                (ViewGroup) findViewById(R.id.track_summary_location_start),
                track.startLocation);
        TaggedLocation finish = new TaggedLocation<>(
                (ViewGroup) findViewById(R.id.track_summary_location_finish),
                track.endLocation);

        App.getInstance().tracker.resolve(labelUpdater, Arrays.asList(start, finish));

        // map button
        ViewStyles.setPressedBackground(findViewById(R.id.track_summary_map_button));
        findViewById(R.id.track_summary_map_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openTrack = new Intent(TrackSummaryActivity.this, TrackActivity.class);
                // Passes the id on under the same key this screen was opened with.
                openTrack.putExtra("TRACK_NAME", track.trackId);
                startActivity(openTrack);
            }
        });

        // distance details
        SummaryDetailDistance.DistanceSource distanceSource =
                new SummaryDetailDistance.DistanceSource() {
                    // Whatever part of the count is not taken by corners, floored at 0.
                    @Override public int getStraights() {
                        return Math.max(track.getCount() - getCorners(), 0);
                    }

                    // Each cornering event, left or right, counts as 25 units, capped at the
                    // track's count. For example, 3 left and 2 right events give 125, and a count
                    // of 100 caps that at 100.
                    @Override public int getCorners() {
                        final ConnectionStats stats = track.stats;
                        final int corners = ValueSums.sum(stats.corneringLeft.countsByKey, stats.corneringRight.countsByKey) * 25;
                        return (corners > track.getCount() ? track.getCount() : corners);
                    }
                };
        ((SummaryDetailDistance) findViewById(R.id.track_summary_distance))
                .setAdapter(distanceSource);

        // time details
        SummaryDetailTime.TimeStats timeSource = new SummaryDetailTime.TimeStats() {
            // Returns the shorter of the recorded driving time and the elapsed time. For example,
            // 3000 s of driving is 50 min, which a 40-minute trip caps at 40. toMinutes truncates,
            // so 119 s counts as 1 minute.
            @Override public int getDrivingMinutes() {
                int totalMinutes = (int) Math.max(TimeUnit.MILLISECONDS.toMinutes(
                        track.endTime.getTime() - track.startTime.getTime()), 0);
                int wfmMinutes = (int) TimeUnit.SECONDS.toMinutes(
                        track.stats.drivingTime.intValue());
                return (wfmMinutes <= totalMinutes ? wfmMinutes : totalMinutes);
            }

            @Override public int getStationaryMinutes() {
                // the difference between the driving and total minutes, but at least 0
                int total = (int) Math.max(TimeUnit.MILLISECONDS.toMinutes(
                        track.endTime.getTime() - track.startTime.getTime()), 0);
                // Because driving minutes never exceed the elapsed minutes, driving plus
                // stationary always adds up to the elapsed total.
                return Math.max(total - getDrivingMinutes(), 0);
            }
        };
        ((SummaryDetailTime) findViewById(R.id.track_summary_time)).setAdapter(timeSource);

        // speed details
        SummaryDetailSpeed.SpeedStats speedSource = new SummaryDetailSpeed.SpeedStats() {
            @Override public double getAverage() {
                final double minutes = (track.endTime.getTime() - track.startTime.getTime())
                        / 1000.0 / 60.0;
                final double hours = minutes / 60.0;
                // do not divide by 0
                if (hours == 0) {
                    return 0;
                }
                // Divides the count by 1000 and then by the elapsed hours. For example, a count of
                // 30000 over 30 minutes gives 60.
                return (((double) track.getCount()) / 1000.0) / hours;
            }

            @Override public double getAmount() {
                // A missing speed metric is shown as 0.
                final Integer speed = track.getAccumulatedMetric(RealTimeDataType.SPEED);
                return speed != null ? speed.doubleValue() : 0d;
            }
        };
        ((SummaryDetailSpeed) findViewById(R.id.track_summary_speed)).setAdapter(speedSource);

        // G-forces details
        SummaryDetailGforces.GforcesSource gforceSource = new SummaryDetailGforces.GforcesSource() {
            @Override public Integer getSpeedUp() {
                // null when no band was recorded; otherwise the band is converted by
                // DrivingEvents.bandToValue.
                final Integer band = track.stats.speedUp.maxBand;
                return (band != null ? DrivingEvents.bandToValue(band) : null);
            }

            @Override public Integer getBraking() {
                final Integer band = track.stats.braking.maxBand;
                return (band != null ? DrivingEvents.bandToValue(band) : null);
            }

            @Override public Integer getCornering() {
                final ConnectionStats stats = track.stats;
                Integer leftBand = stats.corneringLeft.maxBand;
                Integer rightBand = stats.corneringRight.maxBand;
                // Uses the larger of the left and right bands, or whichever one exists. For
                // example, left 2 with right null gives 2, and both null gives null.
                final Integer band;
                if (leftBand != null) {
                    if (rightBand != null) {
                        band = Math.max(leftBand, rightBand);
                    } else {
                        band = leftBand;
                    }
                } else {
                    band = rightBand;
                }
                return (band != null ? DrivingEvents.bandToValue(band) : null);
            }
        };
        ((SummaryDetailGforces) findViewById(R.id.track_summary_gforces)).setAdapter(gforceSource);

        // score details
        SummaryDetailScore.ScoreSource scoreSource = new SummaryDetailScore.ScoreSource() {
            @Override public ScoreResult getScores() {
                // Computed afresh from the track's stats on each call.
                return ScoreCalculator.scoreFromMetrics(track.stats);
            }
        };
        ((SummaryDetailScore) findViewById(R.id.track_summary_score)).setAdapter(scoreSource);

        FontManager.applyFontToView(getWindow().getDecorView().getRootView());
    }

    /**
     * Every close, including the early one in onCreate and the action bar's left button, plays the
     * slide-right exit.
     */
    @Override public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Updates the address labels of this screen when addresses have been resolved.
     */
    private final class AddressLabelUpdater extends AddressCallback {
        @Override
        public void onResult(Object tag, LatLng location, Map addressParts) {
            ViewGroup box = (ViewGroup) tag;
            final String street = AddressFormatter.streetOf(addressParts);
            final String building = AddressFormatter.localityOf(addressParts);
            if (street == null) {
                if (building != null) {
                    ((TextView) box.getChildAt(0)).setText(building);
                }
            } else {
                ((TextView) box.getChildAt(0)).setText(street);
                ((TextView) box.getChildAt(1)).setText(building);
            }
        }
    }

}
