/*
 * Plain holder for one real-time OBD sample, with public fields filled and read directly. Every
 * field is a boxed type, so a field can be null when the sample carries no value for it.
 */
package com.obsatro.business.ubi.model;

/**
 * One real-time OBD sample of the dongle.
 */
public final class ObdRtData {
	public Integer airTemperature;
	public Integer coolantTemperature;
	public Integer engineLoad;
	public Integer engineRpm;
	public Integer fuelRate;
	public Integer massAirFlow;
	public Integer manifoldPressure;
	public Integer throttlePosition;
	public Integer vehicleSpeed;
	/**
	 * Long rather than Integer, unlike every other field.
	 */
	public Long odometer;
	public Integer batteryVoltage;
	public Integer fuelLevel;
	public Integer fuelRailPressure;
	public Integer commandedExhaustGasRecirculation;
	public Integer barometricPressure;
	public Integer catalystTemperature;
	public Integer absoluteLoad;
	public Integer ambientAirTemperature;
	public Integer engineOilTemperature;
	public Integer chargeAirCoolerTemperature;
	public Integer exhaustGasTemperature;
	/**
	 * The acceleration values come as minimum, maximum and average for each of the X, Y and Z
	 * axes.
	 */
	public Integer minAccelerationX;
	public Integer minAccelerationY;
	public Integer minAccelerationZ;
	public Integer maxAccelerationX;
	public Integer maxAccelerationY;
	public Integer maxAccelerationZ;
	public Integer avgAccelerationX;
	public Integer avgAccelerationY;
	public Integer avgAccelerationZ;
}
