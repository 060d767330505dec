package com.obsatro.concord.prefs;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Patterns;

import com.obsatro.concord.App;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Small helpers of the app: waits, the language of the bundled pages, e-mail check, activity and dongle counts. */
public final class AppUtils {

    /** The language of the bundled html pages (assets html/<code>/) matching the device, else English. */
    public static String getLanguageCode() {
        // Only the language part is used, so a device set to pt_BR looks for the folder html/pt.
        final String language = Locale.getDefault().getLanguage();
        try {
            // The folder name must match the language code exactly. If there is no match, or
            // listing fails, the result is "en".
            if (Arrays.asList(App.getInstance().getAssets().list("html")).contains(language)) {
                return language;
            }
        } catch (IOException e) {
            // no pages in the device language
        }
        return "en";
    }

    /** The folder of the legal pages under assets html/ for the device language. */
    public static String getLocale() {
        return getLanguageCode();
    }

    public static void sleep(final long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers can still see it. The wait may end early.
            Thread.currentThread().interrupt();
        }
    }

    public static void pause(final int millis) {
        sleep(millis);
    }

    public static boolean isValidEmail(final String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Activities in the app's task, the calling one included. */
    public static int getRunningActivityCount(final Context context) {
        final List<ActivityManager.RunningTaskInfo> tasks =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        return tasks.isEmpty() ? 0 : tasks.get(0).numActivities;
    }

    /** How many screens of the app are open (1: only the calling one, which was launched on its own). */
    public static int getLaunchCount(final Context context) {
        return getRunningActivityCount(context);
    }

    /** Dongles the app's link is connected to (App.inForeground is set on DONGLE_CONNECT, cleared on disconnect). */
    public static int getConnectedDongleCount(final Context context) {
        // The result is only ever 0 or 1, taken from App.inForeground.
        return ((App) context.getApplicationContext()).inForeground ? 1 : 0;
    }
}
