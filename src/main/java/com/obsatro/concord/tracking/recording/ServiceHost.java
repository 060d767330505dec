package com.obsatro.concord.tracking.recording;

/**
 * The service a {@link ServiceRecordingManager} runs in.
 */
interface ServiceHost {

	void showNotification();

	void setForegroundMode(boolean foreground);

	void startGpsListening();

	void stopGpsListening();

	void releaseWakeLock();
}
