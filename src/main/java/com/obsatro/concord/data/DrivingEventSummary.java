/*
 * Holds one summary record of twenty-eight Integer metrics and five Integer-to-Integer maps, built
 * through the nested Builder. Code in the same package sets the builder's fields directly, then
 * build() hands the builder to the private constructor, which copies each field across. Fields
 * left unset stay null. getId() joins the first three metrics into a text key.
 */
package com.obsatro.concord.data;

import com.obsatro.business.commons.model.Identifiable;

import java.util.Map;

public final class DrivingEventSummary implements Identifiable {

    /**
     * Unlike every other field, metric1 is not final, so it can be reassigned after build(). Doing
     * so also changes what getId() returns.
     */
    public Integer metric1;
    public final Integer metric2;
    public final Integer metric3;
    public final Integer metric4;
    public final Integer metric5;
    public final Integer metric6;
    public final Integer metric7;
    /**
     * The five maps are taken by reference from the builder, not copied, so changes made through
     * the builder's maps stay visible here.
     */
    public final Map<Integer, Integer> bandMap1;
    public final Map<Integer, Integer> bandMap2;
    public final Map<Integer, Integer> bandMap3;
    public final Map<Integer, Integer> bandMap4;
    public final Map<Integer, Integer> bandMap5;
    public final Integer metric8;
    public final Integer metric9;
    public final Integer metric10;
    public final Integer metric11;
    public final Integer metric12;
    public final Integer metric13;
    public final Integer metric14;
    public final Integer metric15;
    public final Integer metric16;
    public final Integer metric17;
    public final Integer metric18;
    public final Integer metric19;
    public final Integer metric20;
    public final Integer metric21;
    public final Integer metric22;
    public final Integer metric23;
    public final Integer metric24;
    public final Integer metric25;
    public final Integer metric26;
    public final Integer metric27;
    public final Integer metric28;

    /**
     * Private, so a summary can only be made through Builder.build(). It assigns each field once
     * and does no validation, so null values pass straight through.
     */
    private DrivingEventSummary(final Builder builder) {
        metric1 = builder.metric1;
        metric2 = builder.metric2;
        metric3 = builder.metric3;
        metric4 = builder.metric4;
        metric5 = builder.metric5;
        metric6 = builder.metric6;
        metric7 = builder.metric7;
        bandMap1 = builder.bandMap1;
        bandMap2 = builder.bandMap2;
        bandMap3 = builder.bandMap3;
        bandMap4 = builder.bandMap4;
        bandMap5 = builder.bandMap5;
        metric8 = builder.metric8;
        metric9 = builder.metric9;
        metric10 = builder.metric10;
        metric11 = builder.metric11;
        metric12 = builder.metric12;
        metric13 = builder.metric13;
        metric14 = builder.metric14;
        metric15 = builder.metric15;
        metric16 = builder.metric16;
        metric17 = builder.metric17;
        metric18 = builder.metric18;
        metric19 = builder.metric19;
        metric20 = builder.metric20;
        metric21 = builder.metric21;
        metric22 = builder.metric22;
        metric23 = builder.metric23;
        metric24 = builder.metric24;
        metric25 = builder.metric25;
        metric26 = builder.metric26;
        metric27 = builder.metric27;
        metric28 = builder.metric28;
    }

    @Override
    public final String getId() {
        // String concatenation prints null metrics as "null". For example, metric1 5, metric2 null
        // and metric3 7 give "5-null-7".
        return metric1 + "-" + metric2 + "-" + metric3;
    }

    /**
     * Builder fields are package-private and have no setters, so only classes in
     * com.obsatro.concord.data can fill them before calling build().
     */
    public static final class Builder {
        Integer metric1;
        Integer metric2;
        Integer metric3;
        Integer metric4;
        Integer metric5;
        Integer metric6;
        Integer metric7;
        Map<Integer, Integer> bandMap1;
        Map<Integer, Integer> bandMap2;
        Map<Integer, Integer> bandMap3;
        Map<Integer, Integer> bandMap4;
        Map<Integer, Integer> bandMap5;
        Integer metric8;
        Integer metric9;
        Integer metric10;
        Integer metric11;
        Integer metric12;
        Integer metric13;
        Integer metric14;
        Integer metric15;
        Integer metric16;
        Integer metric17;
        Integer metric18;
        Integer metric19;
        Integer metric20;
        Integer metric21;
        Integer metric22;
        Integer metric23;
        Integer metric24;
        Integer metric25;
        Integer metric26;
        Integer metric27;
        Integer metric28;

        /**
         * Each call creates a new summary. Repeated calls on one builder share the same map
         * instances.
         */
        public final DrivingEventSummary build() {
            return new DrivingEventSummary(this);
        }
    }
}
