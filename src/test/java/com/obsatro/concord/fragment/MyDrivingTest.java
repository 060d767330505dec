/*
 * Drives the "my driving" page from the main screen's action bar as a logged-in user with a chosen
 * driver type. It checks the driver type and badge text, then seeds the saved foreground time and
 * checks how the page splits it into hours and minutes. It then follows the share action through
 * the storage permission to a chooser, and the badge area to the badges screen. The right
 * action-bar icon switches between the dashboards and this page, and the two helpers read the
 * title and the plain text views that the assertions compare.
 */
package com.obsatro.concord.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.MainActivity;
import com.obsatro.concord.activity.MainScreen;
import com.obsatro.concord.badges.BadgesActivity;
import com.obsatro.concord.event.Revision;
import com.obsatro.concord.prefs.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

// "my driving" from the main screen: driver type, latest badge, the badges, sharing the statistics.
public class MyDrivingTest extends MainScreen.Tests {

    @Test
    public void showsMyDrivingAndSharesTheStatistics() throws Exception {
        // Driver type 1 must show as the eco driver type, and a fresh login has no badge earned
        // yet.
        AppTestSupport.logIn("anna", "secret1").setSelectedDriverType(1);
        MainActivity main = screen.open(false);
        main.getActionBar().getCustomView().findViewById(R.id.ab_righticon).performClick();
        AppTestSupport.waitFor(() -> main.getString(R.string.headline_my_driving).equals(title(main)));
        assertEquals(main.getString(R.string.DriverTypeEco), text(main, R.id.mydriving_driving_type_intial_selected));
        assertEquals(main.getString(R.string.mydriving_no_badge_earned_yet), text(main, R.id.mydriving_badge_info));
        // the statistics: here the time the app was in the foreground, 95 min, as the usage tracker saves it
        UserPrefs.getInstance().prefs.edit().putLong("app_fgt", 95 * 60 * 1000L).commit();
        // Posted after the write so the page redraws its statistics from the saved value; the wait
        // below depends on it.
        EventBus.getDefault().post(new Revision(Revision.ValueMap.ORDINAL_ONE));
        View foreground = main.findViewById(R.id.mydriving_statistic_app_in_foreground_time);
        // 95 minutes shows as 1 in value (hours) and 35 in value2 (minutes), so seeing "35" means
        // the new value has arrived.
        AppTestSupport.waitFor(() -> "35".equals(((TextView) foreground.findViewById(R.id.value2)).getText().toString()));
        assertEquals("1", ((TextView) foreground.findViewById(R.id.value)).getText().toString());
        assertEquals(main.getString(R.string.mydriving_statistik_overall_uptime_of_the_app),
                ((TextView) foreground.findViewById(R.id.label)).getText().toString());

        // share (the left icon in "my driving") after the storage permission
        main.getActionBar().getCustomView().findViewById(R.id.ab_lefticon).performClick();
        // The share asks for two permissions, with write storage second, and both are granted
        // before the result is delivered.
        String[] storage = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, storage[1]);
        shadowOf(App.getInstance()).grantPermissions(storage);
        // Request code 3 with one grant result per requested permission; the share then starts as
        // the next activity.
        main.onRequestPermissionsResult(3, storage, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent share = MainScreen.next(main);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(main.getString(R.string.share_statistics_subject),
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));

        main.findViewById(R.id.mydriving_layout_badge).performClick();
        assertEquals(BadgesActivity.class.getName(), MainScreen.next(main).getComponent().getClassName());

        // back to the dashboards
        main.getActionBar().getCustomView().findViewById(R.id.ab_righticon).performClick();
        // The "Score" title shows that the same icon has led back to the dashboards.
        AppTestSupport.waitFor(() -> "Score".equals(title(main)));
    }

    static String title(MainActivity main) {
        return ((TextView) main.getActionBar().getCustomView().findViewById(R.id.ab_title)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
