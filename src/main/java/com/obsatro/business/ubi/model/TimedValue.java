/*
 * Mutable pair of a nullable time and an integer value, wrapped by EventListener.ClockSyncEvent.
 */
package com.obsatro.business.ubi.model;

public final class TimedValue {
	public Long time;
	public Integer value;
}
