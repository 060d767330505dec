/*
 * Shows live vehicle readings in an expandable list and records them into per-type graph ring
 * buffers. Each Request event copies every graph type's value into its ExpertItem as pendingValue.
 * A Sampler on a background HandlerThread drains those values at a fixed interval, writes them
 * into the graph buffer, widens the min and max range, and pushes the item to the views bound in
 * ExpertStatsStore. onCreate must run before events and sampling; onDestroy stops sampling, saves
 * every graph and clears the store.
 */
package com.obsatro.concord.expert;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.obsatro.business.ubi.model.ObdRtData;
import com.obsatro.concord.R;
import com.obsatro.concord.data.RealTimeDataHelper;
import com.obsatro.concord.data.RealTimeDataType;
import com.obsatro.concord.event.ConfigKey;
import com.obsatro.concord.event.Request;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExpertDashboardFragment extends android.support.v4.app.Fragment {

    /**
     * 300000 ms divided by the graph width in pixels; a 1000 px graph gives a 300 ms interval, so
     * 1000 samples span five minutes. It is computed once, when the class loads.
     */
    private static final int sampleIntervalMs = 300000 / ExpertGraphUtils.computeGraphWidth();
    private static final String threadName = "com.obsatro.concord.expert.a";

    /**
     * Stores consistent copy for display. Data represented by this object is in
     * {@link Request}.
     */
    private ExpertStatsStore dataStore;
    private ExpertListAdapter adapter;

    // Samples pending values into the graph buffers on the background handler
    private Runnable samplerTask;

    private Handler handler;


    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataStore = new ExpertStatsStore();
        adapter = new ExpertListAdapter(getActivity(), dataStore);

        // Both event handlers write into dataStore, so the store is created before registering.
        // Registration is undone in onDestroy.
        EventBus.getDefault().register(this);

        // Run real-time data producer on separate thread
        final HandlerThread thread = new HandlerThread(threadName, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
        samplerTask = new Sampler();
        // The first sample runs one interval after creation, and each run re-posts itself, so the
        // chain continues until onDestroy removes it.
        handler.postDelayed(samplerTask, sampleIntervalMs);
    }

    @Override
    public final void onDestroy() {
        // The pending Sampler is removed and the looper quit before saving, so no new sample is
        // queued to write into the buffers being persisted.
        handler.removeCallbacks(samplerTask);
        handler.getLooper().quit();

        EventBus.getDefault().unregister(this);

        ExpertStatsStore dataStore = this.dataStore;

        // Every graph type is passed on; saveGraph itself skips restored items and deletes the
        // file of unavailable ones.
        for (RealTimeDataType type : ExpertGraphUtils.graphTypes) {
            ExpertItem item = dataStore.statsFor(type);
            ExpertGraphUtils.saveGraph(item);
        }

        dataStore.clear();

        super.onDestroy();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_expertdashboard, container, false);
        final ExpandableListView listView = (ExpandableListView) rootView.findViewById(R.id.expert_listview);
        // Collapse all other group rows, when an other one is expanded
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Holds the position of the last expanded group, -1 before any expansion, so expanding
            // a new row collapses only that one.
            int lastExpanded = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastExpanded != -1 && groupPosition != lastExpanded) {
                    listView.collapseGroup(lastExpanded);
                }
                lastExpanded = groupPosition;
            }
        });
        // Do not draw dividers
        listView.setDividerHeight(0);

        // Finally, bind prepared data to view
        listView.setAdapter(adapter);

        return rootView;
    }

    @Subscribe
    public void onEvent(ConfigKey configChange) {
        // Only these two keys trigger a refresh, which rebinds the visible rows; all other keys
        // are ignored.
        if (configChange == ConfigKey.RPM_MAXIMUM || configChange == ConfigKey.DISTANCE_UNIT) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEvent(final Request request) {
        ExpertStatsStore dataStore = this.dataStore;
        ObdRtData data = request.request;

        for (RealTimeDataType type : ExpertGraphUtils.graphTypes) {
            Integer rawValue = RealTimeDataHelper.getValue(type, data);
            ExpertItem item = dataStore.statsFor(type);

            // available only ever turns true here; a null reading leaves an earlier true in place.
            if (rawValue != null) {
                item.available = true;
            }

            // Store values in each ExpertItem, they are processed by worker thread
            item.previousValue = item.currentValue;
            item.currentValue = rawValue;
            item.pendingValue = rawValue;
            // Setting restored to false marks the item as live data, which lets saveGraph persist
            // it in onDestroy.
            item.restored = false;
        }
    }

    private final class Sampler implements Runnable {

        @Override
        public final void run() {
            ExpertStatsStore dataStore = ExpertDashboardFragment.this.dataStore;
            for (RealTimeDataType type : ExpertGraphUtils.graphTypes) {
                ExpertItem item = dataStore.statsFor(type);
                // Taking and clearing pendingValue means each reading is written at most once.
                // With no new Request between ticks, nothing is written and writeIndex stays put.
                Integer value = item.pendingValue;
                item.pendingValue = null;

                // Each slot holds four floats, and only the fourth (the segment's end y) is set
                // here. With a 4000-float buffer there are 1000 slots, and writeIndex wraps from
                // 999 to 0.
                if (value != null) {
                    // Write into graph buffer that is drawn by ExpertGraphView
                    item.values[item.writeIndex * 4 + 3] = value.intValue();

                    item.max = ExpertStatsStore.limitMax(type, item.max, value);
                    item.min = ExpertStatsStore.limitMin(type, item.min, value.intValue());

                    // Increase after setting value at writeIndex position, and make sure it stays in bounds
                    item.writeIndex = (item.writeIndex + 1) % (item.values.length / 4);
                    // Propagate update to all registered views
                    List<ExpertStatsStore.BoundView> views = dataStore.viewsByMeasure.get(type);
                    // Bound views come from the list adapter, whose update wraps rebinding in
                    // runOnUiThread because this loop runs on the sampler thread.
                    if (views != null) {
                        for (ExpertStatsStore.BoundView view : views) {
                            view.update(item);
                        }
                    }
                }
            }

            // Re-post at end of run for the next sample
            handler.postDelayed(samplerTask, sampleIntervalMs);
        }
    }
}
