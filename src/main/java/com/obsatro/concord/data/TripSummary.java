/*
 * Mutable holder of per-trip figures; every field starts as null.
 */
package com.obsatro.concord.data;

@SuppressWarnings("javadoc")
public final class TripSummary {
    public Integer drivingTime;
    public Float avgSpeed;
    public Integer speed;
    public Integer rpm;
    public Integer maxSpeed;
    public Integer mileage;
}
