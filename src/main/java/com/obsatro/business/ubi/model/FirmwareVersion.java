package com.obsatro.business.ubi.model;

import java.io.Serializable;

public final class FirmwareVersion implements Serializable {
		public volatile Integer major;
		public volatile Integer minor;
		public volatile Integer revision;
		public volatile Integer build;
		public volatile Integer patch;
		public volatile Integer variant;
		public volatile Integer region;

		public final String format() {
			return patch + "." + variant + "." + region;
		}
	}
