/*
 * Holds one graph statistics record per graphed measure and the views that show them. The
 * constructor builds a record for every measure in ExpertGraphUtils.graphTypes, restoring saved
 * columns when their count matches the current graph width, so statsFor afterwards is a plain
 * lookup. Views are grouped by measure in viewsByMeasure, register moves a View to its new
 * measure, and clear drops every group. limitMin and limitMax widen a running range by one value
 * and round the result outward through RealTimeDataHelper.
 */
package com.obsatro.concord.expert;

import android.view.View;

import com.obsatro.concord.data.RealTimeDataHelper;
import com.obsatro.concord.data.RealTimeDataType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ExpertStatsStore
{
    /**
     * Filled once in the constructor and never changed afterwards, so statsFor returns null for
     * any measure outside graphTypes.
     */
    private final Map<RealTimeDataType, ExpertItem> statsByMeasure;
    /**
     * Lists are created by register on first use; a measure that was never registered has no
     * entry.
     */
    final Map<RealTimeDataType, List<BoundView>> viewsByMeasure;

    
    public ExpertStatsStore()
    {
        statsByMeasure = new EnumMap(RealTimeDataType.class);
        for (RealTimeDataType measure : ExpertGraphUtils.graphTypes)
        {
            statsByMeasure.put(measure, buildStats(measure));
        }
        viewsByMeasure = new HashMap();
    }

    public final ExpertItem statsFor(final RealTimeDataType measure)
    {
        return this.statsByMeasure.get(measure);
    }

    /**
     * Widens a running minimum by one value and rounds it down, so a start of Integer.MAX_VALUE is
     * replaced by the first value.
     */
    static double limitMin(final RealTimeDataType measure, final double val, final int newMin)
    {
        return RealTimeDataHelper.roundDown(measure, Math.min(val, newMin));
    }

    static double limitMax(final RealTimeDataType measure, final double val, final int newMax)
    {
        return RealTimeDataHelper.roundUp(measure, Math.max(val, newMax));
    }

    private static ExpertItem buildStats(final RealTimeDataType measure)
    {
        final ExpertItem result = new ExpertItem();
        result.type = measure;
        final int graphWidth = ExpertGraphUtils.computeGraphWidth();
        // Four floats per column, laid out as x, y, x, y, with the column index as both x values
        // and the column's value in the last slot.
        result.values = new float[graphWidth * 4];
        final int[] persistedValues = ExpertGraphUtils.loadGraphValues(measure);
        // persisted data holds the write index followed by one value per graph column
        result.restored = (persistedValues != null && persistedValues.length > 1 && persistedValues.length - 1 == graphWidth);
        result.available = false;
        result.pendingValue = null;
        result.currentValue = null;
        result.previousValue = null;
        result.writeIndex = (result.restored ? persistedValues[0] : 0);
        // The bounds start inverted so that the first restored value sets both of them; with
        // nothing restored they stay at these extremes.
        result.max = Integer.MIN_VALUE;
        result.min = Integer.MAX_VALUE;
        for (int i = 0; i < graphWidth; ++i)
        {
            result.values[i * 4] = (float)i;
            result.values[i * 4 + 1] = -2.1474836E09F;
            result.values[i * 4 + 2] = (float)i;
            result.values[i * 4 + 3] = (result.restored ? persistedValues[i + 1] : -2.1474836E09F);
            // Entries equal to Integer.MIN_VALUE still go into the column but are left out of min
            // and max.
            if (result.restored && persistedValues[i + 1] > Integer.MIN_VALUE)
            {
                result.max = limitMax(measure, result.max, persistedValues[i + 1]);
                result.min = limitMin(measure, result.min, persistedValues[i + 1]);
            }
        }
        return result;
    }
    
    public final void register(RealTimeDataType measure, BoundView boundView) {
        View view = boundView.view;
        // Any earlier binding that holds this same View instance, under any measure, is detached
        // by nulling its view and then removed, and only then is the new binding appended to its
        // measure's list.
        Iterator<List<BoundView>> iterator = this.viewsByMeasure.values()
                .iterator();
        while (iterator.hasNext()) {
            Iterator<BoundView> viewIterator = iterator.next()
                    .iterator();
            while (viewIterator.hasNext()) {
                BoundView existing = viewIterator.next();
                if (existing.view != view)
                	continue;
                existing.view = null;
                viewIterator.remove();
            }
        }
        List<BoundView> list = this.viewsByMeasure.get(measure);
        if (list == null) {
            list = new ArrayList<BoundView>();
            this.viewsByMeasure.put(measure, list);
        }
        list.add(boundView);
    }

    public final void clear()
    {
        viewsByMeasure.clear();
    }

    public abstract static class BoundView<T extends View>
    {
        T view;

        public BoundView(T view)
        {
            this.view = view;
        }

        abstract void update(ExpertItem stats);
    }
}
