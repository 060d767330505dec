package com.obsatro.concord.tracking.recording;

import android.location.Location;

import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.business.ubi.model.ObdRtData;

/**
 * Records one track at a time: started, put on hold and stopped, fed with positions and dongle data.
 */
interface RecordingController {

	boolean start();

	boolean pause();

	boolean stop();

	void onLocationChanged(Location location);

	void onUbiSample(ObdRtData data);

	void onMetricsUpdate(ConnectionStats data);
}
