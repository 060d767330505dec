/*
 * Immutable status whose only state is a code that is always 0.
 */
package com.obsatro.business.ubi.model;

public final class DefaultStatus {
		public final int code;
		public DefaultStatus() {
			this.code = 0;
		}
	}
