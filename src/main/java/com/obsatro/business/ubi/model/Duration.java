/*
 * Immutable length of time held as a long in the field millis.
 */
package com.obsatro.business.ubi.model;

public final class Duration {
		public final long millis;
		public Duration(long millis) {
			this.millis = millis;
		}
		
	}
