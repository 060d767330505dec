/*
 * Captures one sampled position with its accuracy, speed, heading, zoom and time, plus metric
 * values and events. It also precomputes the point's normalised Web Mercator position in tileX and
 * tileY.
 */
package com.obsatro.concord.tracking.model;

import com.google.android.gms.maps.model.LatLng;
import com.obsatro.concord.data.RealTimeDataType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Data collected at this point
 */
public final class TrackPoint {
	public TrackPoint(LatLng location, double accuracy, double heading, double speed, int zoom, Date timestamp, Map<RealTimeDataType, Collection<Integer>> metrics, List<TimedSample> events) {
		this.location = location;
		// Web Mercator coordinates normalised to the range 0..1
		this.tileX = (location.longitude + 180) / 360;
		double latRad = Math.toRadians(location.latitude);
		// Example: latitude 0 gives log(0 + 1) = 0, so tileY is 0.5; northern latitudes move
		// towards 0 and southern ones towards 1, diverging near the poles.
		this.tileY = (1 - Math.log(Math.tan(latRad) + 1 / Math.cos(latRad)) / Math.PI) / 2;
		this.accuracy = accuracy;
		this.speed = speed;
		this.heading = heading;
		this.zoom = zoom;
		this.timestamp = timestamp;
		// Shallow copies: the map and list are new, but the value collections and samples are
		// shared; EnumMap's copy constructor throws IllegalArgumentException for an empty map that
		// is not itself an EnumMap.
		this.metrics = new EnumMap<RealTimeDataType, Collection<Integer>>(metrics);
		this.events = new ArrayList<TimedSample>(events);
	}

	public final double accuracy;
	public final double speed;
	public final double heading;
	public final int zoom;
	public final Date timestamp;
	public final LatLng location;
	public final double tileX;
	public final double tileY;
	public final Map<RealTimeDataType, Collection<Integer>> metrics;
	public final List<TimedSample> events;

	/**
	 * Returns null when the type is absent or its collection is empty; otherwise returns the first
	 * element in the collection's iteration order.
	 */
	public final Integer getFirstMetric(RealTimeDataType type) {
		Collection<Integer> value = metrics.get(type);
		return value != null && !value.isEmpty() ? value.iterator().next() : null;
	}
}
