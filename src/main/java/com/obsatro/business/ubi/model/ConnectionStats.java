package com.obsatro.business.ubi.model;

import java.util.HashMap;
import java.util.Map;

public final class ConnectionStats {
		
		public final class Counter {
			
			public Integer count;
			public Map<Integer, Long> countsByKey;
			
			public Counter() {
				countsByKey = new HashMap<Integer, Long>();
			}
		}
		public Integer dongleId;
		public Integer wfmId; 
		public Integer sessionId; 
		public Integer retryCount;
		public Counter connects;
		public Counter failures;
		public Counter uploads;
		public Counter downloads;
		public Counter syncs;
		public Counter timeouts;
		public Counter bytesSent;
		public Counter bytesReceived;
		
		public ConnectionStats() {
			dongleId = null;
			wfmId = null; 
			sessionId = null; 
			retryCount = null;
			connects = new Counter();
			failures = new Counter();
			uploads = new Counter();
			downloads = new Counter();
			syncs = new Counter();
			timeouts = new Counter();
			bytesSent = new Counter();
			bytesReceived = new Counter();
		}
	}
