package com.obsatro.concord.score.scoring;

/**
 * A score result. Each of the scores may be null.
 */
@SuppressWarnings("WeakerAccess")
public final class ScoreResult {

    public static final class Level {

        public static final int GOOD;
        public static final int WARNING;
        public static final int CRITICAL;
        private static final int[] VALUES;

        static {
            GOOD = 1;
            WARNING = 2;
            CRITICAL = 3;
            VALUES = new int[]{GOOD, WARNING, CRITICAL};
        }

        public static int[] values() {
            return VALUES.clone();
        }

        protected Level() {
        }
    }

    /**
     * Cornering score. Maybe null!
     */
    public final Integer cornering;

    /**
     * Acceleration score. Maybe null!
     */
    public final Integer speedup;

    /**
     * Braking score. Maybe null!
     */
    public final Integer braking;

    /**
     * Overall score. Maybe null!
     */
    public final Integer overall;

    /**
     * Idle score. Maybe null!
     */
    public final Integer idling;

    public ScoreResult(Integer cornering, Integer speedup, Integer braking, Integer idling, Integer overall) {
        this.cornering = cornering;
        this.speedup = speedup;
        this.braking = braking;
        this.idling = idling;
        this.overall = overall;
    }

    /**
     * Calculates the overall score as the average of the given scores.
     */
    public ScoreResult(Integer cornering, Integer speedup, Integer braking, Integer idling) {
        this.cornering = cornering;
        this.speedup = speedup;
        this.braking = braking;
        this.idling = idling;
        this.overall = ScoreCalculator.average(cornering, speedup, braking, idling);
    }

    public final int getLevel() {
        return (overall == null || overall > 60) ? Level.GOOD :
                (overall < 40) ? Level.CRITICAL : Level.WARNING;
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if((obj == null) || obj.getClass() != this.getClass()) {
            return false;
        }
        // object must be ScoreResult at this point
        ScoreResult test = (ScoreResult)obj;
        return new org.apache.commons.lang.builder.EqualsBuilder()
                .append(cornering, test.cornering)
                .append(speedup, test.speedup)
                .append(braking, test.braking)
                .append(idling, test.idling)
                .append(overall, test.overall).isEquals();
    }

    @Override
    public final int hashCode() {
        return new org.apache.commons.lang.builder.HashCodeBuilder()
                .append(cornering)
                .append(speedup)
                .append(braking)
                .append(idling)
                .append(overall).toHashCode();
    }
}
