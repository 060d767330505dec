package com.obsatro.concord.tracking.recording.events;

import com.obsatro.concord.tracking.model.Track;

/**
 * State change of the track recording, posted sticky on the event bus with the current track.
 */
public final class RecordingEvent {

	public enum Type {
		STARTED_WAITING_FOR_GPS, ON_HOLD, RECORDING_WITH_NEW_POSITION, FINISHED
	}

	public final Track track;
	public final Type state;

	public RecordingEvent(final Track track, final Type state) {
		this.track = track;
		this.state = state;
	}
}
