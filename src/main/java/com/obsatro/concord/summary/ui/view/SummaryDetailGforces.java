package com.obsatro.concord.summary.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obsatro.concord.R;
import com.obsatro.concord.data.DrivingEvents;

/**
 * G-Force stats for trip summary.
 */
public class SummaryDetailGforces extends LinearLayout {

    /** Get the average G stats. */
    public interface GforcesSource {

        /** The average speed up G-Force. */
        Integer getSpeedUp();

        /** The average braking G-Force. */
        Integer getBraking();

        /** The average cornering G-Force. */
        Integer getCornering();

    }

    /**
     * The row wrappers read this field on every call rather than keeping a copy, so a later
     * setAdapter with another source changes what they show.
     */
    GforcesSource adapter;

    /**
     * Construct.
     * @param context The context
     */
    public SummaryDetailGforces(Context context) {
        super(context);
        init();
    }

    /**
     * Construct.
     * @param context The context
     * @param attrs The attributes to use
     */
    public SummaryDetailGforces(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Construct.
     * @param context The context
     * @param attrs The attributes to use
     * @param defStyleAttr Attribute override
     */
    public SummaryDetailGforces(Context context, AttributeSet attrs, int defStyleAttr) {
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
    public SummaryDetailGforces(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /** Common initialisation method. */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.summary_detail_gforces, this);
        int padding = getResources().getDimensionPixelSize(R.dimen.summary_padding_global);
        setPadding(padding, padding, padding, padding);
        setOrientation(LinearLayout.VERTICAL);
    }

    /** @param source The source to use */
    public void setAdapter(GforcesSource source) {
        adapter = source;
        // A null source leaves the rows bound to their earlier wrappers.
        if (adapter != null) {
            SummaryDetailGforceSub speedup = (SummaryDetailGforceSub) findViewById(R.id.summary_gforce_speedup);
            speedup.setAdapter(new GforceSubAdapter(DrivingEvents.DrivingEventType.SPEED_UP) {
                @Override
                public Integer getValue() {
                    return adapter.getSpeedUp();
                }
            });
            SummaryDetailGforceSub braking = (SummaryDetailGforceSub) findViewById(R.id.summary_gforce_braking);
            braking.setAdapter(new GforceSubAdapter(DrivingEvents.DrivingEventType.BRAKING) {
                @Override
                public Integer getValue() {
                    return adapter.getBraking();
                }
            });
            SummaryDetailGforceSub corning = (SummaryDetailGforceSub) findViewById(R.id.summary_gforce_cornering);
            // Cornering is graded for colour by passing CORNERING_LEFT as the event kind.
            corning.setAdapter(new GforceSubAdapter(DrivingEvents.DrivingEventType.CORNERING_LEFT) {
                @Override
                public Integer getValue() {
                    return adapter.getCornering();
                }
            });
        }
    }

    /**
     * Adapter for deriving colour from value.
     */
    abstract class GforceSubAdapter implements SummaryDetailGforceSub.GforceSubSource {

        /** Kind of event. */
        private final DrivingEvents.DrivingEventType kind;

        /**
         * Construct.
         * @param kind The kind of summary item
         */
        public GforceSubAdapter(DrivingEvents.DrivingEventType kind) {
            this.kind = kind;
        }

        @Override
        public final int getColor2() {
            // Read again on every call, so the colour follows the current value after each refresh
            // without re-binding.
            Integer value = this.getValue();
            DrivingEvents.Severity severity = DrivingEvents.getSeverity(kind, DrivingEvents.toBand(value));
            int color;
            // Only ORANGE and RED get their own colour; every other severity shows white.
            switch (severity) {
                case ORANGE:
                    color = R.color.orange;
                    break;
                case RED:
                    color = R.color.red;
                    break;
                default:
                    color = R.color.white;
                    break;
            }
            return getResources().getColor(color);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // first layout will be horizontal - see if that works
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int innerMinSpacing = getResources().getDimensionPixelSize(R.dimen.summary_gforces_min_spacer_width);
        // The speed-up row's width stands in for all three columns.
        int columnWidth = findViewById(R.id.summary_gforce_speedup).getMeasuredWidth();
        // With width 600, padding 16 on each side and a 12px spacer, the space is 600 - 32 - 24 =
        // 544. Three 190px columns need 570, so braking is repositioned.
        if (columnWidth * 3 > MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight() - 2 * innerMinSpacing) {
            // insufficient space, set horizontal alignment after previous item
            View view = findViewById(R.id.summary_gforce_braking);
            // The cast requires the braking row to sit in a RelativeLayout in the inflated layout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // The rule and margin stay on these params for every later pass, even if the width
            // grows again.
            params.addRule(RelativeLayout.RIGHT_OF, R.id.summary_gforce_speedup);
            params.setMargins(innerMinSpacing, 0, 0, 0);
            // relayout
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
