/*
 * Serializable, mutable record of one dongle's address, user, keys, activation state and sync
 * data. Each field is volatile, so a write on one thread is visible to reads on others, but an
 * update that touches several fields is not atomic.
 */
package com.obsatro.business.ubi.model;

import java.io.Serializable;

public class DongleRecord implements Serializable {

		public volatile String btAddress;
		public volatile String username;
		public volatile String stateKey;
		public volatile byte[] privateKey;
		public volatile byte[] publicKey;
		public volatile String apiKey;
		public volatile String customerKey;
		public volatile String activationKey;
		public volatile String odometerId;
		
		public volatile Long expiryTime;
		public volatile ActivationState activationState;
		public volatile Long lastSyncTime;
		public volatile FirmwareVersion firmwareVersion;

		public DongleRecord() {
			// Only activationState is given a starting value; every other field starts null.
			activationState = ActivationState.NOT_ACTIVATED;
		}
	}
