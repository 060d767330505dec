/*
 * Binds a list of stations with precomputed distances to RecyclerView rows. Each row shows the
 * brand icon, brand, city, street, opening status and distance in the user's unit. Tapping a row
 * passes that station's coordinates to the listener given at construction. Holders look up their
 * views once and are reused across rows. Binding copies the current station's location into the
 * holder, so a click reports the row's latest content. The list starts empty, so no rows appear
 * until the field is assigned.
 */
package com.obsatro.concord.stationfinder.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.google.android.gms.maps.model.LatLng;
import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.prefs.ViewStyles;
import com.obsatro.concord.data.units.DistanceUnit;
import com.obsatro.concord.stationfinder.data.BrandIcons;
import com.obsatro.concord.stationfinder.data2.StationWithDistance;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for displaying stations in a list.
 */
public final class StationListAdapter extends RecyclerView.Adapter
{
    /**
     * Listener for selecting a particular station list item.
     */
    public static interface StationClickListener
    {
        /**
         * Receives only the station's coordinates, not the station object.
         */
        public void onStationClick(LatLng stationLatLng);
    }

    /**
     * Default empty station list.
     */
    List<StationWithDistance> stations = Collections.emptyList();

    /**
     * Handed to every holder this adapter creates, so all rows report to the same listener.
     */
    private final StationClickListener clickListener;

    public StationListAdapter(final StationClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is still
        // passed so the row's layout params are resolved against it.
        View view =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_station_item, parent, false);
        StationViewHolder vh = new StationViewHolder(view, clickListener);
        return vh;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        StationViewHolder holder = (StationViewHolder) viewHolder;
        // position lies within 0 and size minus one, since getItemCount reports the size of this
        // same list.
        StationWithDistance stationWithDistance = stations.get(position);
        // Stored for onClick. Rebinding a recycled holder overwrites it, so a click never reports
        // a station the row showed earlier.
        holder.location = stationWithDistance.station.location;
        holder.iconView.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(App.getInstance(),
            BrandIcons.drawableFor(stationWithDistance.               station.brand)));
        // Missing brand, city or street values are set to a label or empty text instead of being
        // skipped. This keeps recycled rows from showing the previous station's text.
        holder.brandView.setText(Strings.isNullOrEmpty(stationWithDistance.station.brand) ? App.getInstance().getResources()
            .                                                                                  getString(R.string.FuelStation) : stationWithDistance.station.brand);
        holder.cityView.setText(Strings.isNullOrEmpty(stationWithDistance.station.city) ? "" : stationWithDistance.station.city);
        holder.streetView.setText(Strings.isNullOrEmpty(stationWithDistance.station.street) ? "" : stationWithDistance.station
            .                                                                                            street);
        // The opening status is shown as provided, without formatting.
        holder.openingView.setText(stationWithDistance.openingStatus);
        DistanceUnit distUnit = UserPrefs.getInstance().getDistanceUnit();
        double convertedDistance = distUnit.convert(stationWithDistance.distanceKm);
        // Values from 9.95 up drop the decimal so they do not print as "10.0". For example, 12.34
        // shows "12" and 3.21 shows "3.2".
        String distanceText =
            convertedDistance >= 9.95 ? String.format("%.0f", convertedDistance) : String.format("%.1f",
                convertedDistance);
        holder.distanceView.setText(distanceText);
        // Sets the unit label from a string resource ID.
        holder.distanceUnitView.setText(distUnit.distanceUnitLabelResId);
    }

    @Override
    public final int getItemCount()
    {
        // Zero with the default empty list, so the RecyclerView then requests no holders.
        return stations.size();
    }

    /**
     * Holder for all station UI elements.
     */
    public static final class StationViewHolder extends RecyclerView.ViewHolder implements
        OnClickListener
    {
        private final ImageView iconView;

        private final TextView brandView;

        private final TextView cityView;

        private final TextView streetView;

        private final TextView openingView;

        private final TextView distanceView;

        private final TextView distanceUnitView;

        private final StationListAdapter.StationClickListener listener;

        /**
         * Private, but still callable from the enclosing adapter because it is a nested class.
         */
        private StationViewHolder(View itemView, final StationListAdapter.StationClickListener listener)
        {
            // The view lookups below run once per holder, not on every bind.
            super(itemView);

            // Find all UI fields in the item by ID
            iconView = (ImageView) itemView.findViewById(R.id.station_icon);
            brandView = (TextView) itemView.findViewById(R.id.station_brand);
            cityView = (TextView) itemView.findViewById(R.id.station_city);
            streetView = (TextView) itemView.findViewById(R.id.station_street);
            openingView = (TextView) itemView.findViewById(R.id.station_current_opening);
            distanceView = (TextView) itemView.findViewById(R.id.station_distance);
            distanceUnitView = (TextView) itemView.findViewById(R.id.station_distance_unit);

            // Store the listener
            this.listener = listener;

            // Listen to item clicks
            itemView.setOnClickListener(this);

            // Change background on selection
            ViewStyles.setPressedBackground(itemView);

            // Set font on new item
            FontManager.applyFontToView(itemView);
        }

        /**
         * Reports the location written by the most recent onBindViewHolder for this holder.
         */
        @Override
        public final void onClick(final View view)
        {
            // Notify listener of the clicked station's location
            listener.onStationClick(location);
        }

        /**
         * Null until the holder is first bound; onBindViewHolder sets it before the row is shown.
         */
        private LatLng location;

    }
}
