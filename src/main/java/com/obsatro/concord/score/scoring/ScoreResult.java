/*
 * Immutable set of driving scores with a traffic-light level. The five-argument constructor takes
 * the overall score as given, while the four-argument one averages the non-null scores through
 * ScoreCalculator.average. Each score is also copied to an alias field, and equals and hashCode
 * use only the primary five.
 */
package com.obsatro.concord.score.scoring;

/**
 * A score result. Each of the scores may be null.
 */
@SuppressWarnings("WeakerAccess")
public final class ScoreResult {

    public static final class Level {

        public static final int GOOD = 1;
        public static final int WARNING = 2;
        public static final int CRITICAL = 3;
        private static final int[] VALUES;

        static {
            VALUES = new int[]{GOOD, WARNING, CRITICAL};
        }

        public static int[] values() {
            // Returns a copy, so callers cannot change the shared array.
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

    /** The same scores under the names the dashboard reads. */
    public final Integer accelerationScore, brakingScore, corneringScore, idlingScore, overallScore;

    public ScoreResult(Integer cornering, Integer speedup, Integer braking, Integer idling, Integer overall) {
        this.cornering = cornering;
        this.speedup = speedup;
        this.braking = braking;
        this.idling = idling;
        this.overall = overall;
        this.accelerationScore = speedup;
        this.brakingScore = braking;
        this.corneringScore = cornering;
        this.idlingScore = idling;
        this.overallScore = overall;
    }

    /**
     * Calculates the overall score as the average of the given scores.
     */
    public ScoreResult(Integer cornering, Integer speedup, Integer braking, Integer idling) {
        this.cornering = cornering;
        this.speedup = speedup;
        this.braking = braking;
        this.idling = idling;
        // average skips nulls and rounds, e.g. 80, 61, null, null gives 141 / 2 = 70.5, stored as
        // 71; four nulls give null.
        this.overall = ScoreCalculator.average(cornering, speedup, braking, idling);
        this.accelerationScore = speedup;
        this.brakingScore = braking;
        this.corneringScore = cornering;
        this.idlingScore = idling;
        // Reads overall, so this line must stay after that field is assigned.
        this.overallScore = overall;
    }

    public final int getLevel() {
        // Null or above 60 is GOOD, below 40 is CRITICAL, and 40 to 60 is WARNING, e.g. 61 GOOD,
        // 60 WARNING, 39 CRITICAL.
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
        // EqualsBuilder compares the boxed scores null-safely; the alias fields mirror these, so
        // leaving them out loses nothing.
        return new org.apache.commons.lang.builder.EqualsBuilder()
                .append(cornering, test.cornering)
                .append(speedup, test.speedup)
                .append(braking, test.braking)
                .append(idling, test.idling)
                .append(overall, test.overall).isEquals();
    }

    @Override
    public final int hashCode() {
        // Hashes the same five fields that equals compares, keeping the two consistent.
        return new org.apache.commons.lang.builder.HashCodeBuilder()
                .append(cornering)
                .append(speedup)
                .append(braking)
                .append(idling)
                .append(overall).toHashCode();
    }
}
