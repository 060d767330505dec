package com.obsatro.concord.summary.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatro.concord.R;
import com.obsatro.concord.data.RealTimeDataHelper;
import com.obsatro.concord.data.RealTimeDataType;

/**
 * A sub-widget that shows G-Force information for detailed summary.
 */
public class SummaryDetailGforceSub extends LinearLayout {

    /** Get source data for this sub-view. */
    public interface GforceSubSource {

        /** The value to display. */
        Integer getValue();

        /** Get the color for the text. */
        int getColor2();

    }

    /**
     * Null until setAdapter is called with a source; until then update does nothing.
     */
    private GforceSubSource adapter;

    /**
     * Construct.
     * @param context The context
     */
    public SummaryDetailGforceSub(Context context) {
        super(context);
        init(null);
    }

    /**
     * Construct.
     * @param context The context
     * @param attrs The attributes to use
     */
    public SummaryDetailGforceSub(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Construct.
     * @param context The context
     * @param attrs The attributes to use
     * @param defStyleAttr Attribute override
     */
    public SummaryDetailGforceSub(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Construct.
     * @param context The context
     * @param attrs The attributes to use
     * @param defStyleAttr Attribute override
     * @param defStyleRes Attribute override
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SummaryDetailGforceSub(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /** Common initialisation method. */
    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.summary_detail_gforce_sub, this);
        setOrientation(LinearLayout.VERTICAL);
        // The caption comes only from the XML attribute. A view built from code keeps whatever
        // text the inflated layout has.
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SummaryDetailGforceSub);
            ((TextView) findViewById(R.id.summary_gforce_text)).setText(array.getString(0));
            // A TypedArray must be recycled once its values have been read.
            array.recycle();
        }
    }

    /** @param source The source of data to use */
    public void setAdapter(GforceSubSource source) {
        adapter = source;
        // Shows the source's values immediately. A null source leaves the previous content on
        // screen.
        update();
    }

    /** Call to refresh view contents. */
    public final void update() {
        if (adapter == null) {
            return;
        }
        TextView amountView = (TextView) findViewById(R.id.summary_gforce_amount);
        Integer amount = adapter.getValue();
        // A null value shows the missing indicator, but the colour is still taken from the source
        // below.
        if (amount == null) {
            amountView.setText(getResources().getString(R.string.ValueMissingIndicator));
        } else {
            // All three rows (speed up, braking and cornering) are formatted as AVG_ACCELERATION.
            amountView.setText(RealTimeDataHelper.formatValue(RealTimeDataType.AVG_ACCELERATION, amount.intValue()));
        }
        // The unit label takes the same colour as the amount, so both reflect the severity.
        int color = adapter.getColor2();
        amountView.setTextColor(color);
        ((TextView) findViewById(R.id.summary_gforce_unit)).setTextColor(color);
    }

}
