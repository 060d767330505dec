/*
 * Drives the badge logic through the main screen and the event bus. The first test opens the main
 * screen with the dongle and ends a trip with an engine-off message. It then follows the earned
 * badges into the driving tab, the badges list, a badge popup, and the share flow with its storage
 * permission request. The other tests seed UserPrefs counters, post a ConnectionStats trip profile
 * followed by an engine-off AppEvent through finish, and then read badge states and stored values.
 * They cover the usage badge from stored foreground time, harsh events that block smooth-driving
 * badges, and a driver-type check that only reruns after DRIVER_TYPE_CHECK_INTERVAL.
 */
package com.obsatro.concord.badges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiEngineStatusUpdate;
import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.business.ubi.model.EventListener;
import com.obsatro.concord.App;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.DongleStandIns;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.MainActivity;
import com.obsatro.concord.activity.MainScreen;
import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

// Badges earned by driving (trips from the dongle) and by using the app; the badges screen.
public class BadgesTest extends MainScreen.Tests {

    @Test
    public void aFinishedTripEarnsBadgesShownAndShared() throws Exception {
        MainActivity main = screen.open(true);
        // Waiting for the overall score of 88 ensures the dongle's data has reached the app before
        // the trip ends, so the score badge is evaluated against it.
        AppTestSupport.waitFor(() -> "88".equals(((TextView) main.findViewById(R.id.scorecarquadrant_overallscore)).getText()));
        ProtocolBlockRobinKakiEngineStatusUpdate engineOff = new ProtocolBlockRobinKakiEngineStatusUpdate();
        engineOff.engineOn = false;
        // Engine off ends the trip, but badges are evaluated asynchronously, which is why the
        // check below uses waitFor.
        DongleStandIns.dongle.send(engineOff);

        Badge[] badges = App.getInstance().badgeManager.badges;
        AppTestSupport.waitFor(() -> badges[BadgeManager.FIRST_TRIP].state == Badge.State.BRONZE);
        assertEquals(Badge.State.SILVER, badges[BadgeManager.SCORE].state); // overall score 88
        assertEquals(Badge.State.UNACHIEVED, badges[BadgeManager.TRIPS].state); // 1 of 10 trips
        assertEquals(Badge.State.BRONZE, badges[BadgeManager.ECO_DRIVER].state);
        assertEquals(BadgeManager.ECO, UserPrefs.getInstance().getCurrentDriverType());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(8192)); // the new driver type

        // The action bar's right icon opens the driving screen, whose badge area is expected to
        // show the latest-badge text.
        main.getActionBar().getCustomView().findViewById(R.id.ab_righticon).performClick();
        AppTestSupport.waitFor(() -> main.getString(R.string.mydriving_your_latest_badge)
                .equals(((TextView) main.findViewById(R.id.mydriving_badge_info)).getText().toString()));
        main.findViewById(R.id.mydriving_layout_badge).performClick();
        // Builds BadgesActivity from the intent that MainScreen.next takes from main, as the
        // system would launch it.
        BadgesActivity list = Robolectric.buildActivity(BadgesActivity.class, MainScreen.next(main)).setup().get();
        LinearLayout items = (LinearLayout) list.findViewById(R.id.badget_list_content);
        // The list has one row per badge. The click below relies on the rows following the badges
        // array order, so that getChildAt(BadgeManager.SCORE) is the score badge's row.
        assertEquals(badges.length, items.getChildCount());
        items.getChildAt(BadgeManager.SCORE).performClick();
        assertEquals(list.getString(R.string.badge_score_silver),
                ((TextView) list.findViewById(R.id.badget_popup_text)).getText().toString());

        list.findViewById(R.id.badge_share).performClick();
        // Sharing first requests storage permissions. The test grants exactly what was requested
        // and replays the result with request code 5. The results array holds two grants, so it
        // assumes two permissions were requested.
        String[] storage = shadowOf(list).getLastRequestedPermission().requestedPermissions;
        shadowOf(App.getInstance()).grantPermissions(storage);
        list.onRequestPermissionsResult(5, storage, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The share intent is a chooser, and the subject is read from the intent carried in its
        // EXTRA_INTENT.
        Intent share = MainScreen.next(list);
        assertEquals(list.getString(R.string.share_badge_subject),
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void usingTheAppEarnsTheUsageBadge() throws Exception {
        // 10 * 60 * 60 * 1000 ms is ten hours of stored foreground time under "app_fgt", which the
        // wait below expects to reach the silver usage badge.
        AppTestSupport.logIn("anna", "secret1").prefs.edit().putLong("app_fgt", 10 * 60 * 60 * 1000L).apply();
        screen.open(false);
        Badge[] badges = App.getInstance().badgeManager.badges;
        AppTestSupport.waitFor(() -> badges[BadgeManager.APP_USAGE].state == Badge.State.SILVER);
    }

    @Test
    public void onlyTripsWithoutHarshEventsCountForTheirBadges() throws Exception {
        UserPrefs prefs = loggedIn();
        // All three smooth-driving counters start at the same value, so any difference in the
        // results comes from this trip's profile alone. Acceleration advances to bronze, while
        // braking and idling, each with a harsh event, stay unachieved.
        prefs.prefs.edit().putInt("badge_smooth_acceleration", 9).putInt("badge_smooth_braking", 9)
                .putInt("badge_short_idling", 9).apply();
        ConnectionStats trip = new ConnectionStats();
        trip.braking.countsByKey.put(6, 1L); // one braking above the threshold band
        trip.idleTime = 120; // idling longer than the threshold
        trip.drivingTime = 600;
        trip.mileage = 5000;
        finish(trip);
        Badge[] badges = App.getInstance().badgeManager.badges;
        assertEquals(Badge.State.BRONZE, badges[BadgeManager.ACCELERATION].state);
        assertEquals(Badge.State.UNACHIEVED, badges[BadgeManager.BRAKING].state);
        assertEquals(Badge.State.UNACHIEVED, badges[BadgeManager.IDLING].state);
        // The trip's 5000 mileage is added to a distance counter that starts at 0.
        assertEquals(5000L, prefs.prefs.getLong("badge_distance", 0));
    }

    @Test
    public void theDriverTypeIsCheckedOnceAWeek() throws Exception {
        UserPrefs prefs = loggedIn();
        // One second beyond the check interval makes the weekly driver-type check due for the next
        // finished trip.
        long lastWeek = System.currentTimeMillis() - BadgeManager.DRIVER_TYPE_CHECK_INTERVAL - 1000;
        prefs.prefs.edit().putInt("current_driver_type", BadgeManager.ECO).putLong("last_drivertype_checked", lastWeek).apply();
        ConnectionStats idling = new ConnectionStats();
        idling.idleTime = 500; // idle score 17, overall 59: a sporty trip
        idling.drivingTime = 100;
        idling.corneringLeft.countsByKey.put(1, 1L);
        finish(idling);
        // The idle-heavy trip changes the type from ECO to SPORT and stamps a new check time.
        assertEquals(BadgeManager.SPORT, prefs.getCurrentDriverType());

        long checked = prefs.getLastDriverTypeChecked();
        ConnectionStats calm = new ConnectionStats();
        calm.drivingTime = 600;
        calm.corneringLeft.countsByKey.put(1, 1L);
        finish(calm);
        assertEquals(BadgeManager.SPORT, prefs.getCurrentDriverType());
        // The calm trip arrives within the interval after that stamp, so neither the driver type
        // nor the check time changes.
        assertEquals(checked, prefs.getLastDriverTypeChecked());
    }

    private static UserPrefs loggedIn() {
        UserPrefs prefs = AppTestSupport.logIn("anna", "secret1");
        // Sets the account's logged-in flag in addition to the user login, for both trip-posting
        // tests.
        AccountPrefs.getInstance(App.getInstance()).setLoggedIn(true);
        return prefs;
    }

    /** The driving profile of a trip, then the engine goes off. */
    private static void finish(ConnectionStats trip) {
        // The profile is posted first so that it is already the trip's data when the engine-off
        // event ends the trip.
        EventBus.getDefault().post(trip);
        EventBus.getDefault().post(new AppEvent(AppEvent.EventType.ENGINE_STATUS, new EventListener.EnabledEvent(false)));
    }
}
