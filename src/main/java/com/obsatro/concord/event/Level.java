package com.obsatro.concord.event;

/**
 * A level value.
 *
 */
public final class Level {

    /**
     * The level value.
     */
    public final int value;

    /**
     * Constructor.
     *
     * @param value the level value
     */
    public Level(final int value) {
        this.value = value;
    }


    /**
     * Holds one ordinal, 1, in a private array that nothing here reads.
     */
    public static final class ValueMap {

        public static final int ORDINAL_ONE = 1;

        private static final int[] ordinalMap = new int[]{ORDINAL_ONE};

        protected ValueMap() {
        }
    }


}
