/*
 * Fetches one page of fuel purchases on a background thread and applies it to FuelLogActivity's
 * list on the main thread. A refresh replaces the adapter's list; otherwise the page is appended.
 * An empty or failed page ends paging, and if the list is still empty afterwards the unavailable
 * message is shown.
 */
package com.obsatro.concord.fuelcard;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonParseException;
import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.net.model.FuelPurchase;
import com.obsatro.concord.net.model.FuelPurchaseQuery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class PurchaseLoadTask extends AsyncTask<Void, Void, List<FuelPurchase>> {
    final FuelLogActivity activity;
    final FuelPurchaseQuery request;
    /**
     * True replaces the adapter's list; false appends to it.
     */
    final boolean refresh;

    PurchaseLoadTask(FuelLogActivity activity, FuelPurchaseQuery request, boolean refresh) {
        this.activity = activity;
        this.request = request;
        this.refresh = refresh;
    }

    @Override
    protected List<FuelPurchase> doInBackground(Void... voids) {
        return loadPurchases();
    }

    @Override
    protected void onPostExecute(List<FuelPurchase> purchases) {
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.fuel_log_refresh);
        refreshLayout.setRefreshing(false);
        // Clearing loading lets Paginate ask for the next page.
        activity.loading = false;

        // A null result (a network or parse failure) and an empty page both end paging.
        boolean emptyNoError = purchases == null || purchases.isEmpty();
        if (emptyNoError) {
            activity.moreToLoad = false;

            activity.loadMoreController.setHasMoreDataToLoad(false);
        }

        if (purchases != null) {
            // The page is reversed in place before use: [a, b, c] from the service is shown as c,
            // b, a.
            Collections.reverse(purchases);

            FuelLogAdapter adapter;
            if (refresh) {
                adapter = activity.adapter;
                adapter.purchases = new ArrayList<>(purchases);
                adapter.notifyDataSetChanged();
            } else {
                adapter = activity.adapter;
                adapter.purchases.addAll(purchases);
                adapter.notifyDataSetChanged();
            }
        }

        // Example: a refresh that returns an empty page leaves zero items, so the unavailable
        // message appears.
        if (activity.adapter.getItemCount() == 0) {
            activity.findViewById(R.id.fuel_log_unavailable).setVisibility(View.VISIBLE);
        }
    }

    private List<FuelPurchase> loadPurchases() {
        try {
            // A blocking request, which is allowed here because doInBackground runs on the task's
            // background thread.
            return App.getInstance().networkService.curferService.getFuelPurchases(request).execute().body();
        } catch (IOException | JsonParseException e) {

            // Returning null on IO or JSON errors makes onPostExecute stop paging and keep the
            // current list unchanged.
            Log.e(FuelLogActivity.className, "Unable to retrieve current app approvals", e);
            return null;
        }
    }
}
