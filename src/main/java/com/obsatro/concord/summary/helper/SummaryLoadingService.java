/*
 * Runs on the IntentService worker thread to pull purchase summaries from the telematics API into
 * the KPI database. It fetches totals first, then months, then a yearly total and the daily
 * entries for each year found among the months. When stored data ends on a known day, months and
 * days are fetched from that day on instead of from the beginning. Progress is announced on the
 * EventBus as STARTED, then FINISHED or CANCELED. onDestroy sets a flag that is checked after each
 * save.
 */
package com.obsatro.concord.summary.helper;

import android.app.IntentService;
import android.content.Intent;

import com.obsatro.business.commons.util.BusinessException;
import com.obsatro.concord.App;
import com.obsatro.concord.Logger;
import com.obsatro.concord.event.JobState;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.data.DrivingEventSummary;
import com.obsatro.concord.data.KpiDatabase;
import com.obsatro.concord.data.KpiFetcher.KpiPeriod;
import com.obsatro.concord.net.TelematicsApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class SummaryLoadingService extends IntentService
{
    private static final String TAG = SummaryLoadingService.class.getName();

    /**
     * Set once the service is destroyed; checked between the fetches.
     */
    private AtomicBoolean cancelRequested = new AtomicBoolean();

    public SummaryLoadingService()
    {
        super(SummaryLoadingService.class.getName());
    }

    @Override
    protected void onHandleIntent(final Intent intent)
    {
        UserPrefs prefs = UserPrefs.getInstance(App.getInstance());
        KpiDatabase database = KpiDatabase.getInstance();

        // If the preferences, dongle MAC, password or database are missing, nothing is fetched and
        // no job state is posted. Listeners then see neither STARTED nor FINISHED.
        if (prefs != null && prefs.getDongleMac() != null && prefs.getPassword() != null && database != null) {
            EventBus.getDefault().post(JobState.STARTED);

            // null means to refresh from the beginning of time
            Calendar refreshFrom = null;

            // No need to refresh information for time intervals
            // for which we already have results.
            List<DrivingEventSummary> kpis = database.getKpis();
            if (kpis != null && !kpis.isEmpty()) {
                // The last stored entry is treated as the most recent. A start date is set only
                // when it carries a day value in metric3.
                DrivingEventSummary mostRecentKpi = kpis.get(kpis.size() - 1);
                if (mostRecentKpi.metric3 != null) {
                    refreshFrom = Calendar.getInstance();
                    refreshFrom.clear();
                    // clear() zeroes the time fields so the start falls at midnight. metric2 holds
                    // a 1-based month, so month 3 becomes Calendar index 2.
                    refreshFrom.set(mostRecentKpi.metric1, mostRecentKpi.metric2 - 1, mostRecentKpi.metric3);
                }
            }

            new StringBuilder("starting refresh from ").append(refreshFrom == null
                    ? "beginning"
                    : SimpleDateFormat.getDateInstance().format(refreshFrom.getTime()));

            refreshKpis(database, refreshFrom);
        }
    }

    private void refreshKpis(final KpiDatabase database, final Calendar refreshFrom)
    {
        try {
            List<DrivingEventSummary> totals = TelematicsApi.fetchPurchases(KpiPeriod.TOTAL);
            // Totals are saved first. An empty or null result stops the whole refresh with
            // FINISHED.
            if (totals != null && totals.size() > 0) {
                database.saveKpis(totals);
            }
            else {
                // nothing to continue with
                EventBus.getDefault().post(JobState.FINISHED);
                return;
            }
            // Cancellation is checked only between fetches, so a request already running completes
            // first. CANCELED then replaces FINISHED.
            if (cancelRequested.get()) {
                EventBus.getDefault().post(JobState.CANCELED);
                return;
            }

            // Refresh the monthly information.
            List<DrivingEventSummary> months;
            if (refreshFrom == null) {
                months = TelematicsApi.fetchPurchases(KpiPeriod.MONTH);
            }
            else {
                Calendar monthRefreshFrom = (Calendar) refreshFrom.clone();
                // Widens the start to the month's first day so the monthly entry covers the whole
                // month. For example, a start on the 17th fetches from the 1st.
                monthRefreshFrom.set(Calendar.DAY_OF_MONTH, 1);   // always get the whole month from its first day
                months = TelematicsApi.fetchPurchasesBetween(monthRefreshFrom, Calendar.getInstance(), KpiPeriod.MONTH);
            }
            database.saveKpis(months);
            if (cancelRequested.get()) {
                EventBus.getDefault().post(JobState.CANCELED);
                return;
            }

            // Get all years from the months we got
            List<Integer> years = new ArrayList<>();
            for (DrivingEventSummary eventSummary : months) {
                // Collects distinct, non-null years from the fetched months. Only years holding a
                // month in the fetched range are refreshed.
                if (eventSummary.metric1 != null && !years.contains(eventSummary.metric1)) {
                    years.add(eventSummary.metric1);
                }
            }

            // Fetch the years in ascending order.
            Collections.sort(years);
            for (Integer year : years) {
                List<DrivingEventSummary> yearly = TelematicsApi.fetchPurchasesForYear(year, KpiPeriod.TOTAL);
                // Writes the year into the first yearly entry before saving.
                yearly.get(0).metric1 = year;
                database.saveKpis(yearly);
                if (cancelRequested.get()) {
                    EventBus.getDefault().post(JobState.CANCELED);
                    return;
                }

                // Fetch also the days of this year; in the year of refreshFrom only from that date on
                if (refreshFrom != null && year == refreshFrom.get(Calendar.YEAR)) {
                    Calendar toDate = Calendar.getInstance();
                    toDate.clear();
                    toDate.set(year, 11, 31);
                    database.saveKpis(TelematicsApi.fetchPurchasesBetween(refreshFrom, toDate, KpiPeriod.DAY));
                }
                else {
                    database.saveKpis(TelematicsApi.fetchPurchasesForYear(year, KpiPeriod.DAY));
                }
                if (cancelRequested.get()) {
                    EventBus.getDefault().post(JobState.CANCELED);
                    return;
                }
            }
        }
        catch (BusinessException e) {
            // A BusinessException ends the refresh early but still reaches the FINISHED post
            // below, so listeners receive the same end state as after success.
            Logger.error(TAG, "error while retrieving KPIs", e);
        }
        EventBus.getDefault().post(JobState.FINISHED);
    }

    @Override
    public void onDestroy()
    {
        // Runs on the main thread while fetching continues on the worker thread; the AtomicBoolean
        // makes the flag visible across both threads. The fetch in progress is not interrupted,
        // and the stop takes effect at the next check.
        cancelRequested.set(true);
        super.onDestroy();
    }
}
