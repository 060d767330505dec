package com.obsatro.concord.tracking.recording.events;

/**
 * Whether track recording was switched on or off outside the track list.
 */
public enum RecordingState {
	ENABLED, DISABLED
}
