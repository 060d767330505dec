/*
 * A row view for one station feature. It inflates its icon-and-text layout into itself and exposes
 * setters for the icon and the text resource.
 */
package com.obsatro.concord.stationfinder.ui.feature;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatro.concord.R;

/**
 * Helper view for containing a feature icon and description of it.
 */
public final class StationFeatureView extends RelativeLayout
{
    public StationFeatureView(Context context)
    {
        super(context);

        // Read list item layout from XML
        LayoutInflater.from(getContext()).inflate(R.layout.listview_station_feature_item, this);

        // Set padding
        int stdPadding = getResources().getDimensionPixelSize(R.dimen.station_info_padding);
        int ftrPadding = getResources().getDimensionPixelSize(R.dimen.station_detail_feature_padding);
        // Horizontal padding matches the station info padding, while top and bottom use the
        // feature-specific spacing.
        setPadding(stdPadding, ftrPadding, stdPadding, ftrPadding);
    }

    public final void setDrawable(final Drawable drawable)
    {
        // The child is looked up on each call because the view keeps no reference to it.
        ImageView icon = (ImageView) findViewById(R.id.station_detail_feature_icon);
        icon.setImageDrawable(drawable);
    }

    public final void setText(final int stringResourceID)
    {
        TextView text = (TextView) findViewById(R.id.station_detail_feature_text);
        // Takes a string resource ID, not literal text.
        text.setText(stringResourceID);
    }
}
