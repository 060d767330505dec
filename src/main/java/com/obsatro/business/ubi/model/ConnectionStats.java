/*
 * Mutable statistics carried by EventListener.CountersEvent: four nullable scalar totals and eight
 * Counter objects, each pairing an optional maxBand with a map from an integer key to a long
 * count.
 */
package com.obsatro.business.ubi.model;

import java.util.HashMap;
import java.util.Map;

public final class ConnectionStats {
		
		/**
		 * Counter is an inner, non-static class, so each instance is tied to an enclosing
		 * ConnectionStats and can only be created through one.
		 */
		public final class Counter {
			
			public Integer maxBand;
			public Map<Integer, Long> countsByKey;
			
			public Counter() {
				countsByKey = new HashMap<Integer, Long>();
			}
		}
		public Integer mileage;
		public Integer drivingTime; 
		public Integer idleTime; 
		public Integer maxSpeed;
		public Counter drivingTimeBySpeed;
		public Counter mileageBySpeed;
		public Counter braking;
		public Counter speedUp;
		public Counter corneringLeft;
		public Counter corneringRight;
		public Counter engineRpm;
		public Counter engineLoad;
		
		/**
		 * Scalars start null to mark them as not set, while each Counter is created up front so
		 * callers can put into countsByKey without null checks.
		 */
		public ConnectionStats() {
			mileage = null;
			drivingTime = null; 
			idleTime = null; 
			maxSpeed = null;
			drivingTimeBySpeed = new Counter();
			mileageBySpeed = new Counter();
			braking = new Counter();
			speedUp = new Counter();
			corneringLeft = new Counter();
			corneringRight = new Counter();
			engineRpm = new Counter();
			engineLoad = new Counter();
		}
	}
