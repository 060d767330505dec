/*
 * A thread that adds up app runtime, split into foreground, background and interactive time, and
 * saves the totals to preferences. It registers on the default EventBus when constructed. A Marker
 * loads the stored totals and starts the thread; a Placeholder ends the loop and unregisters. Each
 * pass of the loop, about once a second, adds the time since the previous pass to the totals.
 * About every ten seconds it saves them and posts a Revision. Request events with a positive
 * vehicle speed mark user interaction.
 */
package com.obsatro.concord;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;

import com.obsatro.business.ubi.model.ObdRtData;
import com.obsatro.concord.event.Marker;
import com.obsatro.concord.event.Placeholder;
import com.obsatro.concord.event.Request;
import com.obsatro.concord.event.Revision;
import com.obsatro.concord.prefs.ForegroundCheckTask;
import com.obsatro.concord.prefs.UserPrefs;

import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Tracker that saves the app runtime.
 */
public class UsageTimeTracker extends Thread {

	/** Log tag */
	private static final String TAG = "com.obsatro.concord.b";

	/** Time of the most recent interaction */
	private volatile long lastInteractionMillis = 0;

	/** True while the app is shown on the screen */
	public volatile boolean screenOn = true;

	/** True while tracking */
	private volatile boolean tracking = false;

	/** All time foreground time with recent interaction in ms */
	private long interactiveMillis;

	/** All time runtime in ms */
	private long runtimeMillis;

	/** All time foreground time in ms */
	private long foregroundMillis;

	/** All time background time in ms */
	private long backgroundMillis;

	/** constructor */
	public UsageTimeTracker() {
		// Because it registers here, the tracker receives events as soon as it is built, before
		// tracking starts.
		EventBus.getDefault().register(this);
	}

	/** Loads the stored times and starts tracking */
	@Subscribe
	public void onEvent(final Marker event) {
		// The guard stops a second Marker from reloading totals or calling start again while
		// tracking.
		if (!this.tracking) {
			final UserPrefs prefs = UserPrefs.getInstance();
			// Without preferences nothing starts, and a later Marker can try again.
			if (prefs != null) {
				this.runtimeMillis = prefs.prefs.getLong("app_rt", 0L);
				this.foregroundMillis = prefs.getAppForegroundTime();
				this.backgroundMillis = prefs.prefs.getLong("app_bgt", 0L);
				this.interactiveMillis = prefs.getAppForegroundTimeWeekday();
				this.tracking = true;
				start();
			}
		}
	}

	/** Stops tracking */
	@Subscribe
	public void onEvent(final Placeholder event) {
		// The loop sees the cleared flag on its next check, which can be up to one sleep later.
		this.tracking = false;
		EventBus.getDefault().unregister(this);
	}

	/** Runner */
	@Override
	public void run() {
		long lastWake = System.currentTimeMillis();
		final EventBus bus = EventBus.getDefault();
		// lastSave starts at 0, so the first pass saves right away.
		long lastSave = 0;
		final PowerManager powerManager =
			(PowerManager) App.getInstance().getSystemService(Context.POWER_SERVICE);
		while (this.tracking) {
			try {
				// With the screen off, time counts as background. Otherwise the foreground check
				// decides, and get blocks this loop until it returns.
				if (! powerManager.isScreenOn()) {
					this.screenOn = false;
				}
				else {
					final ForegroundCheckTask check = new ForegroundCheckTask();
					this.screenOn = check.execute(App.getInstance()).get();
				}
			}
			catch (ExecutionException | InterruptedException e) {
				// dont care
			}
			final long timeMillis = System.currentTimeMillis();
			// diff covers the sleep plus the foreground check. Example: lastWake 10000 and now
			// 11020 add 1020 ms to the runtime and to either foreground or background.
			final long diff = timeMillis - lastWake;
			this.runtimeMillis += diff;
			if (this.screenOn) {
				this.foregroundMillis += diff;
			}
			else {
				this.backgroundMillis += diff;
			}
			// Time counts as interactive only when the last interaction was less than 1000 ms
			// before now. Example: an interaction at 5000 counts at 5800 but not at 6100.
			if (this.screenOn && (this.lastInteractionMillis + 1000) > timeMillis) {
				this.interactiveMillis += diff;
			}
			// Saves once more than 10000 ms have passed since the last save, so with 1 s passes
			// that is roughly every eleventh pass.
			if ((lastSave + 10000) < timeMillis) {
				UserPrefs prefs = UserPrefs.getInstance(App.getInstance());
				if (prefs != null) {
					final SharedPreferences.Editor editor = prefs.prefs.edit();
					editor.putLong("app_rt", this.runtimeMillis);
					editor.putLong("app_fgt", this.foregroundMillis);
					editor.putLong("app_bgt", this.backgroundMillis);
					editor.putLong("app_fgt_wd", this.interactiveMillis);
					editor.apply();
				}
				bus.post(new Revision(Revision.ValueMap.ORDINAL_ONE));
				lastSave = timeMillis;
			}
			try {
				Thread.sleep(1000L);
			}
			catch (InterruptedException e) {
				// Ignore
			}
			// lastWake is taken from before the sleep, so the sleep is counted in the next pass's
			// diff.
			lastWake = timeMillis;
		}
	}

	/**
	 * Helper to mark interaction events
	 *
	 */
	@Subscribe
	public void onEvent(final Request request) {
		final ObdRtData protocolBlockRobinKakiTripRoverDataReport = request.request;
		// Reports missing either rpm or speed are ignored, and a speed of 0 does not count as
		// interaction.
		if (protocolBlockRobinKakiTripRoverDataReport.engineRpm == null
			|| protocolBlockRobinKakiTripRoverDataReport.vehicleSpeed == null) {
			return;
		}
		if (protocolBlockRobinKakiTripRoverDataReport.vehicleSpeed > 0) {
			this.lastInteractionMillis = System.currentTimeMillis();
		}
	}
}
