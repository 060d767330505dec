/*
 * Holds one timestamped sample: a driving event type, an integer value and a date, fixed in final
 * fields by the constructor.
 */
package com.obsatro.concord.tracking.model;

import com.obsatro.concord.data.DrivingEvents.DrivingEventType;

import java.util.Date;

public final class TimedSample {
	public TimedSample(DrivingEventType type, Integer value, Date timestamp) {
		this.source = type;
		this.value = value;
		this.timestamp = timestamp;
	}

	public final DrivingEventType source;
	public final Integer value;
	public final Date timestamp;
}
