/*
 * Turns the recording switch and the engine, GPS and dongle callbacks into calls on a
 * TrackRecorder and on the host service. Each state callback sets one flag and runs update().
 * update() compares enabled && engineOn with the previous value to start or stop GPS listening and
 * the notification, and then starts, pauses or stops the track. Position, dongle and metrics
 * samples reach the recorder only once a start has succeeded, and positions only while GPS is also
 * on.
 */
package com.obsatro.concord.tracking.recording;

import android.location.Location;

import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.business.ubi.model.ObdRtData;

/**
 * Records a track while recording is enabled and the engine runs; the track is on hold while GPS is off.
 * While the engine runs the service listens to GPS and shows its notification.
 */
final class ServiceRecordingManager implements RecordingManager {

	private final ServiceHost host;
	private final RecordingController controller = new TrackRecorder();

	private boolean enabled;
	private boolean engineOn;
	private boolean gpsOn;
	private boolean active;
	private boolean tripStarted;

	ServiceRecordingManager(final ServiceHost host) {
		this.host = host;
	}

	@Override
	public void onLocation(final Location location) {
		if (tripStarted && gpsOn) {
			controller.onLocationChanged(location);
		}
	}

	@Override
	public void onRequest(final ObdRtData data) {
		if (tripStarted) {
			controller.onUbiSample(data);
		}
	}

	@Override
	public void onStats(final ConnectionStats stats) {
		if (tripStarted) {
			controller.onMetricsUpdate(stats);
		}
	}

	@Override
	public void startRecording() {
		enabled = true;
		update();
	}

	@Override
	public void stopRecording() {
		enabled = false;
		update();
	}

	@Override
	public void onEngineOn() {
		engineOn = true;
		update();
	}

	@Override
	public void onEngineOff() {
		engineOn = false;
		update();
	}

	@Override
	public void onGpsOn() {
		gpsOn = true;
		update();
	}

	@Override
	public void onGpsOff() {
		gpsOn = false;
		update();
	}

	@Override
	public void onDongleDisconnect() {
		engineOn = false;
		update();
		// This runs after update(), so any trip is already stopped and GPS listening has ended
		// before the wake lock goes.
		host.releaseWakeLock();
	}

	private void update() {
		final boolean nowActive = enabled && engineOn;
		if (nowActive && !active) {
			host.showNotification();
			host.startGpsListening();
		} else if (!nowActive && active) {
			host.stopGpsListening();
			host.setForegroundMode(false);
		}
		active = nowActive;

		if (!active) {
			if (tripStarted) {
				controller.stop();
			}
			tripStarted = false;
		} else if (gpsOn) {
			// start() runs again on each update while active with GPS on, and the OR keeps
			// tripStarted true when a repeated start() returns false, so samples keep reaching the
			// recorder.
			tripStarted = controller.start() || tripStarted;
		} else if (tripStarted) {
			controller.pause();
		}
	}
}
