/*
 * Hosts the summary screen: a period pager with its title indicator, a shared detail view beneath
 * them, and a loading screen shown while data is fetched. JobState events drive it. STARTED hides
 * the content and shows the loader. FINISHED reads all KPIs from KpiDatabase, splits them into
 * day, month and overall lists on a background thread, and hands them to a SummaryPagerAdapter.
 * Each period page then posts its selected DrivingEventSummary on the EventBus, and this fragment
 * passes it on to the detail view. The share button goes through SummaryPermissions before share()
 * is called.
 */
package com.obsatro.concord.summary.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsatro.concord.R;
import com.obsatro.concord.data.DrivingEventSummary;
import com.obsatro.concord.data.KpiDatabase;
import com.obsatro.concord.event.ConfigKey;
import com.obsatro.concord.event.JobState;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.ShareHelper;
import com.obsatro.concord.prefs.ViewStyles;
import com.obsatro.concord.summary.ui.view.SummaryDetail;
import com.viewpagerindicator.TitlePageIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SummaryFragment extends Fragment {
    private static final String TAG = "com.obsatro.concord.summary.ui.c";

    /**
     * Rebuilt as new lists in the background task on each FINISHED event, not appended to.
     */
    List<DrivingEventSummary> dayKpis, monthKpis, overall;
    ViewGroup root;
    /**
     * Looked up only after data has loaded, so it stays null until the first adapter is set; the
     * STARTED handler checks for that.
     */
    ViewPager pager;
    TitlePageIndicator indicator;
    ViewGroup loadingScreen;
    private ProgressBar progressBar;
    private TextView loadingText;
    SummaryDetail detail;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_summary, container, false);
        indicator = (TitlePageIndicator) root.findViewById(R.id.summary_period_indicator);
        loadingScreen = (ViewGroup)root.findViewById(R.id.summary_loading_screen);
        progressBar = (ProgressBar)root.findViewById(R.id.summary_loading_progressBar);
        loadingText = (TextView)root.findViewById(R.id.summary_loading_text);
        detail = (SummaryDetail)root.findViewById(R.id.summary_detail);

        FontManager.applyFontRecursively(root);

        ViewStyles.setPressedBackground(detail.findViewById(R.id.summary_share));
        detail.findViewById(R.id.summary_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SummaryPermissions.checkAndShare(SummaryFragment.this);
            }
        });

        // The detail view stays hidden until the pager has an adapter and a first KPI to show.
        detail.setVisibility(View.GONE);

        // Runs the FINISHED path once at creation, so KPIs already in the database appear without
        // waiting for a job event; registration happens later in onResume, so this is a direct
        // call and does not go through the bus.
        onEvent(JobState.FINISHED);
        return root;
    }


    @Override
    public final void onResume() {
        super.onResume();
        // onResume can run many times while unregistering happens only in onDetach, and EventBus
        // rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        SummaryPermissions.onPermissionsResult(this, requestCode, grantResults);
    }

    @SuppressLint("InlinedApi")
    final void share() {
        // Shares whatever the detail view's adapter currently holds; it is reached only after the
        // storage permissions are held or have just been granted.
        ShareHelper.shareSummary(getActivity(), detail.adapter);
    }

    @Subscribe
    public void onEvent(final JobState event) {
        new StringBuilder("summary: onevent ").append(event);

        if (event == JobState.STARTED) {
            // The handler may run off the UI thread, so view changes are posted to the UI thread
            // and skipped if the fragment has been detached by then.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isDetached() && getActivity() != null) {
                        detail.setVisibility(View.GONE);
                        indicator.setVisibility(View.GONE);

                        loadingText.setText(getString(R.string.summary_fetching_data));
                        progressBar.setVisibility(View.VISIBLE);
                        loadingScreen.setVisibility(View.VISIBLE);
                        if (pager != null) {
                            // Clears the old pages so that stale periods are not shown while new
                            // data loads.
                            pager.removeAllViews();
                        }
                    }
                }
            });
        } else if (event == JobState.FINISHED) {
            // The database is read on the calling thread; only the splitting of the list and the
            // building of the adapter move to the background.
            final KpiDatabase db = KpiDatabase.getInstance();
            if (db == null) {
                return;
            }
            final List<DrivingEventSummary> kpis = db.getKpis();
            int kpiCount = 0;

            if (kpis != null) {
                kpiCount = kpis.size();

                new StringBuilder("kpi in db: count: ").append(kpis.size());
            }

            //if there is no data, put up a message
            if (kpiCount == 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDetached()) {
                            loadingText.setText(getString(R.string.NoDataAvailable));
                            // INVISIBLE rather than GONE keeps the bar's space, so the message
                            // does not shift in the layout.
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                });                
            } else {
                //create adapter in background and set it for view pager in ui thread
                new AsyncTask() {
                    // Written in doInBackground and read in onPostExecute; if it is still null,
                    // the activity was gone and nothing is shown.
                    SummaryPagerAdapter adapter = null;
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        // Sort the KPIs by period and build the pager adapter
                        SummaryFragment.this.dayKpis = new ArrayList<>();
                        SummaryFragment.this.monthKpis = new ArrayList<>();
                        SummaryFragment.this.overall = new ArrayList<>();

                        // Each KPI goes into exactly one list, chosen by the first of metric3,
                        // metric2 and metric1 that is set, in that order; for example a KPI with
                        // metric3 null but metric2 and metric1 set lands in monthKpis, and a KPI
                        // with all three null is dropped.
                        for(DrivingEventSummary s : kpis) {
                            if(s.metric3!=null) dayKpis.add(s);
                            else if(s.metric2 != null) monthKpis.add(s);
                            else if(s.metric1 != null) overall.add(s);
                        }


                        // The fragment may already be detached when this runs; in that case no
                        // adapter is built.
                        final android.support.v4.app.FragmentActivity activity = (android.support.v4.app.FragmentActivity) getActivity();
                        if (activity == null) {
                            return null;
                        }
                        adapter = new SummaryPagerAdapter(activity.getSupportFragmentManager(), (dayKpis), monthKpis, overall);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute((Void)o);

                        // Skips wiring when no adapter was built or the activity is going away,
                        // leaving the loading screen as it was.
                        if(adapter == null || getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        SummaryFragment.this.loadingScreen.setVisibility(View.GONE);
                        SummaryFragment.this.detail.setVisibility(View.VISIBLE);

                        SummaryFragment.this.pager = (ViewPager) root.findViewById(R.id.summary_period_pager);
                        pager.setAdapter(adapter);
                        // The adapter always has four pages, so a limit of 3 keeps every page
                        // alive alongside the current one.
                        pager.setOffscreenPageLimit(3);
                        // Publishes the first page's selected KPI directly, because no page change
                        // has happened yet to trigger it.
                        adapter.onPageSelected(0);
                        adapter.notifyDataSetChanged();
                        SummaryFragment.this.indicator.setVisibility(View.VISIBLE);
                        indicator.setViewPager(SummaryFragment.this.pager);
                        // From here on, page changes reach the adapter through the indicator,
                        // which publishes the KPI of the newly selected page.
                        indicator.setOnPageChangeListener(adapter);
                        SummaryFragment.this.indicator.invalidate();
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }

        }

    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onEvent(final DrivingEventSummary r) {
        // Ignores KPIs that arrive before the detail view has been looked up.
        if (detail == null) {
            return;
        }
        detail.setData(r);
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onEvent(final ConfigKey r) {
        // Only a change of distance unit needs the shown values redrawn; other keys are ignored.
        if (r == ConfigKey.DISTANCE_UNIT) {
            detail.refresh();
        }
    }
}
