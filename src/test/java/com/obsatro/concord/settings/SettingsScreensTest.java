package com.obsatro.concord.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.obsatro.business.ubi.model.EventListener;
import com.obsatro.concord.App;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.SetupActivity;
import com.obsatro.concord.data.units.DistanceUnit;
import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.event.ConfigKey;
import com.obsatro.concord.fragment.FirmwareUpdateFragment;
import com.obsatro.concord.prefs.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

// Jobs 37, 38 and 40: units, the dongle's page (versions, firmware update, swap) and the legal pages.
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Before
    public void logIn() {
        AppTestSupport.logIn("anna", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void changesTheDistanceUnit() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.setting_distance_layout).performClick();
        ShadowActivity.IntentForResult select = shadowOf(settings).getNextStartedActivityForResult();
        SettingsSelectorActivity selector = Robolectric.buildActivity(SettingsSelectorActivity.class, select.intent).setup().get();

        ListView units = (ListView) selector.findViewById(R.id.settings_selector);
        int miles = 0;
        while (!units.getAdapter().getItem(miles).equals(selector.getResources().getResourceEntryName(R.string.UnitMile))) {
            miles++;
        }
        shadowOf(units).performItemClick(miles);
        assertTrue(selector.isFinishing());
        shadowOf(settings).receiveResult(select.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        assertEquals(DistanceUnit.MILES, UserPrefs.getInstance().getDistanceUnit());
        assertEquals(settings.getString(R.string.UnitMile),
                ((TextView) settings.findViewById(R.id.setting_distance_unit_selection)).getText().toString());
        assertEquals(ConfigKey.DISTANCE_UNIT, EventBus.getDefault().getStickyEvent(ConfigKey.class));
    }

    @Test
    public void showsTheDongleUpdatesItsFirmwareAndSwapsIt() {
        UserPrefs.getInstance().prefs.edit().putString("dongle_hardware_info", "HW 3")
                .putString("dongle_loader_info", "1.2.7").putString("dongle_version_info", "4.10.2")
                .putString("dongle_device_id", "DONGLE-4711").apply();
        EventBus.getDefault().post(new AppEvent(AppEvent.EventType.DONGLE_CONNECT)); // as the dongle link does
        App.getInstance().dongleLink.onVersionInfo(new EventListener.VersionEvent(77L, 0, "4.11.0", "4.10.2")); // offer

        SettingsYourDongleActivity dongle = Robolectric.buildActivity(SettingsYourDongleActivity.class).setup().get();
        String info = ((TextView) dongle.findViewById(R.id.settings_dongle_version_info)).getText().toString();
        assertTrue(info, info.contains("4.10.2") && info.contains("1.2.7") && info.contains("HW 3") && info.contains("DONGLE-4711"));
        Button update = (Button) dongle.findViewById(R.id.settings_dongle_update_firmware_button);
        assertTrue(update.isEnabled());
        update.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dongle.getSupportFragmentManager().findFragmentById(R.id.firmware_update_fragment_holder)
                instanceof FirmwareUpdateFragment);
        assertFalse(dongle.findViewById(R.id.settings_dongle_swap_hardware).isEnabled());

        SettingsYourDongleActivity swap = Robolectric.buildActivity(SettingsYourDongleActivity.class).setup().get();
        swap.findViewById(R.id.settings_dongle_swap_hardware).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_dialog_left_button).performClick(); // yes
        ShadowActivity.IntentForResult setup = shadowOf(swap).getNextStartedActivityForResult();
        assertEquals(SetupActivity.class.getName(), setup.intent.getComponent().getClassName());
        assertEquals(3001, setup.requestCode);
    }

    @Test
    public void showsTheShippedLegalPages() {
        SettingsLegalActivity legal = Robolectric.buildActivity(SettingsLegalActivity.class).setup().get();
        legal.findViewById(R.id.settings_legal_item_licenses).performClick();
        Intent page = shadowOf(legal).getNextStartedActivity();
        assertEquals("html/licenses.html", page.getStringExtra("url"));

        Activity web = Robolectric.buildActivity(SettingsLegalWebActivity.class, page).setup().get();
        String shown = shadowOf((WebView) web.findViewById(R.id.settings_legal_web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown.contains(web.getString(R.string.LegalLicencesBody)));
        assertFalse(shown.contains("%LICENCES_BODY%"));

        legal.findViewById(R.id.settings_legal_item_privacy).performClick();
        assertEquals("html/en/privacy.html", shadowOf(legal).getNextStartedActivity().getStringExtra("url"));
    }
}
