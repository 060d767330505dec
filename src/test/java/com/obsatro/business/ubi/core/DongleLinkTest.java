package com.obsatro.business.ubi.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiFirmwareUpdateFragment;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFirmwareUpdateStatusResponse;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolEnumRobinKiwiFirmwareUpdateStatus;
import com.obsatro.business.ubi.R;
import com.obsatro.business.ubi.model.CoreClient;
import com.obsatro.business.ubi.model.DeviceInfo;
import com.obsatro.business.ubi.model.Duration;
import com.obsatro.business.ubi.model.ErrorCode;
import com.obsatro.business.ubi.model.EventListener;
import com.obsatro.business.ubi.model.TransferEvent;
import com.obsatro.concord.DongleStandIns;
import com.obsatro.stub.backend.BackendServer;
import com.obsatro.stub.dongle.DongleStandIn;
import com.obsatro.stub.gateway.GatewayStandIn;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

// Jobs 13, 14, 17, 47: the core (DirectCoreService) against the dongle, gateway, back-end and FTP stand-ins.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = DongleLinkTest.DongleDevice.class)
public class DongleLinkTest {

    static DongleStandIn dongle;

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

    private final Recorder events = new Recorder();
    private BackendServer backend;
    private GatewayStandIn gateway;
    private FtpServer ftp;
    private ServiceController<DirectCoreService> service;

    @Before public void start() throws Exception {
        dongle = new DongleStandIn();
        backend = new BackendServer();
        System.setProperty("concord.server", "http://127.0.0.1:" + backend.start(0));
        backend.extern.register("anna", "secret1", "anna@example.org");
        gateway = new GatewayStandIn();
        System.setProperty("concord.gateway", "127.0.0.1:" + gateway.start(0));
        // the gateway's certificate is trusted through the app's own trust store
        File trustStore = File.createTempFile("serversmartphonestore", ".p12");
        trustStore.deleteOnExit();
        InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.serversmartphonestore);
        Files.copy(in, trustStore.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        in.close();
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "serversmartphonestore");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After public void stop() throws Exception {
        if (service != null) {
            service.destroy();
        }
        dongle.stop();
        gateway.stop();
        backend.stop();
        if (ftp != null) {
            ftp.stop();
        }
        System.clearProperty("concord.server");
        System.clearProperty("concord.gateway");
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    private CoreClient connect() {
        service = Robolectric.buildService(DirectCoreService.class).create();
        service.get().addListener(events);
        DeviceInfo.DeviceInfoBuilder builder = new DeviceInfo.DeviceInfoBuilder();
        builder.id = "anna";
        builder.name = "secret1";
        builder.address = "YOUR_API_KEY";
        builder.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        builder.serial = "gateway.example";
        builder.port = 443;
        builder.model = "https://data.example";
        CoreClient client = service.get().getSession();
        client.configure(new DeviceInfo(builder));
        return client;
    }

    @Test public void connectsToTheDongleAndReceivesItsDeviceInfo() {
        connect();
        EventListener.DongleDataEvent info = events.await(EventListener.DongleDataEvent.class);
        assertEquals(Integer.valueOf(4), info.dongle.firmwareVersion.hardware);
        assertEquals("DONGLE-000471", info.dongle.apiKey);
        assertEquals("WVWZZZ1JZXW000001", info.dongle.customerKey);
        // the dongle is then activated with the key of its dongle session (E13)
        events.await(Activated.class);
        assertNotNull(dongle.activationKey);
    }

    @Test public void realTimeDataReachesTheListener() {
        CoreClient client = connect();
        events.await(EventListener.DongleDataEvent.class);
        client.startDataCollection();
        EventListener.DataEvent sample = events.await(EventListener.DataEvent.class);
        assertEquals(Integer.valueOf(87), sample.data.vehicleSpeed);
        assertEquals(Integer.valueOf(2450), sample.data.engineRpm);
        assertEquals(Long.valueOf(123456L), sample.data.odometer);
    }

    @Test public void dtcRequestReturnsTheDonglesCodes() {
        dongle.dtcCodes.addAll(Arrays.asList("P0130", "P0420"));
        CoreClient client = connect();
        events.await(EventListener.DongleDataEvent.class);
        client.requestObdDtcList();
        assertEquals(Arrays.asList("P0130", "P0420"), events.await(EventListener.NamesEvent.class).dtcCodes);
    }

    @Test public void firmwareFromFtpReachesTheDongleInFragments() throws Exception {
        byte[] firmware = new byte[3000];
        new Random(7).nextBytes(firmware);
        ftp = DongleStandIns.firmwareServer(firmware);
        int port = ((DefaultFtpServer) ftp).getListener("default").getPort();
        gateway.firmwareFileId = 77L;
        gateway.firmwareSize = firmware.length;
        gateway.firmwareVersion = "2.8.0";
        gateway.ftpUri = "ftp://fw:fwpass@127.0.0.1:" + port + "/firmware.bin";

        dongle.pendingUploads.add(new byte[] {1, 2, 3, 4});
        CoreClient client = connect();
        events.await(Activated.class);
        client.startSync(); // the offer request goes out with the synced driving data
        events.await(Synced.class);
        EventListener.VersionEvent offer = events.await(EventListener.VersionEvent.class);
        assertEquals(77L, offer.fileId);
        client.startFirmwareUpdate(new Duration(offer.fileId));

        events.await(EventListener.TransferProgressEvent.class, e -> e.type == TransferEvent.UPLOAD_FINISHED);
        long updateId = gateway.nextFirmwareUpdateId - 1;
        assertArrayEquals(firmware, dongle.firmwareImages.get(updateId));
        assertTrue(dongle.received.stream().filter(m -> m instanceof ProtocolBlockRobinKakiFirmwareUpdateFragment).count() > 1);
        eventually(() -> dongle.installedFirmware.contains(updateId));
        eventually(() -> gateway.received.stream().anyMatch(m -> m instanceof ProtocolBlockRobinKiwiFirmwareUpdateStatusResponse
                && ((ProtocolBlockRobinKiwiFirmwareUpdateStatusResponse) m).firmwareUpdateStatus
                        == ProtocolEnumRobinKiwiFirmwareUpdateStatus.UPLOAD_FINISHED));
    }

    @Test public void commandsBeforeTheConnectRequestAreRefused() {
        service = Robolectric.buildService(DirectCoreService.class).create();
        service.get().addListener(events);
        service.get().getSession().requestObdDtcList();
        assertEquals(ErrorCode.CORE_BOOT_REQUIRED, events.await(EventListener.ErrorEvent.class).error);
        assertTrue(dongle.received.isEmpty());
    }

    /** Waits (up to 10 s) for what the stand-ins receive after the core's callback. */
    private static void eventually(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Marker for EventListener.onStopped (activation finished). */
    static final class Activated {
    }

    /** Marker for EventListener.onRebooted (upload finished). */
    static final class Synced {
    }

    interface Check<T> {
        boolean test(T event);
    }

    /** Records the events the core hands to its EventListener (on the main thread). */
    static final class Recorder implements EventListener {
        final List<Object> events = new CopyOnWriteArrayList<Object>();

        <T> T await(Class<T> type) {
            return await(type, e -> true);
        }

        <T> T await(Class<T> type, Check<T> check) {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                for (Object event : events) {
                    if (type.isInstance(event) && check.test(type.cast(event))) {
                        return type.cast(event);
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
            }
            StringBuilder got = new StringBuilder();
            for (Object event : events) {
                got.append("\n ").append(event.getClass().getSimpleName());
                for (java.lang.reflect.Field field : event.getClass().getFields()) {
                    try {
                        got.append(' ').append(field.getName()).append('=').append(field.get(event));
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            throw new AssertionError("no " + type.getSimpleName() + " within 20 s, got:" + got);
        }

        @Override public void onMessage(DataEvent event) { events.add(event); }
        @Override public void onError(ErrorEvent event) { events.add(event); }
        @Override public void onDurationChanged(ResultEvent event) { events.add(event); }
        @Override public void onDeviceConnectionState(ConnectionStateEvent event) { events.add(event); }
        @Override public void onClockSyncData(CountersEvent event) { events.add(event); }
        @Override public void onConnectionState(DongleDataEvent event) { events.add(event); }
        @Override public void onSessionChanged(SessionEvent event) { events.add(event); }
        @Override public void onConnectionModeChanged(NamesEvent event) { events.add(event); }
        @Override public void onEnabledChanged(EnabledEvent event) { events.add(event); }
        @Override public void onVersionInfo(VersionEvent event) { events.add(event); }
        @Override public void onDongleDataUpdated(ReasonEvent event) { events.add(event); }
        @Override public void onStatsUpdated(TransferProgressEvent event) { events.add(event); }
        @Override public void onReady() { }
        @Override public void onStopped() { events.add(new Activated()); }
        @Override public void onClosed() { }
        @Override public void onUpdated() { }
        @Override public void onRebooted() { events.add(new Synced()); }
    }
}
