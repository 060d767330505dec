package com.obsatro.concord.tracking.recording;

import android.location.Location;

import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.business.ubi.model.ObdRtData;

/**
 * Decides from the recording switch, engine, GPS and dongle state when a track is recorded.
 */
interface RecordingManager {

	void onLocation(Location location);

	void onRequest(ObdRtData data);

	void onStats(ConnectionStats stats);

	void startRecording();

	void stopRecording();

	void onEngineOn();

	void onEngineOff();

	void onGpsOn();

	void onGpsOff();

	void onDongleDisconnect();
}
