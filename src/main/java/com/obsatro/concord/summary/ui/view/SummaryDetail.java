package com.obsatro.concord.summary.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.obsatro.concord.R;
import com.obsatro.concord.data.DrivingEventSummary;
import com.obsatro.concord.summary.ui.SummaryDetailBindings;

/**
 * Summary detail panel.
 */
public class SummaryDetail extends ScrollView {

    private SummaryDetailTrips trips;
    private SummaryDetailDistance distance;
    private SummaryDetailTime time;
    private SummaryDetailSpeed speed;
    private SummaryDetailGforces gforces;
    private SummaryDetailScore score;

    /**
     * Bindings adapter.
     */
    public SummaryDetailBindings adapter;

    /**
     * Construct.
     * @param context The context
     */
    public SummaryDetail(Context context) {
        super(context);
        init();
    }

    /**
     * Construct.
     * @param context The context
     * @param attrs The attributes to use
     */
    public SummaryDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Construct.
     * @param context The context
     * @param attrs The attributes to use
     * @param defStyleAttr Attribute override
     */
    public SummaryDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Construct.
     * @param context The context
     * @param attrs The attributes to use
     * @param defStyleAttr Attribute override
     * @param defStyleRes Attribute override
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SummaryDetail(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Common initialisation method.
     */
    private void init() {
        // Inflating with this as root attaches the layout's children directly to this ScrollView,
        // so the lookups below find them. Each cast throws if the layout gives that id to a view
        // of another type.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.summary_detail, this);
        trips = (SummaryDetailTrips) view.findViewById(R.id.summary_trips);
        distance = (SummaryDetailDistance) view.findViewById(R.id.summary_distance);
        time = (SummaryDetailTime) view.findViewById(R.id.summary_time);
        speed = (SummaryDetailSpeed) view.findViewById(R.id.summary_speed);
        gforces = (SummaryDetailGforces) view.findViewById(R.id.summary_gforces);
        score = (SummaryDetailScore) view.findViewById(R.id.summary_score);

        // One bindings object feeds every section. setData only changes its selected field, and
        // all sections see the change through their shared adapters.
        adapter = new SummaryDetailBindings();
        // Some sections refresh as soon as an adapter is set, so they first draw before any
        // summary has been given to setData.
        trips.setAdapter(adapter.trips);
        distance.setAdapter(adapter.distance);
        time.setAdapter(adapter.time);
        speed.setAdapter(adapter.speed);
        gforces.setAdapter(adapter.gforces);
        score.setAdapter(adapter.score);
    }

    /**
     * Set the data to show. The summary is the currently selected summary.
     * @param summ The summary to show
     */
    public void setData(DrivingEventSummary summ) {
        // Must be assigned before refresh, because every section reads the selected summary from
        // the bindings while refreshing.
        adapter.selected = summ;
        refresh();
    }

    /**
     * Refresh all views.
     */
    public final void refresh() {
        // Each section pulls from the bindings on its own, so the order does not matter. The three
        // G-force rows are refreshed one by one because SummaryDetailGforces has no refresh method
        // of its own.
        trips.refreshCount();
        distance.update();
        time.refreshViews();
        speed.refreshViews();
        ((SummaryDetailGforceSub) gforces.findViewById(R.id.summary_gforce_speedup)).update();
        ((SummaryDetailGforceSub) gforces.findViewById(R.id.summary_gforce_braking)).update();
        ((SummaryDetailGforceSub) gforces.findViewById(R.id.summary_gforce_cornering)).update();
        score.update();
    }

}
