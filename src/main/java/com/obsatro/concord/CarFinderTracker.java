/*
 * Records where the car was left. When an ENGINE_STATUS event reports the engine off, or a
 * DONGLE_DISCONNECT follows a DONGLE_CONNECT, and a dongle MAC is stored, it starts a GPS session,
 * provided the user allowed GPS and no session is already running. The session clears the saved
 * car position, registers with the app's gpsTracker and keeps the most accurate fix. It ends after
 * 60 seconds with no fix, 10 seconds after the first fix, or at once on a fix under 5 metres, and
 * then stores the best fix. The static helpers decide whether to offer a way back to that position
 * and show the yes/no prompt.
 */
package com.obsatro.concord;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.view.View;

import com.obsatro.business.ubi.model.EventListener;
import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.gps.LocationCallback;
import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.settings.CarFinderActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarFinderTracker implements LocationCallback {

    private static final String TAG = "com.obsatro.concord.c";
    /**
     * A Handler built with no looper argument binds to the constructing thread's looper, so the
     * stop task runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Set by DONGLE_CONNECT; only a disconnect that follows it can start tracking.
     */
    boolean dongleConnected;
    volatile boolean monitoring;
    /**
     * Null means the current session has no fix yet; onLocation relies on this to detect the first
     * one.
     */
    private Location bestLocation = null;
    private final Runnable stopTrackingTask = new Runnable() {
        @Override public final void run() {
            stopMonitor();
        }
    };

    public static boolean isCarFinderPending(Activity activity) {
        UserPrefs userPrefs = UserPrefs.getInstance(activity);

        // A missing asked flag defaults to true and so counts as already asked. The prompt is
        // pending only when the flag is an explicit false, a position is stored and the app is in
        // the background.
        return  userPrefs != null && userPrefs.getCarFinderPosition() != null &&
                !userPrefs.prefs.getBoolean(
                        "carfinder_current_car_pos_asked", true) &&
                !App.getInstance().inForeground;
    }

    public static void showCarFinderPrompt(final Activity activity) {
        Dialogs.showDialog(
                activity,
                activity.getString(R.string.popup_headline_info), activity.getString(R.string.carfinder_popup_go_to_car),
                activity.getString(R.string.yes), activity.getString(R.string.no),
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        UserPrefs.getInstance(App.getInstance()).markCarPosAsked();
                        activity.startActivity(new Intent(activity, CarFinderActivity.class));
                    }
                },
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        UserPrefs.getInstance(App.getInstance()).markCarPosAsked();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent event) {
        switch (event.type) {
            case ENGINE_STATUS:
                final UserPrefs userPrefs = UserPrefs.getInstance(App.getInstance());
                // Only the engine-off state triggers tracking; engine-on events are ignored.
                if (!((EventListener.EnabledEvent) event.payload).engineOn && userPrefs != null && userPrefs.getDongleMac() != null) {
                    this.startGpsTracking();
                }
                break;

            case DONGLE_CONNECT:
                dongleConnected = true;
                break;
            case DONGLE_DISCONNECT:
                final UserPrefs userPrefs2 = UserPrefs.getInstance(App.getInstance());
                if (dongleConnected && userPrefs2 != null && userPrefs2.getDongleMac() != null) {
                    this.startGpsTracking();
                    // Cleared even when startGpsTracking declines to start, so a second disconnect
                    // without a new connect does nothing.
                    dongleConnected = false;
                }
        }
    }

    private void startGpsTracking() {
        AccountPrefs accountPrefs = AccountPrefs.getInstance(App.getInstance());
        if (accountPrefs != null && accountPrefs.getGpsAllowedByUser() == 1 && !this.monitoring) {
            final UserPrefs userPrefs = UserPrefs.getInstance(App.getInstance());
            if (userPrefs != null) {
                // allowed and not already on track
                monitoring = true;
                bestLocation = null;
                // Clearing the saved position first means a session that gets no fix leaves none
                // stored, because stopMonitor saves only a non-null bestLocation.
                userPrefs.saveCarFinderLocation((Location) null);

                App.getInstance().gpsTracker.addCallback(this);
                handler.postDelayed(stopTrackingTask, 60000); // tracking maximum 60 seconds
            }
        }
    }

    @Override public final void onLocation(Location location) {
        if (bestLocation == null) {
            bestLocation = location;
            handler.removeCallbacks(stopTrackingTask);
            // The first fix replaces the 60 s deadline: for example, a first fix at 20 s ends the
            // session by 30 s.
            handler.postDelayed(stopTrackingTask, 10000); // tracking maximum 10 additional seconds
        } else {
            // use the best accuracy
            if (location.getAccuracy() < bestLocation.getAccuracy()) {
                // A smaller accuracy radius is better; on a tie the earlier fix is kept.
                bestLocation = location;
            }
        }

        // if accuracy is great, we're done
        if (location.getAccuracy() < 5) {
            // A fix under 5 m ends the session at once; bestLocation already holds it or an even
            // better one.
            stopMonitor();
        }
    }

    public final void stopMonitor() {
        // bestLocation is not reset here, only by the next start, so a repeated call saves the
        // same fix again.
        if (bestLocation != null) {
            new StringBuilder("Finished GPS tracking, store car position: ").append(bestLocation);

            // store the best location even when not accurate enough
            final UserPrefs userPrefs = UserPrefs.getInstance(App.getInstance());
            if (userPrefs != null) {
                userPrefs.saveCarFinderLocation(bestLocation);
            }
        }
        // Unregistering and cancelling the timer keep late fixes or the pending task from touching
        // a finished session.
        App.getInstance().gpsTracker.removeCallback(this);
        handler.removeCallbacks(stopTrackingTask);
        monitoring = false;
    }

}
