/*
 * Awards badges from trip, app-usage and setup events posted on the event bus, all handled on the
 * main thread. The profile of the running trip is kept from each ConnectionStats event and
 * consumed once when an engine-off or dongle-disconnect event ends the trip. The trip then adds to
 * running counters in the user's SharedPreferences, and each badge is checked against its total.
 * Nothing is awarded until the inherited loaded flag is set, and a weekly check turns the average
 * score into a driver type.
 */
package com.obsatro.concord.badges;

import android.content.SharedPreferences;

import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.concord.R;
import com.obsatro.concord.data.DrivingEvents;
import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.event.Range2;
import com.obsatro.concord.event.Revision;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.score.scoring.ScoreCalculator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Calendar;

/** The app's badge manager (App.badgeManager): BadgeManagerCore with the award rules. */
public class BadgeManager extends BadgeManagerCore {

	// Badges by their place in R.raw.badges
	static final int FIRST_TRIP = 0, SETUP_DONE = 1, DISTANCE = 2, TRIPS = 3, NIGHT_DRIVER = 4, SCORE = 5,
			ACCELERATION = 6, BRAKING = 7, CORNERING = 8, IDLING = 9, APP_USAGE = 10, ECO_DRIVER = 11;

	/** Driver types (as chosen in the setup quiz) */
	static final int ECO = 1, COMFORT = 2, SPORT = 3;

	/** The driver type is checked again after a week of driving */
	static final long DRIVER_TYPE_CHECK_INTERVAL = 7L * 24 * 60 * 60 * 1000;

	/** The driving profile of the current trip so far */
	private ConnectionStats trip;

	/** Keeps the latest driving profile of the trip. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ConnectionStats stats) {
		// Each update replaces the previous one, so the profile on hand when the trip ends is the
		// last one received.
		trip = stats;
	}

	/** A trip ends when the engine goes off or the dongle disconnects; the dongle's activation ends the setup. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(AppEvent event) {
		// Events arriving before loading are dropped, not queued, and the trip profile stays in
		// place until a later end event.
		if (!loaded) {
			return;
		}
		if (event.type == AppEvent.EventType.ACTIVATION_FINISHED) {
			award(SETUP_DONE, awardIfHigher(SETUP_DONE, Badge.State.BRONZE));
		} else if (event.type == AppEvent.EventType.DONGLE_DISCONNECT
				|| (event.type == AppEvent.EventType.ENGINE_STATUS && !event.payload.engineOn)) {
			// A trip can end by both engine-off and disconnect; the second call finds trip already
			// cleared and counts nothing.
			onTripFinished();
		}
	}

	/** Usage time: the foreground time saved by the usage tracker, in hours. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Revision revision) {
		UserPrefs prefs = UserPrefs.getInstance();
		if (loaded && prefs != null) {
			// Integer division truncates: 5,399,999 ms of foreground time gives 1 hour.
			int hours = (int) (prefs.getAppForegroundTime() / (60L * 60 * 1000));
			award(APP_USAGE, awardIfReached(APP_USAGE, hours, Badge.State.GOLD, 50, 10, 1));
		}
	}

	private void onTripFinished() {
		ConnectionStats stats = trip;
		UserPrefs prefs = UserPrefs.getInstance();
		// Cleared before the checks below, so even a trip skipped for missing prefs is not counted
		// by a later end event.
		trip = null;
		if (stats == null || prefs == null) {
			return;
		}

		// Counters over all trips
		SharedPreferences p = prefs.prefs;
		// The trip counts as a night trip by the hour it ends: 23 or 5 counts, 6 or 21 does not.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// A null overall score adds neither to the sum nor to the count, so it does not pull the
		// average down.
		Integer score = ScoreCalculator.scoreFromMetrics(stats).overall;
		int trips = p.getInt("badge_trips", 0) + 1;
		// A null mileage adds nothing; the total stays in the unit of stats.mileage and is divided
		// by 1000 for the DISTANCE check, so 2,500,000 gives 2500.
		long distance = p.getLong("badge_distance", 0) + (stats.mileage == null ? 0 : stats.mileage);
		int nightTrips = p.getInt("badge_night_trips", 0) + (hour >= 22 || hour < 6 ? 1 : 0);
		// The smooth counters go up by one for each trip with no event above the threshold of that
		// type.
		int smoothAcceleration = p.getInt("badge_smooth_acceleration", 0)
				+ (DrivingEvents.hasEventsAboveThreshold(DrivingEvents.DrivingEventType.SPEED_UP, stats) ? 0 : 1);
		int smoothBraking = p.getInt("badge_smooth_braking", 0)
				+ (DrivingEvents.hasEventsAboveThreshold(DrivingEvents.DrivingEventType.BRAKING, stats) ? 0 : 1);
		int smoothCornering = p.getInt("badge_smooth_cornering", 0)
				+ (DrivingEvents.hasEventsAboveThreshold(DrivingEvents.DrivingEventType.CORNERING_LEFT, stats)
				|| DrivingEvents.hasEventsAboveThreshold(DrivingEvents.DrivingEventType.CORNERING_RIGHT, stats) ? 0 : 1);
		// A trip with no idle time recorded counts as short idling.
		int shortIdling = p.getInt("badge_short_idling", 0) + (stats.idleTime != null
				&& stats.idleTime > DrivingEvents.getThreshold(DrivingEvents.DrivingEventType.IDLING) ? 0 : 1);
		int scoreSum = p.getInt("badge_score_sum", 0) + (score == null ? 0 : score);
		int scoreCount = p.getInt("badge_score_count", 0) + (score == null ? 0 : 1);
		// All counters go into one editor, so they are written together; apply updates the
		// in-memory values at once and writes to disk in the background.
		p.edit().putInt("badge_trips", trips).putLong("badge_distance", distance).putInt("badge_night_trips", nightTrips)
				.putInt("badge_smooth_acceleration", smoothAcceleration).putInt("badge_smooth_braking", smoothBraking)
				.putInt("badge_smooth_cornering", smoothCornering).putInt("badge_short_idling", shortIdling)
				.putInt("badge_score_sum", scoreSum).putInt("badge_score_count", scoreCount).apply();

		award(FIRST_TRIP, awardIfHigher(FIRST_TRIP, Badge.State.BRONZE));
		award(DISTANCE, awardIfReached(DISTANCE, (int) (distance / 1000), Badge.State.GOLD, 10000, 1000, 100));
		award(TRIPS, awardIfReached(TRIPS, trips, Badge.State.GOLD, 250, 50, 10));
		award(NIGHT_DRIVER, awardIfReached(NIGHT_DRIVER, nightTrips, Badge.State.GOLD, 100, 25, 5));
		// SCORE is checked against this trip's score alone, not a running average.
		award(SCORE, awardIfReached(SCORE, score, Badge.State.GOLD, 90, 80, 70));
		award(ACCELERATION, awardIfReached(ACCELERATION, smoothAcceleration, Badge.State.GOLD, 200, 50, 10));
		award(BRAKING, awardIfReached(BRAKING, smoothBraking, Badge.State.GOLD, 200, 50, 10));
		award(CORNERING, awardIfReached(CORNERING, smoothCornering, Badge.State.GOLD, 200, 50, 10));
		award(IDLING, awardIfReached(IDLING, shortIdling, Badge.State.GOLD, 200, 50, 10));

		// Driver type from the average score since the last check, once a week
		if (scoreCount > 0 && System.currentTimeMillis() - prefs.getLastDriverTypeChecked() >= DRIVER_TYPE_CHECK_INTERVAL) {
			// Integer average: a sum of 235 over 3 trips gives 78.
			int average = scoreSum / scoreCount;
			int oldType = prefs.getCurrentDriverType();
			// 80 and up gives ECO, 60 to 79 COMFORT, below 60 SPORT; 78 gives COMFORT.
			int newType = average >= 80 ? ECO : average >= 60 ? COMFORT : SPORT;
			// Resets the sum and count written above, so the next average covers only trips after
			// this check.
			p.edit().putInt("current_driver_type", newType).putLong("last_drivertype_checked", System.currentTimeMillis())
					.putInt("badge_score_sum", 0).putInt("badge_score_count", 0).apply();
			if (newType != oldType) {
				showDriverTypeNotification(newType == ECO ? R.string.DriverTypeEco : newType == COMFORT
						? R.string.DriverTypeComfort : R.string.DriverTypeSport, newType == ECO ? R.drawable.setup_quiz_icon_1_big
						: newType == COMFORT ? R.drawable.setup_quiz_icon_2_big : R.drawable.setup_quiz_icon_3_big);
				// Range2 carries the old and the new driver type.
				EventBus.getDefault().post(new Range2(oldType, newType));
			}
			// Checked on every weekly result of ECO, not only when the type changes.
			if (newType == ECO) {
				award(ECO_DRIVER, awardIfHigher(ECO_DRIVER, Badge.State.BRONZE));
			}
		}
	}

	private void award(int index, boolean awarded) {
		if (awarded) {
			notifyBadgeEarned(index);
		}
	}
}
