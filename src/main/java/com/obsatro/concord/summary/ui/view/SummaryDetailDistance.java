package com.obsatro.concord.summary.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.data.units.DistanceUnit;

/**
 * Distance section of the trip summary.
 */
public class SummaryDetailDistance extends LinearLayout {

    /** Get the distance stats. */
    public interface DistanceSource {

        /** Get distance covered on straights. */
        int getStraights();

        /** Get distance covered in corners. */
        int getCorners();

    }

    /**
     * Null until setAdapter is called; until then update does nothing.
     */
    private DistanceSource adapter;

    /**
     * Construct.
     * @param context The context
     */
    public SummaryDetailDistance(Context context) {
        super(context);
        init();
    }

    /**
     * Construct.
     * @param context The context
     * @param attrs The attributes to use
     */
    public SummaryDetailDistance(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Construct.
     * @param context The context
     * @param attrs The attributes to use
     * @param defStyleAttr Attribute override
     */
    public SummaryDetailDistance(Context context, AttributeSet attrs, int defStyleAttr) {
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
    public SummaryDetailDistance(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /** Common initialisation method. */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.summary_detail_distance, this);
        int padding = getResources().getDimensionPixelSize(R.dimen.summary_padding_global);
        setPadding(padding, padding, padding, padding);
        setOrientation(LinearLayout.VERTICAL);
    }

    /** @param source The source to use */
    public void setAdapter(DistanceSource source) {
        adapter = source;
        // The graph gets the same source, so its split always matches the text below. It redraws
        // only when invalidated in update.
        SummaryDetailDistanceGraph graph = (SummaryDetailDistanceGraph) findViewById(R.id.summary_distance_graph);
        graph.setAdapter(source);
        update();
    }

    /** Call to refresh view contents. */
    public final void update() {
        // Skipped in the layout editor preview, which has neither user preferences nor data.
        if (adapter == null || isInEditMode()) {
            return;
        }
        DistanceUnit unit = UserPrefs.getInstance().getDistanceUnit();
        ((TextView) findViewById(R.id.summary_distance_unit)).setText(unit.distanceUnitLabelResId);
        // Raw values are divided by 100 and converted, then rounded to tenths below. With a
        // conversion that changes nothing, 12345 straights and 5000 corners give 123.45 and 50.0.
        // The total is round(173.45)/10 = 17.3 and the straights are round(123.45)/10 = 12.3.
        double straights = unit.convert(adapter.getStraights() / 100.0);
        double turns = unit.convert(adapter.getCorners() / 100.0);
        double total = Math.round(straights + turns) / 10.0;
        double straightsRound = Math.round(straights) / 10.0;
        // Corners are the remainder, so the two labels add up to the total shown. In the example
        // that is 17.3 - 12.3 = 5.0.
        double turnsRound = total - straightsRound;
        ((TextView) findViewById(R.id.summary_distance_amount)).setText(String.format("%.1f", total));
        View graph = findViewById(R.id.summary_distance_graph);
        TextView textStraights = (TextView) findViewById(R.id.summary_distance_straights);
        TextView textCorners = (TextView) findViewById(R.id.summary_distance_corners);
        // A total that rounds to zero (under 0.05 after conversion) hides the graph and the
        // breakdown; only "0.0" stays visible.
        if (total == 0) {
            graph.setVisibility(View.GONE);
            textStraights.setVisibility(View.GONE);
            textCorners.setVisibility(View.GONE);
        } else {
            graph.setVisibility(View.VISIBLE);
            // The graph has no refresh of its own; invalidate makes it re-read the source on the
            // next draw.
            graph.invalidate();
            textStraights.setVisibility(View.VISIBLE);
            textStraights.setText(String.format(getContext().getString(R.string.SummaryDistanceStraights), straightsRound, getContext().getString(unit.distanceUnitLabelResId)));
            textCorners.setVisibility(View.VISIBLE);
            textCorners.setText(String.format(getContext().getString(R.string.SummaryDistanceCorners), turnsRound, getContext().getString(unit.distanceUnitLabelResId)));
        }
    }

}
