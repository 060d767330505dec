/*
 * Binds FuelPurchase items to rows that show the purchase date, volume and fuel efficiency in the
 * user's chosen unit. Row taps go to a listener supplied by the creator. The list is a
 * package-visible field that PurchaseLoadTask replaces on refresh or appends to on load-more, each
 * followed by notifyDataSetChanged.
 */
package com.obsatro.concord.fuelcard;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.data.units.FuelEfficiencyUnit;
import com.obsatro.concord.data.units.VolumetricUnit;
import com.obsatro.concord.net.model.FuelPurchase;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.prefs.ViewStyles;

import java.util.Collections;
import java.util.List;

public final class FuelLogAdapter extends RecyclerView.Adapter {

    private final OnPurchaseClickListener clickListener;

    /**
     * Starts as the immutable empty list; appending works only after a refresh has swapped in an
     * ArrayList.
     */
    List<FuelPurchase> purchases = Collections.emptyList();

    public static final class PurchaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView dateText;
        private final TextView volumeText;
        private final TextView consumptionText;
        private final TextView unitText;

        private final OnPurchaseClickListener listener;
        /**
         * Set on each bind, so a click reports the purchase that the recycled row currently shows.
         */
        private FuelPurchase purchase;

        private PurchaseViewHolder(View view, OnPurchaseClickListener listener) {
            super(view);
            this.dateText = (TextView) view.findViewById(R.id.fuel_purchase_date);
            this.volumeText = (TextView) view.findViewById(R.id.fuel_consumption_per_distance);
            this.consumptionText = (TextView) view.findViewById(R.id.fuel_consumption);
            this.unitText = (TextView) view.findViewById(R.id.fuel_consumption_unit);

            this.listener = listener;

            // The whole row is clickable and forwards to the listener given to the adapter.
            view.setOnClickListener(this);

            ViewStyles.setPressedBackground(view);

            FontManager.applyFontToView(view);
        }

        @Override
        public void onClick(View view) {
            listener.onPurchaseClick(purchase);
        }
    }

    public FuelLogAdapter(OnPurchaseClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return purchases.size();
    }

    @Override
    public PurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_fuellog_item, parent, false);
        return new PurchaseViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PurchaseViewHolder holder = (PurchaseViewHolder) viewHolder;

        holder.purchase = purchases.get(position);

        Resources resources = App.getInstance().getResources();

        // Read on every bind, so a change of unit shows on the next bind.
        FuelEfficiencyUnit fuelEfficiencyUnit = UserPrefs.getInstance().getFuelEfficiencyUnit();

        holder.dateText.setText(DateUtils.formatDateTime(App.getInstance(), holder.purchase.purchaseTime.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
        // fuelVolume is divided by 1000.0 and labelled in litres, so it is treated as millilitres:
        // 45230 becomes 45.23 before FuelLogItemVolume formats it.
        holder.volumeText.setText(String.format(resources.getString(R.string.FuelLogItemVolume), holder.purchase.fuelVolume / 1000.0, resources.getString(VolumetricUnit.LITRES.unitLabelResId)));

        // With no driven distance, no efficiency can be calculated, so the placeholder string is
        // shown instead.
        if (holder.purchase.drivenDistance == null) {
            holder.consumptionText.setText(resources.getString(R.string.ValueMissingIndicator));
        } else {
            // Litres per 100 km gets one decimal and other units whole numbers; for example, 6.84
            // shows as "6.8" and 34.6 in another unit as "35".
            holder.consumptionText.setText(String.format(FuelEfficiencyUnit.LITRES_PER_100_KILOMETERS.equals(fuelEfficiencyUnit) ? "%.1f" : "%.0f", fuelEfficiencyUnit.calculate(holder.purchase.drivenDistance, holder.purchase.fuelVolume)));
        }

        // The unit label is set even when the value is the placeholder.
        holder.unitText.setText(resources.getString(fuelEfficiencyUnit.unitLabelResId));
    }

    public interface OnPurchaseClickListener {

        void onPurchaseClick(FuelPurchase purchase);
    }
}
