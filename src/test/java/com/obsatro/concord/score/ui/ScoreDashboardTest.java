/*
 * Opens the main screen, waits for the score dashboard to show the idling message for the dongle's
 * profile, and checks the overall and per-category scores. It then follows the share button. It
 * finds the storage permission request among the started activities, grants it and delivers the
 * result to the score page's fragment. The test then expects a chooser sending a PNG image with
 * the score subject.
 */
package com.obsatro.concord.score.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.MainActivity;
import com.obsatro.concord.activity.MainScreen;

import org.junit.Test;

// The live score from the dongle's driving profile, its highlight message, and sharing the score.
public class ScoreDashboardTest extends MainScreen.Tests {

    @Test
    public void scoresTheDrivingProfileAndSharesTheScore() throws Exception {
        MainActivity main = screen.open(true);
        // the dongle's profile so far: no harsh events, 60 s idling in 60 s of driving
        AppTestSupport.waitFor(() -> main.getString(R.string.score_messagestrip_temp_idling)
                .equals(text(main, R.id.scoremessagestrip_text)));
        // Read only after the idling message shows, so the profile has been scored; idling is the
        // only category below 100.
        assertEquals("88", text(main, R.id.scorecarquadrant_overallscore));
        assertEquals("100", text(main, R.id.scoredashboard_accel));
        assertEquals("100", text(main, R.id.scoredashboard_braking));
        assertEquals("50", text(main, R.id.scoredashboard_idling));

        main.findViewById(R.id.score_share).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        // Other activities or permission requests may be started first, so they are skipped until
        // a request whose first permission names storage appears. If there is none, the next
        // intent is null and the test fails.
        while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())
                || !request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0].contains("STORAGE")) {
            request = shadowOf(main).getNextStartedActivity();
        }
        String[] storage = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, storage[0]);
        shadowOf(App.getInstance()).grantPermissions(storage);
        // The fragment of the first pager page, found by the tag the pager adapter gives it,
        // receives the result with request code 7.
        ScoreDashboardFragment score = (ScoreDashboardFragment) main.getFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_pager + ":0");
        score.onRequestPermissionsResult(7, storage, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent share = MainScreen.next(main);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals(main.getString(R.string.share_score_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
