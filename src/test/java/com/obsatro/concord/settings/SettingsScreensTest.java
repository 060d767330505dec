/*
 * Checks three settings areas with the dongle, gateway and back end replaced for tests. Choosing
 * miles in the unit selector updates the saved unit, the shown label and a sticky config event.
 * The dongle page shows the reported versions, runs a firmware update offered over FTP and then a
 * hardware swap into the set-up screen. The legal pages pass the right asset path to the web
 * screen, which fills in the licence text. The FTP server started by the firmware test is stopped
 * after each test.
 */
package com.obsatro.concord.settings;

import static com.obsatro.concord.DongleStandIns.MAC;
import static com.obsatro.concord.DongleStandIns.PASSWORD;
import static com.obsatro.concord.DongleStandIns.USER;
import static com.obsatro.concord.DongleStandIns.dongle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.obsatro.concord.App;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.DongleStandIns;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.MainActivity;
import com.obsatro.concord.activity.SetupActivity;
import com.obsatro.concord.data.units.DistanceUnit;
import com.obsatro.concord.event.ConfigKey;
import com.obsatro.concord.fragment.FirmwareUpdateFragment;
import com.obsatro.concord.prefs.UserPrefs;

import org.apache.ftpserver.FtpServer;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

// Units, the dongle's page (versions, firmware update, swap) and the legal pages.
public class SettingsScreensTest extends DongleStandIns.Tests {

    /**
     * Only the firmware test starts it, so it stays null in the other tests.
     */
    private FtpServer ftp;

    @After
    public void stopFtp() {
        if (ftp != null) {
            ftp.stop();
        }
    }

    @Test
    public void changesTheDistanceUnit() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.setting_distance_layout).performClick();
        ShadowActivity.IntentForResult select = shadowOf(settings).getNextStartedActivityForResult();
        SettingsSelectorActivity selector = Robolectric.buildActivity(SettingsSelectorActivity.class, select.intent).setup().get();

        ListView units = (ListView) selector.findViewById(R.id.settings_selector);
        int miles = 0;
        // The selector's items are resource entry names, so the mile entry is found by its name to
        // get its position.
        while (!units.getAdapter().getItem(miles).equals(selector.getResources().getResourceEntryName(R.string.UnitMile))) {
            miles++;
        }
        shadowOf(units).performItemClick(miles);
        assertTrue(selector.isFinishing());
        // The two activities are built separately, so the selector's result code and intent are
        // passed to the settings screen by hand.
        shadowOf(settings).receiveResult(select.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        assertEquals(DistanceUnit.MILES, UserPrefs.getInstance().getDistanceUnit());
        assertEquals(settings.getString(R.string.UnitMile),
                ((TextView) settings.findViewById(R.id.setting_distance_unit_selection)).getText().toString());
        // The change is also posted as a sticky event keyed to the distance unit.
        assertEquals(ConfigKey.DISTANCE_UNIT, EventBus.getDefault().getStickyEvent(ConfigKey.class));
    }

    @Test
    public void showsTheDongleUpdatesItsFirmwareAndSwapsIt() throws Exception {
        ftp = DongleStandIns.offerFirmware(new byte[] {1, 2, 3, 4, 5}, "2.8.0");
        App app = App.getInstance();
        // The dongle page reads the dongle stored under this key.
        UserPrefs.getInstance().prefs.edit().putString("donglemac", MAC).apply(); // the dongle of the set-up
        app.dongleLink.connect(MainActivity.class, USER, PASSWORD, MAC, false, true); // as the main screen links it
        // The flag waited on here is cleared when the swap starts the set-up and set again when
        // the set-up is cancelled.
        AppTestSupport.waitFor(() -> app.dongleLink.isUpdateRequired() && app.inForeground);

        SettingsYourDongleActivity page = Robolectric.buildActivity(SettingsYourDongleActivity.class).setup().get();
        TextView info = (TextView) page.findViewById(R.id.settings_dongle_version_info);
        // The text doubles as the failure message; it must hold both reported versions and the
        // dongle's id.
        assertTrue(info.getText().toString(), info.getText().toString().contains("2.7.31")
                && info.getText().toString().contains("1.3.12") && info.getText().toString().contains(dongle.muid));
        page.findViewById(R.id.settings_dongle_update_firmware_button).performClick();
        // Running the main looper commits the fragment transaction before the fragment is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.firmware_update_fragment_holder)
                instanceof FirmwareUpdateFragment);
        // Swapping is blocked while the update runs and allowed again once the new version is
        // shown.
        assertFalse(page.findViewById(R.id.settings_dongle_swap_hardware).isEnabled());
        // installed, the dongle reports itself again: the page is back on the dongle's info, with the new version
        AppTestSupport.waitFor(() -> info.isShown() && info.getText().toString().contains("2.8.0"));
        assertTrue(page.findViewById(R.id.settings_dongle_swap_hardware).isEnabled());

        page.findViewById(R.id.settings_dongle_swap_hardware).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_dialog_left_button).performClick(); // yes
        ShadowActivity.IntentForResult setup = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SetupActivity.class.getName(), setup.intent.getComponent().getClassName());
        assertFalse(app.inForeground);
        // the user backs out of the set-up: the dongle is linked again
        shadowOf(page).receiveResult(setup.intent, Activity.RESULT_CANCELED, null);
        AppTestSupport.waitFor(() -> app.inForeground);
    }

    @Test
    public void showsTheShippedLegalPages() {
        SettingsLegalActivity legal = Robolectric.buildActivity(SettingsLegalActivity.class).setup().get();
        legal.findViewById(R.id.settings_legal_item_licenses).performClick();
        Intent page = shadowOf(legal).getNextStartedActivity();
        // The licences page is passed as an asset path in the url extra.
        assertEquals("html/licenses.html", page.getStringExtra("url"));

        Activity web = Robolectric.buildActivity(SettingsLegalWebActivity.class, page).setup().get();
        String shown = shadowOf((WebView) web.findViewById(R.id.settings_legal_web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown.contains(web.getString(R.string.LegalLicencesBody)));
        // The page's placeholder is replaced by the licence text before the page is loaded.
        assertFalse(shown.contains("%LICENCES_BODY%"));

        legal.findViewById(R.id.settings_legal_item_privacy).performClick();
        // Unlike the licences page, the privacy page lies under a language folder.
        assertEquals("html/en/privacy.html", shadowOf(legal).getNextStartedActivity().getStringExtra("url"));
    }
}
