/*
 * Serializable firmware version whose parts are volatile, nullable Integers. versionName() joins
 * major, minor and patch with dots, so 2, 5 and 1 give "2.5.1", and a null part appears as "null".
 */
package com.obsatro.business.ubi.model;

import java.io.Serializable;

public final class FirmwareVersion implements Serializable {
		public volatile Integer major;
		public volatile Integer minor;
		public volatile Integer loaderMajor;
		public volatile Integer hardware;
		public volatile Integer patch;
		public volatile Integer loaderMinor;
		public volatile Integer loaderBuild;

		public final String versionName() {
			return major + "." + minor + "." + patch;
		}
	}
