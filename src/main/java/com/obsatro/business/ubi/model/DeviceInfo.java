package com.obsatro.business.ubi.model;

import android.bluetooth.BluetoothDevice;

public final class DeviceInfo {
	public final String id;
	public final String name;
	public final String address;
	public final BluetoothDevice device;
	public final String serial;
	public final int port;
	public final String model;
	public final boolean enabled;
	public final boolean connectable;
	public final String alias;
	
	// Public entry point taking the builder; the second argument is ignored.
	public DeviceInfo(DeviceInfoBuilder builder, byte unused) {
		this(builder);
	}
	
	public DeviceInfo(DeviceInfoBuilder builder) {
		this.id = builder.id;
		this.name = builder.name;
		this.address = builder.address;
		this.device = builder.device;
		this.serial = builder.serial;
		this.port = builder.port;
		this.model = builder.model;
		this.enabled = builder.enabled;
		this.connectable = builder.connectable;
		this.alias = null;
	}
	
	public static final class DeviceInfoBuilder {
		public String id;
		public String name;
		public String address;
		public BluetoothDevice device;
		public String serial;
		public String model;
		public int port;
		public boolean enabled;
		boolean connectable;
				
		public DeviceInfoBuilder() {
			super();
			this.port = -1;
			this.enabled = false;
			this.connectable = true;
		}
	}
	
}
