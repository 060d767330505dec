/*
 * Starts SummaryLoadingService from the given activity whenever a Marker event arrives or an
 * AppEvent reports a finished sync. It registers itself on the default EventBus when constructed.
 */
package com.obsatro.concord.summary.helper;

import android.app.Activity;
import android.content.Intent;

import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.event.Marker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SummaryServiceLauncher
{
    private static final String TAG = "com.obsatro.concord.summary.helper.b";

    public Intent serviceIntent;
    public Activity activity;

    public SummaryServiceLauncher(final Activity activity)
    {
        this.activity = activity;
        // Events are delivered from construction on, without a separate start call.
        EventBus.getDefault().register(this);
    }

    /**
     * Priority 9 runs these handlers ahead of lower-priority subscribers on the same posting
     * thread.
     */
    @Subscribe(priority = 9)
    public void onEvent(final Marker marker)
    {
        startSyncService();
    }

    @Subscribe(priority = 9)
    public void onEvent(final AppEvent aevent)
    {
        // Load the KPIs once the sync has finished
        if (aevent.type == AppEvent.EventType.SYNC_FINISHED) {
            startSyncService();
        }
    }

    private void startSyncService()
    {
        // Start the KPI loading service
        serviceIntent = new Intent(activity, SummaryLoadingService.class);
        // Repeated starts queue further intents on the IntentService, and each one runs a full
        // refresh in turn.
        activity.startService(serviceIntent);
    }
}
