/*
 * Drives the main screen's side menu through its click handlers and checks what each click asks
 * the platform to do. Each entry's click is read back as the next started intent and compared with
 * the expected activity, address or action. The sync entry is checked through the latest shown
 * dialog and the services the activity started. The two static helpers read dialog text and
 * started services.
 */
package com.obsatro.concord.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.MainActivity;
import com.obsatro.concord.activity.MainScreen;
import com.obsatro.concord.background.SyncService;
import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.fuelcard.FuelLogActivity;
import com.obsatro.concord.stationfinder.ui.StationFinderActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

// The side menu of the main screen: each entry opens its screen; sync, feedback and about.
public class SideMenuTest extends MainScreen.Tests {

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        MainActivity main = screen.open(false);
        // The left action-bar icon is clicked first, so the menu is open before its entries are
        // clicked.
        main.getActionBar().getCustomView().findViewById(R.id.ab_lefticon).performClick();
        // The entries and screens arrays are paired by index, so an entry added to one needs its
        // screen at the same position in the other; index 3, the station finder entry, must open
        // StationFinderActivity.
        int[] entries = {R.id.settings_my_profile, R.id.settings_my_car, R.id.settings_item_carfinder,
                R.id.settings_item_station_finder, R.id.settings_item_fuel_log, R.id.settings_item_dongle,
                R.id.settings_item_manage_account, R.id.settings_item_settings, R.id.settings_item_legal};
        Class<?>[] screens = {ProfileUserActivity.class, ProfileCarActivity.class, CarFinderActivity.class,
                StationFinderActivity.class, FuelLogActivity.class, SettingsYourDongleActivity.class,
                SettingsManageAccountActivity.class, SettingsActivity.class, SettingsLegalActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), MainScreen.next(main).getComponent().getClassName());
        }

        main.findViewById(R.id.settings_item_feedback).performClick();
        Intent feedback = MainScreen.next(main);
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        // The query is cleared before comparing, so the base address is checked on its own and the
        // user name is read separately from the curfer_user parameter.
        assertEquals("http://" + main.getString(R.string.SupportWebUrl),
                feedback.getData().buildUpon().clearQuery().build().toString());
        assertEquals("anna", feedback.getData().getQueryParameter("curfer_user"));

        main.findViewById(R.id.settings_item_about).performClick();
        Intent about = MainScreen.next(main);
        assertEquals(SettingsLegalWebActivity.class.getName(), about.getComponent().getClassName());
        assertTrue(about.getStringExtra("url").endsWith("/about.html"));
    }

    @Test
    public void syncNeedsTheDongle() throws Exception {
        MainActivity main = screen.open(false);
        main.findViewById(R.id.settings_item_synchronize).performClick();
        // Without the dongle connection the click only shows a dialog with the no-connection
        // reason and starts no service.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(main.getString(R.string.settings_no_sync_reason_no_connection_to_dongle)));
        assertFalse(syncStarted(main));

        App.getInstance().setInForeground(true); // the dongle is connected
        main.findViewById(R.id.settings_item_synchronize).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(texts(wait.getWindow().getDecorView()).contains(main.getString(R.string.dongle_sync_in_process)));
        assertTrue(syncStarted(main));
        // Posting SYNC_FINISHED on the default EventBus is what closes the wait dialog, so the
        // dialog must already be showing before this post.
        EventBus.getDefault().post(new AppEvent(AppEvent.EventType.SYNC_FINISHED));
        assertFalse(wait.isShowing());
    }

    /** Whether the activity started the sync service ("passive": sync without recording). */
    static boolean syncStarted(MainActivity main) {
        // Reads started services one at a time until SyncService turns up or none are left; each
        // read consumes the entry, so the earlier false check leaves nothing behind for the later
        // true check. No SyncService at all gives false.
        for (Intent service; (service = shadowOf(main).getNextStartedService()) != null; ) {
            if (SyncService.class.getName().equals(service.getComponent().getClassName())) {
                return "passive".equals(service.getAction());
            }
        }
        return false;
    }

    /**
     * Collects the text of this view and all its descendants depth first, one line per TextView,
     * so a dialog's message can be found with contains; the instanceof check in the loop ends it
     * at once for views that are not groups.
     */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
