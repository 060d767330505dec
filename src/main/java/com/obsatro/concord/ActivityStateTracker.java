/*
 * Watches which activity classes are started and posts app state on the default EventBus.
 * IN_FOREGROUND_NOW is posted when the first class starts and IN_BACKGROUND_NOW when the last one
 * stops. Only the started and stopped callbacks do anything.
 */
package com.obsatro.concord;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obsatro.concord.event.AppState;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unused")
public final class ActivityStateTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The set is keyed by class, not instance: two started instances of one class count once, and
     * stopping either one removes the class.
     */
    private Set<Class<?>> startedActivities = new HashSet<>();

    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) { }

    @Override
    public void onActivityDestroyed(final Activity activity) { }

    @Override
    public void onActivityPaused(final Activity activity) { }

    @Override
    public void onActivityResumed(final Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(final Activity activity, final Bundle outState) { }

    @Override
    public void onActivityStarted(final Activity activity) {
        final boolean added = this.startedActivities.add(activity.getClass());
        // Example: A starts, size 1, so foreground is posted; B starts, size 2, nothing is posted;
        // A stops, size 1; B stops, the set is empty, so background is posted.
        if (added && this.startedActivities.size() == 1) EventBus.getDefault().post(AppState.IN_FOREGROUND_NOW);
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        final boolean removed = this.startedActivities.remove(activity.getClass());
        if (removed && this.startedActivities.isEmpty()) EventBus.getDefault().post(AppState.IN_BACKGROUND_NOW);
    }
}
