/*
 * Runs the fuel-card log against a test back end seeded with 23 daily purchases for one user. The
 * first test waits until paging has loaded them all and checks they are listed newest first. It
 * then adds a later purchase, pulls to refresh so it appears on top, and opens it in the purchase
 * screen to check its station street and volume. The second test logs in with a wrong password and
 * expects the unavailable view and an empty adapter. The back end is started once per class, and
 * the app state is reset after each test.
 */
package com.obsatro.concord.fuelcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.R;
import com.obsatro.stub.backend.BackendServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The fuel-card log, paged from the fuel purchases (/fuelPurchases of api.example, with an OAuth token) of the back-end replacement.
@RunWith(RobolectricTestRunner.class)
public class FuelLogActivityTest {

    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Base purchase time in epoch milliseconds; every purchase is a whole number of days after it.
     */
    private static final long MAY_2024 = 1714550400000L;
    static BackendServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = AppTestSupport.startBackend();
        server.extern.register("anna", "secret1", "anna@example.com");
        for (int i = 0; i < 23; i++) {
            // Purchase i is i days after the base, at station DE-0001 for even i and DE-0201 for
            // odd i. Its volume is 40000 + 100 * i, so it runs from 40000 up to 42200 for i = 22.
            server.oauth.addPurchase("anna", MAY_2024 + i * DAY, i % 2 == 0 ? "DE-0001" : "DE-0201", "DIESEL",
                    40000 + i * 100, i == 0 ? null : 600000L);
        }
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void pagesThroughThePurchasesAndShowsOneWithItsStation() throws Exception {
        AppTestSupport.logIn("anna", "secret1");
        final FuelLogActivity activity = Robolectric.buildActivity(FuelLogActivity.class).setup().get();
        // Paging is finished only when all 23 are in, no request is running and no further page is
        // expected.
        AppTestSupport.waitFor(() -> activity.adapter.purchases.size() == 23 && !activity.loading && !activity.moreToLoad);

        assertEquals(23, activity.adapter.purchases.size());
        for (int i = 0; i < 23; i++) { // newest first, each once
            // Index 0 holds day 22 and index 22 holds day 0.
            assertEquals(MAY_2024 + (22 - i) * DAY, activity.adapter.purchases.get(i).purchaseTime.getTime());
        }

        server.oauth.addPurchase("anna", MAY_2024 + 30 * DAY, "DE-0001", "PETROL", 35500, 480000L);
        View refresh = activity.findViewById(R.id.fuel_log_refresh);
        long now = SystemClock.uptimeMillis();
        // A drag from y 10 to y 600 within 100 ms on the refresh view triggers the reload.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        AppTestSupport.waitFor(() -> !activity.loading && activity.adapter.purchases.size() == 24);
        // Day 30 is later than every seeded purchase, so it comes first, and the count is 23 + 1 =
        // 24.
        assertEquals(MAY_2024 + 30 * DAY, activity.adapter.purchases.get(0).purchaseTime.getTime());

        ((RecyclerView) activity.findViewById(R.id.fuel_log)).getChildAt(0).performClick();
        // Clicking the first row, the new purchase, starts the purchase screen, and its intent is
        // replayed into a built activity.
        Intent shown = shadowOf(activity).getNextStartedActivity();
        FuelPurchaseActivity purchase = Robolectric.buildActivity(FuelPurchaseActivity.class, shown).setup().get();
        AppTestSupport.waitFor(() -> purchase.findViewById(R.id.fuel_purchase_info_volume) != null);
        assertEquals("Karl-Liebknecht-Str. 13", ((TextView) purchase.findViewById(R.id.station_street)).getText().toString());
        // The stored 35500 is shown as 35.5, that is divided by 1000.
        assertEquals("35.5", ((TextView) purchase.findViewById(R.id.fuel_purchase_info_volume)).getText().toString());
    }

    @Test
    public void refusedTokenShowsTheLogAsUnavailable() throws Exception {
        AppTestSupport.logIn("anna", "wrong-password");
        final FuelLogActivity activity = Robolectric.buildActivity(FuelLogActivity.class).setup().get();
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.fuel_log_unavailable).getVisibility() == View.VISIBLE);

        assertEquals(0, activity.adapter.getItemCount());
    }
}
