/*
 * Mutable holder of boxed times and counters, each null until set, carried by
 * EventListener.SessionEvent.
 */
package com.obsatro.business.ubi.model;

public final class ClockSyncData {
	public Long timestamp;
	public Long offset;
	public Integer dongleCount;
	public Integer wfmCount;
	public Integer successes;
	public Integer failures;
	public Integer timeouts;
	public Integer retries;
	
}
