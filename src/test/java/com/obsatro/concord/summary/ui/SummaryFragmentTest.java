/*
 * Checks the KPI figures shown in "my driving" after the KPI loading service has fetched them from
 * the backend. Two trips and a braking event are added to the backend once for the class. Each
 * test opens the summary, runs the loading service itself and waits until the expected distance
 * appears. Periods are changed through the pager's selector and onPageSelected, and sharing is
 * followed to the chooser intent.
 */
package com.obsatro.concord.summary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.DongleStandIns;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.MainActivity;
import com.obsatro.concord.activity.MainScreen;
import com.obsatro.concord.data.DrivingEvents;
import com.obsatro.concord.data.RealTimeDataHelper;
import com.obsatro.concord.data.RealTimeDataType;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.summary.helper.SummaryLoadingService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.TimeZone;

// The KPI statistics: loaded from the back-end (getKPIs) after login, stored, shown per period in "my driving".
public class SummaryFragmentTest extends MainScreen.Tests {

    /**
     * Runs once for the class, so both tests see the same trips: 30000 shows as 30.0, 12000 as
     * 12.0, and together they make the overall 42.0.
     */
    @BeforeClass
    public static void trips() throws Exception {
        DongleStandIns.backend.extern.addTrip("anna", utc(2024, 3, 5), 12000, 900, 120, 95);
        DongleStandIns.backend.extern.addEvent("anna", "brake", 9);
        DongleStandIns.backend.extern.addTrip("anna", utc(2024, 4, 10), 30000, 1800, 300, 130);
    }

    @After
    public void renewSessions() {
        // Restores the 30 * 60 * 1000 = 1,800,000 ms session lifetime after each test, undoing the
        // zero set by the failure test.
        DongleStandIns.backend.extern.sessionLifetimeMillis = 30 * 60 * 1000L;
    }

    @Test
    public void showsTheFiguresOfEachPeriod() throws Exception {
        final SummaryFragment summary = openSummary();
        load();
        AppTestSupport.waitFor(() -> "30.0".equals(text(summary, R.id.summary_distance_amount)));
        assertEquals("1", text(summary, R.id.summary_trips_amount));

        // the day before: its own figures
        SummaryPagerAdapter pages = (SummaryPagerAdapter) summary.pager.getAdapter();
        pages.getItem(0).getView().findViewById(R.id.summary_period_selector_left).performClick();
        assertEquals("12.0", text(summary, R.id.summary_distance_amount));
        // The braking value is AVG_ACCELERATION formatted from band 9, the band of the brake event
        // added in trips().
        assertEquals(RealTimeDataHelper.formatValue(RealTimeDataType.AVG_ACCELERATION, DrivingEvents.bandToValue(9)),
                ((TextView) summary.detail.findViewById(R.id.summary_gforce_braking).findViewById(R.id.summary_gforce_amount)).getText());
        // the overall figures
        pages.onPageSelected(3);
        assertEquals("42.0", text(summary, R.id.summary_distance_amount));
        assertEquals("2", text(summary, R.id.summary_trips_amount));

        // shared as an image
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        summary.detail.findViewById(R.id.summary_share).performClick();
        final Intent[] chooser = new Intent[1];
        // Polls until a started activity is a chooser; any other started activity read on the way
        // is dropped.
        AppTestSupport.waitFor(() -> (chooser[0] = shadowOf(summary.getActivity()).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        // The actual share intent travels inside the chooser's EXTRA_INTENT.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
    }

    @Test
    public void failedFetchKeepsTheStoredFiguresAndReportsTheError() throws Exception {
        final SummaryFragment summary = openSummary();
        load();
        AppTestSupport.waitFor(() -> "30.0".equals(text(summary, R.id.summary_distance_amount)));

        // With a zero session lifetime the second fetch fails; the test waits for an ERROR log
        // under the service's class name, then checks that the earlier 30.0 and one trip still
        // show.
        DongleStandIns.backend.extern.sessionLifetimeMillis = 0;
        load();
        AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag(SummaryLoadingService.class.getName()).stream()
                .anyMatch(log -> log.type == Log.ERROR));
        AppTestSupport.waitFor(() -> "30.0".equals(text(summary, R.id.summary_distance_amount)));
        assertEquals("1", text(summary, R.id.summary_trips_amount));
    }

    /** "My driving" from the main screen's action bar: it shows the statistics. */
    private SummaryFragment openSummary() throws Exception {
        MainActivity main = screen.open(false);
        UserPrefs.getInstance().prefs.edit().putString("donglemac", "00:11:22:33:44:55").apply();
        main.getActionBar().getCustomView().findViewById(R.id.ab_righticon).performClick();
        // Runs the pending fragment transaction now, so the my-driving fragment and its nested
        // summary can be found at once.
        main.getFragmentManager().executePendingTransactions();
        return (SummaryFragment) main.getFragmentManager().findFragmentById(R.id.main_mydriving)
                .getChildFragmentManager().findFragmentById(R.id.mydriving_summary);
    }

    /** Runs the KPI loading the login started (SummaryServiceLauncher). */
    private static void load() throws Exception {
        Intent intent = new Intent(App.getInstance(), SummaryLoadingService.class);
        // Fails unless the login already started SummaryLoadingService; Robolectric only records a
        // start, so the service is then built and started here with start id 1.
        assertTrue(shadowOf(App.getInstance()).getAllStartedServices().stream()
                .anyMatch(started -> intent.getComponent().equals(started.getComponent())));
        Robolectric.buildService(SummaryLoadingService.class, intent).create().startCommand(0, 1);
    }

    private static String text(SummaryFragment summary, int id) {
        return ((TextView) summary.detail.findViewById(id)).getText().toString();
    }

    /**
     * Gives 08:00 UTC on that day; the month argument is one-based and lowered for Calendar, so 3
     * becomes index 2, and clear() zeroes seconds and milliseconds.
     */
    private static long utc(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day, 8, 0);
        return calendar.getTimeInMillis();
    }
}
