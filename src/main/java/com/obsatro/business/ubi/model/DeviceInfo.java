/*
 * Immutable connection and credential settings built from a mutable DeviceInfoBuilder. Callers
 * fill the builder's fields and pass it to a constructor, which copies each value into a final
 * field. Later changes to the builder do not affect a DeviceInfo that is already built, but the
 * BluetoothDevice reference is shared, not copied.
 */
package com.obsatro.business.ubi.model;

import android.bluetooth.BluetoothDevice;

public final class DeviceInfo {
	public final String userName;
	public final String password;
	public final String apiKey;
	public final BluetoothDevice device;
	public final String messagingServerHost;
	public final int messagingServerPort;
	public final String connectServerHost;
	public final boolean resetActivation;
	public final boolean automaticDongleActivation;
	public final String customerActivationKey;
	
	// Public entry point taking the builder; the second argument is ignored.
	public DeviceInfo(DeviceInfoBuilder builder, byte unused) {
		this(builder);
	}
	
	public DeviceInfo(DeviceInfoBuilder builder) {
		this.userName = builder.userName;
		this.password = builder.password;
		this.apiKey = builder.apiKey;
		this.device = builder.device;
		this.messagingServerHost = builder.messagingServerHost;
		this.messagingServerPort = builder.messagingServerPort;
		this.connectServerHost = builder.connectServerHost;
		this.resetActivation = builder.resetActivation;
		this.automaticDongleActivation = builder.automaticDongleActivation;
		// customerActivationKey is always null, because the builder has no field to supply it.
		this.customerActivationKey = null;
	}
	
	public static final class DeviceInfoBuilder {
		public String userName;
		public String password;
		public String apiKey;
		public BluetoothDevice device;
		public String messagingServerHost;
		public String connectServerHost;
		public int messagingServerPort;
		public boolean resetActivation;
		/**
		 * This field is package-private, so callers outside this package cannot change it and it
		 * keeps the constructor's default of true.
		 */
		boolean automaticDongleActivation;
				
		public DeviceInfoBuilder() {
			super();
			// The port stays -1 unless the caller sets one; resetActivation starts false and
			// automaticDongleActivation starts true.
			this.messagingServerPort = -1;
			this.resetActivation = false;
			this.automaticDongleActivation = true;
		}
	}
	
}
