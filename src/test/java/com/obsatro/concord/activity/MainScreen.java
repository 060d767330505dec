package com.obsatro.concord.activity;

import static com.obsatro.concord.DongleStandIns.MAC;
import static com.obsatro.concord.DongleStandIns.dongle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolStructRobinKakiAccSampleData;
import com.obsatro.concord.App;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.DongleStandIns;
import com.obsatro.concord.event.Placeholder;
import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.score.scoring.ScoreResult;
import com.obsatro.concord.score.scoring.ScoreTracker;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The main screen as the app opens it after login, with the back-end, gateway and dongle stand-ins. */
public final class MainScreen {

    /** The set-up the main screen's tests share: the dongle tests' set-up, the screen closed after each test. */
    public abstract static class Tests extends DongleStandIns.Tests {

        /**
         * JUnit creates a new test instance per test, so each test gets its own screen.
         */
        protected final MainScreen screen = new MainScreen();

        @After
        public void close() throws Exception {
            screen.close();
        }
    }

    /**
     * Kept so close() can run the screen down.
     */
    public ActivityController<MainActivity> controller;
    public MainActivity main;

    /**
     * The logged-in user, with a calibrated dongle (it measures acceleration) whose link the main screen starts, or
     * with no dongle set up.
     */
    public MainActivity open(boolean withDongle) throws Exception {
        App app = App.getInstance();
        // Both flags set, so the intro goes straight to the main screen.
        AccountPrefs.getInstance(app).prefs.edit().putBoolean("safetyaccepted", true)
                .putBoolean("successfulllogedin", true).apply();
        UserPrefs user = UserPrefs.getInstance();
        // The dongle counts as calibrated in both cases.
        user.prefs.edit().putBoolean("dongle_calibrated", true).apply();
        if (withDongle) {
            // The acceleration sample the dongle reports: x 12, y 5, z 981.
            dongle.sample.avgAcceleration = new ProtocolStructRobinKakiAccSampleData();
            dongle.sample.avgAcceleration.xValue = 12;
            dongle.sample.avgAcceleration.yValue = 5;
            dongle.sample.avgAcceleration.zValue = 981;
            // The stored MAC is what makes the main screen start the dongle link.
            user.prefs.edit().putString("donglemac", MAC).apply();
        }
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The intro starts the main screen at once here, so no waiting is needed.
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = controller.get();
        return main;
    }

    /** The next screen (or share chooser) the activity starts; permission requests are skipped. */
    public static Intent next(Activity activity) throws Exception {
        // Permission requests are also started intents; skipping them returns the first real
        // screen.
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction()));
        return next[0];
    }

    public void close() throws Exception {
        if (controller != null) {
            // The screen is destroyed before the dongle core stops; controller is nulled so a
            // second close() skips it.
            controller.pause().stop().destroy();
            controller = null;
        }
        DongleStandIns.stopCore();
        EventBus.getDefault().post(new Placeholder()); // ends the app's threads (usage time) as a logout does
        ScoreTracker.INSTANCE.accumulator.reset(); // the score of the last trip outlives the test's application
        ScoreTracker.INSTANCE.lastResult = new ScoreResult(null, null, null, null);
        // No user preferences exist when no user is logged in.
        if (UserPrefs.getInstance() != null) { // so do the preferences
            // commit, not apply, so the preferences are empty before the next test starts.
            UserPrefs.getInstance().prefs.edit().clear().commit();
        }
    }
}
