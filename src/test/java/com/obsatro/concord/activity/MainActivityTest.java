/*
 * Checks the main screen as it looks after login. Each test opens it through the shared MainScreen
 * field of the base class, which closes it after every test. One test opens with a calibrated
 * dongle and goes through the dashboards, the side menu, the foreground state and a granted
 * location permission. The others open without a dongle: one checks the dialog for a denied
 * permission, one the car finder prompt for a stored parked position. title and texts read the
 * action bar title and every dialog text for the assertions.
 */
package com.obsatro.concord.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.R;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.settings.CarFinderActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

// The main screen as the app opens it after login: dashboards, side menu, dongle link, location permission.
public class MainActivityTest extends MainScreen.Tests {

    @Test
    public void showsTheDashboardsTheSideMenuAndLinksTheDongle() throws Exception {
        MainActivity main = screen.open(true);
        // Four dashboard pages: the first is titled Score and the page at index 2 is titled
        // Expert.
        assertEquals(4, main.pager.getAdapter().getCount());
        assertEquals("Score", title(main));
        main.pager.setCurrentItem(2);
        assertEquals("Expert", title(main));

        // The left icon in the action bar opens the sliding menu, and the synchronize item becomes
        // visible.
        main.getActionBar().getCustomView().findViewById(R.id.ab_lefticon).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        assertTrue(main.findViewById(R.id.settings_item_synchronize).isShown());

        // the logged-in state loads the badges; the dongle link connects
        assertNotNull(App.getInstance().badgeManager.badges);
        // Polled rather than read once, as the flag may be set after setup returns.
        AppTestSupport.waitFor(() -> App.getInstance().inForeground);

        // location granted: the car finder watches for the car being parked
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer the permission request, so the test grants it on the
        // application and hands the result to the screen itself.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(4, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // deviceMonitor is private in App, so reflection reads it. Its registration on the default
        // EventBus shows the car finder is now watching.
        Field monitor = App.class.getDeclaredField("deviceMonitor");
        monitor.setAccessible(true);
        assertTrue(EventBus.getDefault().isRegistered(monitor.get(App.getInstance())));
    }

    @Test
    public void deniedLocationIsExplained() throws Exception {
        // Opened without a dongle. Denying location makes the screen show its explanation dialog.
        MainActivity main = screen.open(false);
        main.onRequestPermissionsResult(4, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(main.getString(R.string.PermissionCarFinderPositionDenied)));
    }

    @Test
    public void offersTheCarFinderForTheParkedCar() throws Exception {
        // Stores a parked position stamped with the current time, which makes the main screen
        // offer the car finder as it opens.
        AppTestSupport.logIn("anna", "secret1").saveCarFinderPosition(52.52, 13.41, 8f, System.currentTimeMillis());
        MainActivity main = screen.open(false);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt).contains(main.getString(R.string.carfinder_popup_go_to_car)));
        // The left button opens CarFinderActivity and sets the flag that records the question was
        // asked.
        prompt.findViewById(R.id.popup_dialog_left_button).performClick();
        assertEquals(CarFinderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserPrefs.getInstance().prefs.getBoolean("carfinder_current_car_pos_asked", false));
    }

    static String title(MainActivity main) {
        return ((TextView) main.getActionBar().getCustomView().findViewById(R.id.ab_title)).getText().toString();
    }

    static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // Unlike the helper in AppStartTest, this one has no isShown check, so hidden texts count
        // too.
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
