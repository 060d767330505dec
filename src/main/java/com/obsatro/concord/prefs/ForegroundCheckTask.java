/*
 * Checks on a background thread whether a process named after the app's package is running with
 * foreground importance, and returns the answer as the task result. Only the first context passed
 * to execute is used.
 */
package com.obsatro.concord.prefs;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/** Utility class for checking whether the current app is running in the foreground/background */
public final class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {
    @Override
    protected Boolean doInBackground(final Context... params) {
        final Context context = params[0].getApplicationContext();
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> runningTasks = manager.getRunningAppProcesses();
        // A null process list is treated as not being in the foreground.
        if (runningTasks != null) {
            final String packageName = context.getPackageName();
            for (final ActivityManager.RunningAppProcessInfo taskInfo : runningTasks) {
                if (taskInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        taskInfo.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

}
