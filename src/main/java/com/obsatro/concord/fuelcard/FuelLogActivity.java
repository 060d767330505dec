/*
 * Lists the user's fuel purchases in a paged RecyclerView and opens the purchase screen when a row
 * is tapped. Each resume and each pull-to-refresh reload the first page with a null query,
 * replacing the list. Scrolling to the end makes Paginate request purchases before the time of the
 * last listed one, which are appended. The loading and moreToLoad fields are shared with
 * PurchaseLoadTask, which clears them when a page returns and so tells Paginate whether to ask
 * again.
 */
package com.obsatro.concord.fuelcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.paginate.Paginate;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.BaseActivity;
import com.obsatro.concord.net.model.FuelPurchase;
import com.obsatro.concord.net.model.FuelPurchaseQuery;
import com.obsatro.concord.prefs.DividerItemDecoration;
import com.obsatro.concord.prefs.FontManager;

import java.util.Date;

public class FuelLogActivity extends BaseActivity {

    /**
     * Log tag, also used by PurchaseLoadTask.
     */
    final static String className = FuelLogActivity.class.getName();

    FuelLogAdapter adapter;
    Paginate loadMoreController;

    /**
     * True while a PurchaseLoadTask is in flight; Paginate reads it through isLoading.
     */
    boolean loading;
    /**
     * Cleared by PurchaseLoadTask when a page comes back empty or fails; Paginate reads its
     * inverse through hasLoadedAllItems.
     */
    boolean moreToLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pairs with the push-right animation in finish.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        setContentView(R.layout.activity_fuel_log);

        createBackActionBar(getString(R.string.TitleFuelLog), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.fuel_log);

        adapter = new FuelLogAdapter(new FuelLogAdapter.OnPurchaseClickListener() {
            @Override
            public void onPurchaseClick(FuelPurchase purchase) {
                // The purchase travels as a Parcelable extra; FuelPurchaseActivity reads it back
                // under the same "FUEL_PURCHASE" key.
                Intent intent = new Intent(FuelLogActivity.this, FuelPurchaseActivity.class).putExtra("FUEL_PURCHASE", purchase);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(FuelLogActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(android.support.v4.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.divider)));

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fuel_log_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the empty-state message; PurchaseLoadTask shows it again if the list is
                // still empty afterwards.
                findViewById(R.id.fuel_log_unavailable).setVisibility(View.GONE);
                moreToLoad = true;
                loading = true;
                new PurchaseLoadTask(FuelLogActivity.this, null, true).execute();
            }
        });

        Paginate.Callbacks loadMoreCallbacks = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                FuelLogAdapter adapter = (FuelLogAdapter) FuelLogActivity.this.adapter;
                
                // before stays null when the list is empty; otherwise it is the purchaseTime of
                // the last item in the adapter's list.
                Date before = null;
                if (!adapter.purchases.isEmpty()) {
                    before = adapter.purchases.get(adapter.purchases.size() - 1).purchaseTime;
                }
                
                FuelPurchaseQuery request = new FuelPurchaseQuery(before);
                FuelLogActivity.this.loading = true;
                new PurchaseLoadTask(FuelLogActivity.this, request, false).execute();
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return !moreToLoad;
            }
        };

        loadMoreController = Paginate.with(recyclerView, loadMoreCallbacks).build();
        // Switches Paginate's load-more state off at start; the first page comes from the refresh
        // posted in onResume.
        loadMoreController.setHasMoreDataToLoad(false);

        FontManager.applyFontToView(getWindow().getDecorView().getRootView());
    }

    @Override
    protected void onResume() {
        super.onResume();

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fuel_log_refresh);

        // Posting runs this after the current frame, once the layout is attached. It shows the
        // spinner and reloads the first page on every resume, the first one included.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                moreToLoad = true;
                loading = true;
                new PurchaseLoadTask(FuelLogActivity.this, null, true).execute();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();

        // Reverse of the push-left animation used on entry.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
