/*
 * Bundles one recorded trip: its times, endpoints, names, points, metric maps and connection
 * statistics. A Track is only made through builder(). That returns a Builder whose fields and
 * merge methods can be filled in any order before build() hands its references to a new Track.
 * build() does not copy the list, the maps or the stats object, so the Track and its Builder go on
 * sharing them.
 */
package com.obsatro.concord.tracking.model;

import com.google.android.gms.maps.model.LatLng;
import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.concord.data.RealTimeDataType;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection of tracking data bundled
 *
 */
public final class Track {
	/**
	 * Private so that instances come only from Builder.build().
	 */
	private Track() {
	}

	public String trackId;
	public Date startTime;
	public Date endTime;
	public LatLng startLocation;
	public LatLng endLocation;
	public String startName;
	public String endName;
	public List<TrackPoint> points;
	public Map<RealTimeDataType, Integer> metrics;
	/**
	 * Package-private; code outside the package reads it only through getAccumulatedMetric.
	 */
	Map<RealTimeDataType, Integer> accumulatedMetrics;
	public ConnectionStats stats;

	/**
	 * Returns the mileage held in stats, not the number of points; it is 0 when the builder's
	 * setStats was never called.
	 */
	public final int getCount() {
		return stats.mileage;
	}

	/**
	 * Returns null when no value was put for the type.
	 */
	public final Integer getMetric(RealTimeDataType type) {
		return metrics.get(type);
	}

	public final Integer getAccumulatedMetric(RealTimeDataType type) {
		return accumulatedMetrics.get(type);
	}

	public static final class Builder {
		public String trackId;
		public Date startTime;
		public Date endTime;
		public LatLng startLocation;
		public LatLng endLocation;
		String startName;
		String endName;
		public List<TrackPoint> points = new ArrayList<TrackPoint>();
		private Map<RealTimeDataType, Integer> metrics = new EnumMap<RealTimeDataType, Integer>(RealTimeDataType.class);
		private Map<RealTimeDataType, Integer> accumulatedMetrics = new EnumMap<RealTimeDataType, Integer>(RealTimeDataType.class);
		/**
		 * Owned by the builder; setStats copies values into this object instead of replacing it.
		 */
		private ConnectionStats stats = new ConnectionStats();

		{
			stats.mileage = 0;
		}

		private Builder() {
		}

		/**
		 * Merges values into the existing map: a key already present is overwritten, and keys
		 * absent from values keep their earlier entries.
		 */
		public final Builder putMetrics(Map<RealTimeDataType, Integer> values) {
			metrics.putAll(values);
			return this;
		}

		public final Builder putAccumulatedMetrics(Map<RealTimeDataType, Integer> values) {
			accumulatedMetrics.putAll(values);
			return this;
		}

		/**
		 * Copies each field read here from source into the builder's own stats, so later changes
		 * to source's count maps do not reach the built Track; source and its four sub-objects
		 * must be non-null.
		 */
		public final Builder setStats(ConnectionStats source) {
			stats.mileage = source.mileage;

			// The maps are copied so that the builder keeps its own instances
			stats.speedUp.countsByKey = new HashMap<>(source.speedUp.countsByKey);
			stats.speedUp.maxBand = source.speedUp.maxBand;
			stats.braking.countsByKey = new HashMap<>(source.braking.countsByKey);
			stats.braking.maxBand = source.braking.maxBand;
			stats.corneringLeft.countsByKey = new HashMap<>(source.corneringLeft.countsByKey);
			stats.corneringLeft.maxBand = source.corneringLeft.maxBand;
			stats.corneringRight.countsByKey = new HashMap<>(source.corneringRight.countsByKey);
			stats.corneringRight.maxBand = source.corneringRight.maxBand;

			stats.drivingTime = source.drivingTime;
			stats.idleTime = source.idleTime;

			return this;
		}

		public final void setTrackId(String trackId) {
			this.trackId = trackId;
		}

		public final void setStartTime(Date startTime) {
			this.startTime = startTime;
		}

		public final void setEndTime(Date endTime) {
			this.endTime = endTime;
		}

		public final void setStartLocation(LatLng startLocation) {
			this.startLocation = startLocation;
		}

		public final void setEndLocation(LatLng endLocation) {
			this.endLocation = endLocation;
		}

		/**
		 * Assigns references only: points, both metric maps and stats are the builder's own
		 * objects, so adding points or metrics after build(), or building twice, changes every
		 * Track already built.
		 */
		public final Track build() {
			Track track = new Track();
			track.trackId = this.trackId;
			track.startTime = this.startTime;
			track.endTime = this.endTime;
			track.startLocation = this.startLocation;
			track.endLocation = this.endLocation;
			track.startName = this.startName;
			track.endName = this.endName;
			track.points = this.points;
			track.metrics = this.metrics;
			track.accumulatedMetrics = this.accumulatedMetrics;
			track.stats = this.stats;
			return track;
		}
	}

	public static Builder builder() {
		return new Builder();
	}
}
