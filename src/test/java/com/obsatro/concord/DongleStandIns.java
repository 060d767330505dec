package com.obsatro.concord;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.obsatro.business.ubi.core.DirectCoreService;
import com.obsatro.stub.backend.BackendServer;
import com.obsatro.stub.dongle.DongleStandIn;
import com.obsatro.stub.gateway.GatewayStandIn;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

/**
 * The dongle, gateway and back-end stand-ins joined to the app as Android joins them: the dongle's Bluetooth
 * device (shadow {@link DongleDevice}, in the test's @Config) opens its socket to {@link DongleStandIn}, and
 * binding the core service (ObdConnector's bindService) gives the running DirectCoreService.
 */
public final class DongleStandIns {

    public static final String USER = "anna", PASSWORD = "secret1", MAC = "00:11:22:33:44:55";

    public static BackendServer backend;
    public static GatewayStandIn gateway;
    public static DongleStandIn dongle;
    /** While set, the gateway's session service (E13, createDongleSession) refuses the dongle. */
    public static volatile boolean refuseGateway;
    private static ServiceController<DirectCoreService> core;

    /** The set-up the dongle tests share: the servers per test class, the user and dongle attached per test. */
    @RunWith(RobolectricTestRunner.class)
    public abstract static class Tests {

        @BeforeClass
        public static void servers() throws Exception {
            startServers();
        }

        @AfterClass
        public static void stopServers() throws Exception {
            DongleStandIns.stopServers();
        }

        @Before
        public void attach() {
            DongleStandIns.attach();
        }

        @After
        public void detach() throws Exception {
            DongleStandIns.detach();
        }
    }

    /** The dongle's Bluetooth device: its insecure RFCOMM socket leads to the dongle stand-in. */
    @Implements(BluetoothDevice.class)
    public static class DongleDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            ShadowBluetoothSocket link = Shadow.extract(socket);
            dongle.serve(link.getOutputStreamSink(), link.getInputStreamFeeder(), socket);
            return socket;
        }
    }

    /** Back-end (with the user's account) and gateway, before the App starts (@BeforeClass). */
    @SuppressWarnings("unchecked")
    public static void startServers() throws Exception {
        backend = AppTestSupport.startBackend();
        backend.extern.register(USER, PASSWORD, "anna@example.org");
        Field routes = BackendServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        final BackendServer.Route extern = ((Map<String, BackendServer.Route>) routes.get(backend)).get("data.example/extern");
        backend.route("data.example/extern", request -> refuseGateway && "createDongleSession".equals(request.param("action"))
                ? new BackendServer.Reply(200, "text/csv", "45;access denied\r\n") : extern.handle(request));
        gateway = new GatewayStandIn();
        System.setProperty("concord.gateway", "127.0.0.1:" + gateway.start(0));
        // the gateway's certificate is trusted through the app's own trust store
        System.setProperty("javax.net.ssl.trustStore", "src/main/res/raw/serversmartphonestore.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "serversmartphonestore");
    }

    public static void stopServers() throws IOException {
        gateway.stop();
        backend.stop();
        System.clearProperty("concord.server");
        System.clearProperty("concord.gateway");
    }

    /** Per test: the logged-in user, a fresh dongle, and the core service ObdConnector binds to. */
    public static void attach() {
        AppTestSupport.logIn(USER, PASSWORD);
        dongle = new DongleStandIn();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        core = Robolectric.buildService(DirectCoreService.class).create();
        Intent bind = new Intent(App.getInstance(), DirectCoreService.class);
        shadowOf(App.getInstance()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(App.getInstance(), DirectCoreService.class), core.get().onBind(bind));
    }

    /** The core stops first, so that its last events still reach the app's link while that is up. */
    public static void stopCore() {
        if (core != null) {
            dongle.stop();
            core.destroy();
            core = null;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** After each test (after the app's components using the link are destroyed). */
    public static void detach() throws Exception {
        stopCore();
        App.getInstance().dongleLink.forgetDongle();
        refuseGateway = false;
        AppTestSupport.reset();
    }

    /** An FTP server (user fw, password fwpass) with the firmware as firmware.bin, started. */
    public static FtpServer firmwareServer(byte[] firmware) throws Exception {
        File home = Files.createTempDirectory("ftp").toFile();
        FileOutputStream file = new FileOutputStream(new File(home, "firmware.bin"));
        file.write(firmware);
        file.close();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("fw");
        user.setPassword("fwpass");
        user.setHomeDirectory(home.getPath());
        factory.getUserManager().save(user);
        FtpServer ftp = factory.createServer();
        ftp.start();
        return ftp;
    }
}
