package com.obsatro.concord.event;

/**
 * A speed value.
 *
 */
public final class Speed {

    /**
     * The speed value.
     */
    public final int value;

    /**
     * Constructor.
     *
     * @param value the speed value
     */
    public Speed(final int value) {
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
