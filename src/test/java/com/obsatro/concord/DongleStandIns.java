package com.obsatro.concord;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.obsatro.business.ubi.core.DirectCoreService;
import com.obsatro.stub.backend.BackendServer;
import com.obsatro.stub.dongle.DongleStandIn;
import com.obsatro.stub.gateway.GatewayStandIn;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The dongle, gateway and back-end stand-ins joined to the app as Android joins them: the dongle's Bluetooth
 * device (shadow {@link DongleDevice}) opens its socket to {@link DongleStandIn}, and binding the core service
 * (ObdConnector's bindService) creates a DirectCoreService that lives until its last client unbinds
 * (shadow {@link CoreBinding}).
 */
public final class DongleStandIns {

    public static final String USER = "anna", PASSWORD = "secret1", MAC = "00:11:22:33:44:55";

    public static BackendServer backend;
    public static GatewayStandIn gateway;
    /** The dongle in reach of the phone, null while none is. */
    public static DongleStandIn dongle;
    /** While set, the dongle session service (createDongleSession of data.example) refuses the dongle. */
    public static volatile boolean refuseGateway;

    /** The set-up the dongle tests share: the servers per test class, the user and dongle attached per test. */
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = {DongleDevice.class, CoreBinding.class})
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

    /** The core service as Android binds it: created by the first bind, destroyed when its last client unbinds. */
    @Implements(className = "android.app.ContextImpl")
    public static class CoreBinding extends ShadowContextImpl {
        private static final Set<ServiceConnection> clients = new HashSet<ServiceConnection>();
        private static ServiceController<DirectCoreService> core;

        @Implementation
        protected boolean bindService(final Intent intent, final ServiceConnection client, int flags) {
            if (!DirectCoreService.class.getName().equals(intent.getComponent().getClassName())) {
                return super.bindService(intent, client, flags);
            }
            if (core == null) {
                core = Robolectric.buildService(DirectCoreService.class, intent).create();
            }
            clients.add(client);
            final IBinder binder = core.get().onBind(intent);
            new Handler(Looper.getMainLooper()).post(() -> client.onServiceConnected(intent.getComponent(), binder));
            return true;
        }

        @Implementation
        protected void unbindService(ServiceConnection client) {
            if (!clients.remove(client)) {
                super.unbindService(client);
            } else if (clients.isEmpty()) {
                destroy();
            }
        }

        static void destroy() {
            clients.clear();
            if (core != null) {
                core.destroy();
                core = null;
            }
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
                ? new BackendServer.Reply(200, "text/csv", "45,access denied\r\n") : extern.handle(request));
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

    /** Per test: the logged-in user and a fresh dongle in reach. */
    public static void attach() {
        AppTestSupport.logIn(USER, PASSWORD);
        dongle = new DongleStandIn();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** The dongle leaves the car: the link drops and no dongle answers any more. */
    public static void unplug() {
        if (dongle != null) {
            dongle.stop();
            dongle = null;
        }
    }

    /** The dongle and the core stop first, so that the core's last events still reach the app's link while that is up. */
    public static void stopCore() {
        unplug();
        CoreBinding.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** After each test (after the app's components using the link are destroyed). */
    public static void detach() throws Exception {
        stopCore();
        App.getInstance().dongleLink.forgetDongle();
        refuseGateway = false;
        gateway.firmwareFileId = null;
        AppTestSupport.reset();
    }

    /**
     * The gateway offers the firmware (file id 77) in the given version, to be fetched from an FTP server
     * (user fw, password fwpass) that is started here; the image holds that version.
     */
    public static FtpServer offerFirmware(byte[] firmware, String version) throws Exception {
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
        gateway.firmwareFileId = 77L;
        gateway.firmwareSize = firmware.length;
        gateway.firmwareVersion = version;
        gateway.ftpUri = "ftp://fw:fwpass@127.0.0.1:" + ((DefaultFtpServer) ftp).getListener("default").getPort() + "/firmware.bin";
        dongle.imageVersion = version;
        return ftp;
    }
}
