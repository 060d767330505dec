package com.obsatro.concord.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolStructRobinKakiAccSampleData;
import com.obsatro.business.ubi.R;
import com.obsatro.business.ubi.core.DirectCoreService;
import com.obsatro.concord.App;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.event.Placeholder;
import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.score.scoring.ScoreResult;
import com.obsatro.concord.score.scoring.ScoreTracker;
import com.obsatro.stub.backend.BackendServer;
import com.obsatro.stub.dongle.DongleStandIn;
import com.obsatro.stub.gateway.GatewayStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

/** The main screen as the app opens it after login, with the back-end, gateway and dongle stand-ins. */
public final class MainScreen {

    static DongleStandIn dongle;

    /** The set-up the main screen's tests share: the servers per test class, the screen closed after each test. */
    @RunWith(RobolectricTestRunner.class)
    public abstract static class Tests {

        protected static MainScreen screen;

        @BeforeClass
        public static void servers() throws Exception {
            screen = MainScreen.servers();
        }

        @After
        public void close() throws Exception {
            screen.close();
        }

        @AfterClass
        public static void stop() throws Exception {
            screen.stop();
        }
    }

    /** The dongle's Bluetooth device: its insecure RFCOMM socket leads to the dongle stand-in. */
    @Implements(BluetoothDevice.class)
    public static class DongleDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            if (dongle == null) {
                throw new IOException("no dongle in reach");
            }
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            ShadowBluetoothSocket link = Shadow.extract(socket);
            dongle.serve(link.getOutputStreamSink(), link.getInputStreamFeeder(), socket);
            return socket;
        }
    }

    public BackendServer backend;
    public GatewayStandIn gateway;
    public ServiceController<DirectCoreService> core;
    public ActivityController<MainActivity> controller;
    public MainActivity main;

    /** Servers before the app (the App reads concord.server when it starts its clients). */
    public static MainScreen servers() throws Exception {
        MainScreen screen = new MainScreen();
        screen.backend = AppTestSupport.startBackend();
        screen.backend.extern.register("anna", "secret1", "anna@example.com");
        screen.gateway = new GatewayStandIn();
        System.setProperty("concord.gateway", "127.0.0.1:" + screen.gateway.start(0));
        return screen;
    }

    /**
     * The logged-in user with a calibrated dongle (it measures acceleration); the app's core service is what the
     * dongle link binds.
     */
    public MainActivity open(boolean withDongle) throws Exception {
        App app = App.getInstance();
        AccountPrefs.getInstance(app).prefs.edit().putBoolean("safetyaccepted", true)
                .putBoolean("successfulllogedin", true).apply();
        UserPrefs user = AppTestSupport.logIn("anna", "secret1");
        user.prefs.edit().putBoolean("dongle_calibrated", true).apply();
        if (withDongle) {
            dongle = new DongleStandIn();
            dongle.sample.avgAcceleration = new ProtocolStructRobinKakiAccSampleData();
            dongle.sample.avgAcceleration.xValue = 12;
            dongle.sample.avgAcceleration.yValue = 5;
            dongle.sample.avgAcceleration.zValue = 981;
            user.prefs.edit().putString("donglemac", "00:11:22:33:44:55").apply();
            File trustStore = File.createTempFile("serversmartphonestore", ".p12");
            InputStream in = app.getResources().openRawResource(R.raw.serversmartphonestore);
            Files.copy(in, trustStore.toPath(), StandardCopyOption.REPLACE_EXISTING);
            in.close();
            System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "serversmartphonestore");
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
            core = Robolectric.buildService(DirectCoreService.class).create();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DirectCoreService.class),
                    core.get().onBind(new Intent(app, DirectCoreService.class)));
        }
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = controller.get();
        return main;
    }

    /** The next screen (or share chooser) the activity starts; permission requests are skipped. */
    public static Intent next(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction()));
        return next[0];
    }

    /** The dongle stand-in of the open main screen. */
    public static DongleStandIn dongle() {
        return dongle;
    }

    /** The dongle leaves the car: the link drops and no dongle answers any more. */
    public static void unplug() throws Exception {
        dongle.stop();
        dongle = null;
    }

    public void close() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        if (core != null) {
            core.destroy();
            core = null;
        }
        if (dongle != null) {
            dongle.stop();
            dongle = null;
        }
        EventBus.getDefault().post(new Placeholder()); // ends the app's threads (usage time) as a logout does
        ScoreTracker.INSTANCE.accumulator.reset(); // the score of the last trip outlives the test's application
        ScoreTracker.INSTANCE.lastResult = new ScoreResult(null, null, null, null);
        if (UserPrefs.getInstance() != null) { // so do the preferences
            UserPrefs.getInstance().prefs.edit().clear().commit();
        }
        AppTestSupport.reset();
    }

    public void stop() throws Exception {
        gateway.stop();
        backend.stop();
        System.clearProperty("concord.gateway");
    }
}
