/*
 * Drives the user and car profile screens as a logged-in user against a test back end. Each
 * profile screen's right action-bar text opens its edit screen, whose intent is replayed into a
 * built activity. The same text saves on the edit screen, and takePhoto answers the photo chooser
 * with a camera bitmap. The car test also counts the trouble-code requests posted on the event bus
 * and posts a dongle answer with two codes. It then checks that the health screen lists them with
 * their descriptions.
 */
package com.obsatro.concord.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatro.business.ubi.model.EventListener;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.R;
import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.stub.backend.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

// The user and car profiles (fields, photo) and the car's health codes with their descriptions.
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    static BackendServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = AppTestSupport.startBackend();
        server.extern.register("anna", "secret1", "anna@example.com");
    }

    @Before
    public void logIn() {
        AppTestSupport.logIn("anna", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.reset();
    }

    /**
     * The right text view of the action bar: the edit action on a profile screen and the save
     * action on an edit screen.
     */
    private static TextView actionBarButton(Activity activity) {
        return (TextView) activity.getActionBar().getCustomView().findViewById(R.id.ab_righttext);
    }

    /** Clicks the photo, and the camera hands back a picture. */
    private static void takePhoto(Activity edit) {
        edit.findViewById(R.id.image_layout).performClick();
        // The chooser is started for a result, which comes back with a camera-style bitmap in the
        // data extra.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void editsTheUserProfileWithPhoto() {
        ProfileUserActivity profile = Robolectric.buildActivity(ProfileUserActivity.class).setup().get();
        actionBarButton(profile).performClick();
        Intent editIntent = shadowOf(profile).getNextStartedActivity();
        ProfileUserEditActivity edit = Robolectric.buildActivity(ProfileUserEditActivity.class, editIntent).setup().get();

        ((EditText) edit.findViewById(R.id.edit_zu)).setText("Anna");
        ((EditText) edit.findViewById(R.id.edit_surname)).setText("Berg");
        ((EditText) edit.findViewById(R.id.edit_city)).setText("Berlin");
        takePhoto(edit);
        actionBarButton(edit).performClick();

        assertTrue(edit.isFinishing());
        UserPrefs prefs = UserPrefs.getInstance();
        assertEquals("Berlin", prefs.getUserCity());
        // The 1024 pixel wide photo is stored 512 wide.
        assertEquals(512, prefs.loadBitmap("-user.png").getWidth()); // scaled to a profile picture
        // A new profile screen reads the saved fields and joins first name and surname with a
        // space.
        ProfileUserActivity shown = Robolectric.buildActivity(ProfileUserActivity.class).setup().get();
        assertEquals("Anna Berg", ((TextView) shown.findViewById(R.id.settings_myprofile_name)).getText().toString());
    }

    /**
     * Counts, once registered on the default bus, the events that ask for the trouble-code list.
     */
    public static final class DtcRequests {
        int count;

        @Subscribe
        public void onEvent(AppEvent event) {
            if (event.type == AppEvent.EventType.REQUEST_OBD_DTC_LIST) {
                count++;
            }
        }
    }

    @Test
    public void editsTheCarAndShowsItsTroubleCodesWithDescriptions() throws Exception {
        DtcRequests requests = new DtcRequests();
        EventBus.getDefault().register(requests);
        ProfileCarActivity car = Robolectric.buildActivity(ProfileCarActivity.class).setup().get();
        // Checked right after setup, so the request is posted while the screen is created.
        assertEquals(1, requests.count); // the car profile asks the dongle for its trouble codes (RAPI 40)

        actionBarButton(car).performClick();
        ProfileCarEditActivity edit = Robolectric.buildActivity(ProfileCarEditActivity.class,
                shadowOf(car).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.edit_carname)).setText("Blue Golf");
        takePhoto(edit);
        actionBarButton(edit).performClick();
        // Rebuilt so the saved car name is read again.
        car = Robolectric.buildActivity(ProfileCarActivity.class).setup().get();
        assertEquals("Blue Golf", ((TextView) car.findViewById(R.id.settings_mycar_name)).getText().toString());

        // the dongle's answer, as ObdConnector hands it on
        EventBus.getDefault().post(new AppEvent(AppEvent.EventType.RESPONSE_OBD_DTC_LIST,
                new EventListener.NamesEvent(new ArrayList<>(Arrays.asList("P0128", "P0100")))));
        Button check = (Button) car.findViewById(R.id.profile_car_check_health_button);
        // The check button is enabled once the answer with codes has been posted.
        assertTrue(check.isEnabled());
        check.performClick();

        ProfileCarHealthActivity health = Robolectric.buildActivity(ProfileCarHealthActivity.class,
                shadowOf(car).getNextStartedActivity()).setup().get();
        final ListView codes = (ListView) health.findViewById(R.id.carhealth_listview);
        // An item gains a newline once its code's description has been looked up, and the wait
        // keeps polling until then.
        AppTestSupport.waitFor(() -> codes.getAdapter().getItem(0).toString().contains("\n"));
        String prefix = health.getString(R.string.dtc_errorcode) + ": ";
        // P0100 is listed first although it was posted second. Each item is the label, the code, a
        // newline and the description.
        assertEquals(prefix + "P0100\nMass or Volume Air Flow Circuit Malfunction", codes.getAdapter().getItem(0));
        assertEquals(2, codes.getAdapter().getCount());
    }
}
