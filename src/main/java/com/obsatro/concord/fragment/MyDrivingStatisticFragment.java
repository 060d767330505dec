/*
 * Shows the user's driving statistics: a DrivingStatistics object is refreshed on a background
 * thread and then bound to the inflated layout by a StatisticsBinder. It listens on the EventBus
 * from onCreate to onDestroy and reloads when a job finishes or the distance unit changes; a
 * Revision of ORDINAL_ONE rebinds the timestamps. Unlike the other fragments here, it extends the
 * platform android.app.Fragment.
 */
package com.obsatro.concord.fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.event.ConfigKey;
import com.obsatro.concord.event.JobState;
import com.obsatro.concord.event.Revision;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.StatisticsBinder;

import org.greenrobot.eventbus.ThreadMode;

public class MyDrivingStatisticFragment extends Fragment {

    private ViewGroup rootView;
    private DrivingStatistics statistics;
    private StatisticsBinder presenter;
    private boolean viewCreated = false; // set once onCreateView has run

    public MyDrivingStatisticFragment() {
        statistics = new DrivingStatistics();
    }

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override public void onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final Revision revision) {
        if (revision.value == Revision.ValueMap.ORDINAL_ONE) {
            // Runs on the main thread, so the timestamps are loaded and bound at once through a
            // new binder on rootView.
            statistics.loadTimestamps();
            new StatisticsBinder(App.getInstance(), rootView).bindStatistics(statistics);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(final JobState jobState) {
        // Ignored before onCreateView has run, since presenter is still null then.
        if (viewCreated && jobState == JobState.FINISHED) {
            loadStatistics();
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(final ConfigKey key) {
        if (viewCreated && key == ConfigKey.DISTANCE_UNIT) {
            loadStatistics();
        }
    }

    /* *********** CREATE View: ***********  */
    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mydriving_statistic, container, false);
        FontManager.applyFontRecursively(rootView);
        presenter = new StatisticsBinder(App.getInstance(), rootView);
        loadStatistics();
        viewCreated = true;
        return rootView;
    }

    private void loadStatistics() {
        new AsyncTask<Void, Void, Void>() {
            // The refresh runs on the thread pool, and binding waits for onPostExecute on the UI
            // thread.
            @Override protected Void doInBackground(final Void... params) {
                statistics.refreshStatistics();
                return null;
            }

            @Override protected void onPostExecute(final Void result) {
                presenter.bindStatistics(statistics);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
