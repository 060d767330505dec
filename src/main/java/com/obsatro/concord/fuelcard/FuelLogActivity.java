package com.obsatro.concord.fuelcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.a.a.d_2;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.BaseActivity;
import com.obsatro.concord.net.model.FuelPurchase;
import com.obsatro.concord.net.model.FuelPurchaseQuery;
import com.obsatro.concord.prefs.DividerItemDecoration;
import com.obsatro.concord.prefs.FontManager;

import java.util.Date;

public class FuelLogActivity extends BaseActivity {

    final static String className = FuelLogActivity.class.getName();

    FuelLogAdapter adapter;
    com.a.a_2 loadMoreController;

    boolean loading;
    boolean endReached;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
                Intent intent = new Intent(FuelLogActivity.this, FuelPurchaseActivity.class).putExtra("FUEL_PURCHASE", purchase);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(FuelLogActivity.this);
        manager.a(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.a(new DividerItemDecoration(android.support.v4.content.a_2.a(getBaseContext(), R.drawable.divider)));

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fuel_log_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.b_2() {
            @Override
            public void a() {
                findViewById(R.id.fuel_log_unavailable).setVisibility(View.GONE);
                endReached = true;
                loading = true;
                new PurchaseLoadTask(FuelLogActivity.this, null, true).execute();
            }
        });

        com.a.a_2.a_3 loadMoreCallbacks = new com.a.a_2.a_3() {
            @Override
            public void a() {
                FuelLogAdapter adapter = (FuelLogAdapter) FuelLogActivity.this.adapter;
                
                Date before = null;
                if (!adapter.purchases.isEmpty()) {
                    before = adapter.purchases.get(adapter.purchases.size() - 1).purchaseTime;
                }
                
                FuelPurchaseQuery request = new FuelPurchaseQuery(before);
                FuelLogActivity.this.loading = true;
                new PurchaseLoadTask(FuelLogActivity.this, request, false).execute();
            }

            @Override
            public boolean b() {
                return loading;
            }

            @Override
            public boolean c() {
                return !endReached;
            }
        };

        d_2.a_2 builder = new d_2.a_2(recyclerView, loadMoreCallbacks);
        if(builder.a.getAdapter() == null) {
            throw new IllegalStateException("Adapter needs to be set!");
        } else if(builder.a.getLayoutManager() == null) {
            throw new IllegalStateException("LayoutManager needs to be set on the RecyclerView");
        } else {
            if(builder.e == null) {
                builder.e = com.a.a.b_2.a;
            }
            if(builder.f == null) {
                builder.f = new com.a.a.a_2(builder.a.getLayoutManager());
            }
            loadMoreController = new d_2(builder.a, builder.b, builder.c, builder.d, builder.e, builder.f);
            loadMoreController.a();
        }

        FontManager.applyFontToView(getWindow().getDecorView().getRootView());
    }

    @Override
    protected void onResume() {
        super.onResume();

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fuel_log_refresh);

        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                endReached = true;
                loading = true;
                new PurchaseLoadTask(FuelLogActivity.this, null, true).execute();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
