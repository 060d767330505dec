package com.obsatro.concord.score.scoring;

/**
 * Reasons why a calculated score has changed (= a highlight).
 */
public enum Highlight {
    /**
     * No reason
     */
    NONE,

    /**
     * Acceleration
     */
    ACCELERATION,

    /**
     * Braking
     */
    BRAKING,

    /**
     * Cornering
     */
    CORNERING,

    /**
     * Idling
     */
    IDLING
}
