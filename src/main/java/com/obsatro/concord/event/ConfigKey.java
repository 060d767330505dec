/*
 * Two configuration key constants with no values or behavior attached.
 */
package com.obsatro.concord.event;

/**
 * Configuration keys.
 *
 */
public enum ConfigKey {

    RPM_MAXIMUM,

    DISTANCE_UNIT
}
