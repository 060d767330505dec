/*
 * Runs DirectCoreService under Robolectric, registers a Recorder as its listener, configures a
 * session and then waits for the events the core reports about the dongle. Recorder collects each
 * callback's event in a list that the test thread polls through await(), so each test waits for an
 * event type instead of sleeping. The static dongle object is the shared state: tests preload it
 * (dtcCodes, unplug) before connecting and inspect it afterwards (activationKey, received). Each
 * test builds its own service, and stop() destroys it after the test.
 */
package com.obsatro.business.ubi.core;

import static com.obsatro.concord.DongleStandIns.dongle;
import static org.junit.Assert.*;

import android.bluetooth.BluetoothAdapter;

import com.obsatro.business.ubi.model.ConnectionState;
import com.obsatro.business.ubi.model.CoreClient;
import com.obsatro.business.ubi.model.DeviceInfo;
import com.obsatro.business.ubi.model.ErrorCode;
import com.obsatro.business.ubi.model.EventListener;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.DongleStandIns;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The core (DirectCoreService) against the dongle, gateway and back-end stand-ins.
public class DongleLinkTest extends DongleStandIns.Tests {

    /**
     * JUnit 4 creates a new test instance per test method, so each test starts with an empty
     * Recorder.
     */
    private final Recorder events = new Recorder();
    /**
     * Set by connect() or by the test itself; null means there is nothing left for stop() to
     * destroy.
     */
    private ServiceController<DirectCoreService> service;

    @After public void stop() {
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * The Recorder is registered before configure(), so events raised while configuring reach it.
     * The refusal test shows that configure() is what lets later commands through.
     */
    private CoreClient connect() {
        service = Robolectric.buildService(DirectCoreService.class).create();
        service.get().addListener(events);
        DeviceInfo.DeviceInfoBuilder builder = new DeviceInfo.DeviceInfoBuilder();
        builder.userName = "anna";
        builder.password = "secret1";
        builder.apiKey = "YOUR_API_KEY";
        builder.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        builder.messagingServerHost = "gateway.example";
        builder.messagingServerPort = 443;
        builder.connectServerHost = "https://data.example";
        CoreClient client = service.get().getSession();
        client.configure(new DeviceInfo(builder));
        return client;
    }

    @Test public void connectsToTheDongleAndReceivesItsDeviceInfo() throws Exception {
        connect();
        EventListener.DongleDataEvent info = events.await(EventListener.DongleDataEvent.class);
        // These values are the identity the dongle reports in its first data event after
        // connecting.
        assertEquals(Integer.valueOf(4), info.dongle.firmwareVersion.hardware);
        assertEquals("DONGLE-000471", info.dongle.apiKey);
        assertEquals("WVWZZZ1JZXW000001", info.dongle.customerKey);
        // the dongle is then activated with the key of its dongle session (createDongleSession)
        events.await(Activated.class);
        // The activation key only shows up on the dongle after the Activated marker, which comes
        // from onStopped.
        assertNotNull(dongle.activationKey);
    }

    @Test public void realTimeDataReachesTheListener() throws Exception {
        CoreClient client = connect();
        events.await(EventListener.DongleDataEvent.class);
        // Data collection is requested only after the DongleDataEvent, once the dongle link is up.
        client.startDataCollection();
        EventListener.DataEvent sample = events.await(EventListener.DataEvent.class);
        assertEquals(Integer.valueOf(87), sample.data.vehicleSpeed);
        assertEquals(Integer.valueOf(2450), sample.data.engineRpm);
        assertEquals(Long.valueOf(123456L), sample.data.odometer);
    }

    @Test public void dtcRequestReturnsTheDonglesCodes() throws Exception {
        // The codes are loaded before connecting and come back in the same order, because the
        // assertion compares lists.
        dongle.dtcCodes.addAll(Arrays.asList("P0130", "P0420"));
        CoreClient client = connect();
        events.await(EventListener.DongleDataEvent.class);
        client.requestObdDtcList();
        assertEquals(Arrays.asList("P0130", "P0420"), events.await(EventListener.NamesEvent.class).dtcCodes);
    }

    @Test public void commandsBeforeTheConnectRequestAreRefused() throws Exception {
        service = Robolectric.buildService(DirectCoreService.class).create();
        service.get().addListener(events);
        // No configure() first: the refusal arrives as an ErrorEvent rather than an exception, and
        // the empty received list shows that nothing was sent to the dongle.
        service.get().getSession().requestObdDtcList();
        assertEquals(ErrorCode.CORE_BOOT_REQUIRED, events.await(EventListener.ErrorEvent.class).error);
        assertTrue(dongle.received.isEmpty());
    }

    @Test public void stoppingTheCoreWhileItWaitsToRetryTheDongleIsQuick() throws Exception {
        // With the dongle unplugged, every connect attempt fails, which puts the core into its
        // retry wait.
        DongleStandIns.unplug();
        connect();
        // the first attempt fails and the dongle's connecting thread waits before the next
        AppTestSupport.waitFor(() -> events.events.stream().anyMatch(e -> e instanceof EventListener.ConnectionStateEvent
                && ((EventListener.ConnectionStateEvent) e).endpoint == EventListener.Endpoint.DONGLE
                && ((EventListener.ConnectionStateEvent) e).state == ConnectionState.CONNECTING_FAILED));
        // destroy() must return within 3 seconds, so the retry wait has to end on shutdown rather
        // than run out its full delay.
        long start = System.currentTimeMillis();
        service.destroy();
        // Cleared so that stop() does not destroy the service a second time.
        service = null;
        assertTrue(System.currentTimeMillis() - start < 3000);
    }

    /** Marker for EventListener.onStopped (activation finished). */
    static final class Activated {
    }

    /** Records the events the core hands to its EventListener (on the main thread). */
    static final class Recorder implements EventListener {
        /**
         * A CopyOnWriteArrayList lets await()'s stream iterate while callbacks append from the
         * main thread.
         */
        final List<Object> events = new CopyOnWriteArrayList<Object>();

        <T> T await(Class<T> type) throws Exception {
            // A one-element array because the lambda cannot assign a local variable. It holds the
            // match from the last poll.
            Object[] found = new Object[1];
            // findFirst returns the earliest event of the type, so a second await for the same
            // type returns the same event, not a newer one.
            AppTestSupport.waitFor(() -> (found[0] = events.stream().filter(type::isInstance).findFirst().orElse(null)) != null);
            return type.cast(found[0]);
        }

        @Override public void onMessage(DataEvent event) { events.add(event); }
        @Override public void onError(ErrorEvent event) { events.add(event); }
        @Override public void onOdometerChangeResult(ResultEvent event) { events.add(event); }
        @Override public void onDeviceConnectionState(ConnectionStateEvent event) { events.add(event); }
        @Override public void onDrivingProfile(CountersEvent event) { events.add(event); }
        @Override public void onDongleData(DongleDataEvent event) { events.add(event); }
        @Override public void onCrashDetected(SessionEvent event) { events.add(event); }
        @Override public void onObdDtcList(NamesEvent event) { events.add(event); }
        @Override public void onEnabledChanged(EnabledEvent event) { events.add(event); }
        @Override public void onVersionInfo(VersionEvent event) { events.add(event); }
        @Override public void onDongleDataUpdated(ReasonEvent event) { events.add(event); }
        @Override public void onFirmwareUpdateStatus(TransferProgressEvent event) { events.add(event); }
        /**
         * Only onStopped is recorded, as an Activated marker; the other lifecycle callbacks are
         * ignored.
         */
        @Override public void onReady() { }
        @Override public void onStopped() { events.add(new Activated()); }
        @Override public void onClosed() { }
        @Override public void onUpdated() { }
        @Override public void onRebooted() { }
    }
}
