/*
 * Drives SetupActivity through the wizard under Robolectric: car lookup and OBD port hint, torch,
 * location permission, Bluetooth discovery and pairing, activation, firmware update and the driver
 * quiz. Robolectric only records the intents an activity starts, so tests take the recorded
 * intent, build the target activity themselves and hand its result back with receiveResult.
 * start() builds the activity and drains the main looper, next() clicks Next and drains again,
 * step() returns the fragment shown in the content container, and toPairing()/toActivation() chain
 * those steps. After each test, detach() stops the core, tears down the activity if it is still
 * alive, detaches the dongle and stops any FTP server.
 */
package com.obsatro.concord.activity;

import static com.obsatro.concord.AppTestSupport.waitFor;
import static com.obsatro.concord.DongleStandIns.MAC;
import static com.obsatro.concord.DongleStandIns.dongle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.DongleStandIns;
import com.obsatro.concord.R;
import com.obsatro.concord.fragment.ActivationFragment;
import com.obsatro.concord.fragment.FirmwareUpdateFragment;
import com.obsatro.concord.fragment.SetupQuizFragment;
import com.obsatro.concord.prefs.UserPrefs;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

// The setup wizard step by step, against the back-end, gateway and dongle stand-ins.
public class SetupActivityTest extends DongleStandIns.Tests {

    /**
     * Set by start(), which every test reaches, so detach() can use it.
     */
    private ActivityController<SetupActivity> controller;
    /**
     * Only the firmware test starts an FTP server; in the other tests this stays null.
     */
    private FtpServer ftp;

    @After
    public void detach() throws Exception {
        DongleStandIns.stopCore();
        // The cancel test already destroys the activity itself, so teardown is skipped when that
        // has happened.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        DongleStandIns.detach();
        if (ftp != null) {
            ftp.stop();
        }
    }

    private SetupActivity start() {
        controller = Robolectric.buildActivity(SetupActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted work and delivered broadcasts take
        // effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void next(SetupActivity setup) {
        setup.nextButton.performClick();
        idle();
    }

    private static Object step(SetupActivity setup) {
        return setup.getSupportFragmentManager().findFragmentById(R.id.setup_fragment_content);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a value in the selector the car information screen opens for the row. */
    private static void choose(CarInformationActivity car, int row, String value) throws Exception {
        car.findViewById(row).performClick();
        // The row click starts the selector; the intent is captured so the result can be returned
        // against the same request.
        Intent request = shadowOf(car).getNextStartedActivity();
        CarInformationDataSelectorActivity selector =
                Robolectric.buildActivity(CarInformationDataSelectorActivity.class, request).setup().get();
        final ListView list = (ListView) selector.findViewById(R.id.carinformation_dataselector_listview);
        // The selector's list is filled later than setup(), so the loop waits for an adapter
        // before searching it.
        waitFor(() -> list.getAdapter() != null);
        ListAdapter items = list.getAdapter();
        int position = 0;
        // A linear search with no bound, so value must be one of the adapter's items.
        while (!value.equals(items.getItem(position))) {
            position++;
        }
        // The position doubles as the item id; a selection must finish the selector.
        list.performItemClick(null, position, position);
        assertTrue(selector.isFinishing());
        // the result as finish() hands it on (the selector's finish() resets it afterwards, which Robolectric keeps)
        shadowOf(car).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", value));
    }

    @Test
    public void carLookupShowsWhereTheObdPortIs() throws Exception {
        SetupActivity setup = start();
        setup.findViewById(R.id.setup1_select_layout_dropdown).performClick();
        Intent request = shadowOf(setup).getNextStartedActivity();
        final CarInformationActivity car = Robolectric.buildActivity(CarInformationActivity.class, request).setup().get();
        choose(car, R.id.carinformation_choose_manufacturer, "Volkswagen");
        choose(car, R.id.carinformation_choose_model, "Golf");
        choose(car, R.id.carinformation_choose_year, "2008 - 2012");
        // selectedCar is set once manufacturer, model and years have all been chosen; the test
        // waits for it before tapping done.
        waitFor(() -> car.selectedCar != null);
        car.findViewById(R.id.carinformation_done).performClick();
        // Forwards the car screen's result code and intent to the wizard, as the platform would do
        // on finish.
        shadowOf(setup).receiveResult(request, shadowOf(car).getResultCode(), shadowOf(car).getResultIntent());
        assertEquals("Volkswagen Golf, 2008 - 2012", text(setup, R.id.setup1_selected_car_infoline));

        next(setup);
        ImageView port = (ImageView) setup.findViewById(R.id.setup1_select_image);
        // With a known car, step two shows that car's port image and the hint for a known
        // position.
        assertEquals(R.drawable.obdlocation2, shadowOf(port.getDrawable()).getCreatedFromResId());
        assertEquals(setup.getString(R.string.setup2_find_odb_hint_position_known), text(setup, R.id.setup2_position_textview));
    }

    @Test
    public void anotherManufacturerDropsTheLookedUpCar() throws Exception {
        start().findViewById(R.id.setup1_select_layout_dropdown).performClick();
        final CarInformationActivity car = Robolectric.buildActivity(CarInformationActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        choose(car, R.id.carinformation_choose_manufacturer, "Volkswagen");
        choose(car, R.id.carinformation_choose_model, "Golf");
        choose(car, R.id.carinformation_choose_year, "2008 - 2012");
        waitFor(() -> car.selectedCar != null);
        // Switching the manufacturer after a car was found must discard that car, so no port
        // location is stored.
        choose(car, R.id.carinformation_choose_manufacturer, "Opel");
        car.findViewById(R.id.carinformation_done).performClick();
        assertFalse(UserPrefs.getInstance(car).prefs.contains("carinfo_odb_portlocation")); // not the Golf's
    }

    @Test
    public void torchLightsOnceTheCameraIsAllowed() {
        SetupActivity setup = start();
        next(setup);
        // The flash feature is declared before the torch is tapped.
        shadowOf(setup.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ImageView torch = (ImageView) setup.findViewById(R.id.setup2_flashlight);
        torch.performClick();
        // Without the camera permission, the first tap only asks for it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(setup).getNextStartedActivity().getAction());

        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        ((android.app.Fragment) step(setup)).onRequestPermissionsResult(2,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(R.drawable.setup_flashlight_on, shadowOf(torch.getDrawable()).getCreatedFromResId());
        // A second tap switches the torch off again.
        torch.performClick();
        assertEquals(R.drawable.setup_flashlight_off, shadowOf(torch.getDrawable()).getCreatedFromResId());
    }

    /** Through the steps to the Bluetooth device list, with the location permission granted. */
    private SetupActivity toPairing() {
        // Granted before the wizard starts, so the pairing step goes straight to discovery instead
        // of asking, unlike in the refused-location test.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SetupActivity setup = start();
        next(setup);
        next(setup);
        next(setup);
        return setup;
    }

    /** The dongle is found by the discovery and picked from the list. */
    private static BluetoothDevice pickDongle(SetupActivity setup) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        // A found-device broadcast fills the list; it is the only entry, hence position 0.
        App.getInstance().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
        ((ListView) setup.findViewById(R.id.setup4_device_list)).performItemClick(null, 0, 0);
        return device;
    }

    @Test
    public void pairingHandsTheBondedDongleToTheActivation() {
        SetupActivity setup = toPairing();
        // Entering the pairing step starts discovery, and Next stays disabled until a device is
        // picked.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertFalse(setup.nextButton.isEnabled());
        BluetoothDevice device = pickDongle(setup);
        assertTrue(setup.nextButton.isEnabled());

        next(setup);
        // Picking an unbonded device shows a pairing dialog, which closes once the bonded
        // broadcast arrives.
        Dialog pairing = ShadowDialog.getLatestDialog();
        assertTrue(pairing.isShowing());
        // The shadow's bond state is set as well as the broadcast extra, so a direct query agrees
        // with the broadcast.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        App.getInstance().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        idle();
        assertFalse(pairing.isShowing());
        assertTrue(step(setup) instanceof ActivationFragment);
        // The activation step receives the picked device's MAC in its "data" argument.
        assertEquals(MAC, ((ActivationFragment) step(setup)).getArguments().getString("data"));
    }

    @Test
    public void refusedLocationOffersRetryThenTheSettings() {
        SetupActivity setup = start();
        next(setup);
        next(setup);
        next(setup);
        Intent permission = shadowOf(setup).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, permission.getAction());
        android.app.Fragment pairing = (android.app.Fragment) step(setup);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        int[] refused = {PackageManager.PERMISSION_DENIED};

        // With the rationale allowed, a refusal (request code 8) offers a retry whose left button
        // asks again.
        shadowOf(setup.getPackageManager()).setShouldShowRequestPermissionRationale(location[0], true);
        pairing.onRequestPermissionsResult(8, location, refused);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals(setup.getString(R.string.PermissionSetupPositionDenied),
                ((TextView) retry.findViewById(R.id.popup_dialog_message)).getText().toString());
        retry.findViewById(R.id.popup_dialog_left_button).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(setup).getNextStartedActivity().getAction());

        // Once the rationale is no longer shown, the refusal counts as permanent, and the left
        // button opens the app's details settings instead.
        shadowOf(setup.getPackageManager()).setShouldShowRequestPermissionRationale(location[0], false);
        pairing.onRequestPermissionsResult(8, location, refused);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals(setup.getString(R.string.PermissionSetupPositionDeniedForever),
                ((TextView) settings.findViewById(R.id.popup_dialog_message)).getText().toString());
        settings.findViewById(R.id.popup_dialog_left_button).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());
    }

    /** Through the steps to the activation of an already bonded dongle. */
    private SetupActivity toActivation() {
        SetupActivity setup = toPairing();
        // Already bonded before Next, so there is no pairing dialog and the wizard moves straight
        // to activation.
        shadowOf(pickDongle(setup)).setBondState(BluetoothDevice.BOND_BONDED);
        next(setup);
        idle();
        return setup;
    }

    @Test
    public void activationSavesTheDongleThenTheQuizTheDriverType() throws Exception {
        final SetupActivity setup = toActivation();
        // A successful activation leaves a key on the dongle, saves its MAC and moves on to the
        // quiz.
        waitFor(() -> step(setup) instanceof SetupQuizFragment);
        assertNotNull(dongle.activationKey);
        assertEquals(MAC, UserPrefs.getInstance().getDongleMac());

        setup.findViewById(R.id.setup_quiz_cb_2).performClick();
        // Ticking quiz option 2 stores driver type 2 at once, before Next is pressed.
        assertEquals(2, UserPrefs.getInstance().prefs.getInt("selected_drivertype", 0));
        next(setup);
        // Next on the quiz starts the safety setup and finishes this wizard with RESULT_OK.
        assertEquals(SafetySetupActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
    }

    @Test
    public void cancelWhileLookingForFirmwareLeavesTheSetupCleanly() throws Exception {
        final SetupActivity setup = toActivation();
        // Waits until activation has reached the firmware lookup before cancelling.
        waitFor(() -> text(setup, R.id.setup_activation_headline).equals(setup.getString(R.string.setup_firmwarwe_looking_for_new_firmware)));
        final List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on background threads would not fail the test, so they are collected
        // here. The previous handler is restored in finally so later tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            setup.findViewById(R.id.ab_righttext).performClick();
            controller.pause().stop().destroy();
            Thread.sleep(1500); // the firmware wait looks at the screen every half second
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // No thread may have crashed during the wait after the screen was destroyed.
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void activationTheDongleRefusesShowsItsError() throws Exception {
        // When activation is refused, the error layout shows the final failure text and no dongle
        // MAC is saved.
        dongle.refuseActivation = true;
        final SetupActivity setup = toActivation();
        waitFor(() -> setup.findViewById(R.id.setup5_activation_error_layout).getVisibility() == View.VISIBLE);
        assertEquals(setup.getString(R.string.activation_error_finally_failed_text), text(setup, R.id.setup5_activation_failed_text));
        assertEquals(null, UserPrefs.getInstance().getDongleMac());
    }

    @Test
    public void firmwareOfferedAtActivationIsInstalledThenTheQuiz() throws Exception {
        // A fixed seed gives the same 3000-byte image on every run; it is offered as version
        // 2.8.0.
        byte[] firmware = new byte[3000];
        new java.util.Random(3).nextBytes(firmware);
        ftp = DongleStandIns.offerFirmware(firmware, "2.8.0");

        final SetupActivity setup = toActivation();
        waitFor(() -> setup.getFragmentManager().findFragmentById(R.id.setup_fragment_content) instanceof FirmwareUpdateFragment);
        // from the dongle's version to the offered one
        assertEquals(String.format(setup.getString(R.string.firmware_update_from_to_version), "2.7.31", "2.8.0"),
                text(setup, R.id.firmware_update_from_to_line));
        // the dongle installs the image it got from the FTP server and reports itself again: on to the quiz
        waitFor(() -> step(setup) instanceof SetupQuizFragment);
        // The first image the dongle received must match the served bytes byte for byte.
        assertArrayEquals(firmware, dongle.firmwareImages.values().iterator().next());
        // After the update, the stored dongle version is the offered one, and the MAC is still
        // saved.
        assertEquals("2.8.0", UserPrefs.getInstance().getDongleVersionInfo());
        assertEquals(MAC, UserPrefs.getInstance().getDongleMac());
    }
}
