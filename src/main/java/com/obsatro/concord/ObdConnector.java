/*
 * Shares one connection to the OBD SDK's bound core service among any number of client classes,
 * counted in registeredClients. The first connect stores the credentials and dongle MAC,
 * subscribes to the EventBus and binds DirectCoreService. ServiceConnectionImpl then obtains the
 * session, registers this object as its listener and configures it. Later connects must repeat the
 * same arguments, and the last disconnect, or forgetDongle, tears everything down. In between, app
 * requests arriving as AppEvents become session calls, and the SDK's listener callbacks become
 * AppEvents, StatusEvents and preference updates on the bus.
 */
package com.obsatro.concord;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obsatro.business.commons.service.ServiceBinder;
import com.obsatro.business.commons.storage.StringUtils;
import com.obsatro.business.ubi.core.DirectCoreService;
import com.obsatro.business.ubi.model.ConnectionMode;
import com.obsatro.business.ubi.model.ConnectionState;
import com.obsatro.business.ubi.model.CoreClient;
import com.obsatro.business.ubi.model.DefaultStatus;
import com.obsatro.business.ubi.model.DeviceInfo;
import com.obsatro.business.ubi.model.Duration;
import com.obsatro.business.ubi.model.EventListener;
import com.obsatro.business.ubi.model.KeyValue;
import com.obsatro.business.ubi.model.SessionLink;
import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.event.Request;
import com.obsatro.concord.event.StatusEvent;
import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.CalibrationState;
import com.obsatro.concord.prefs.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("WeakerAccess")
public class ObdConnector implements EventListener {

    private static final String TAG = "com.obsatro.concord.e";

    /**
     * Last version offer from the SDK. Non-null means an update is pending, and its fileId feeds
     * START_FIRMWARE_UPDATE. Cleared by onDongleData and teardown.
     */
    public VersionEvent firmwareUpdate;
    /** The dongle's firmware version and the one offered for it (from the last firmware offer). */
    public final FirmwareInfo firmwareInfo = new FirmwareInfo();
    /**
     * Keyed by class, so two instances of one client class count as a single registration.
     */
    private Set<Class<?>> registeredClients = new HashSet<>();
    /**
     * True once startConnections has been requested. Streams are restarted from onStopped and a
     * dongle CONNECTED only while it holds, and teardown stops them only if it was set.
     */
    private boolean connecting = false;
    private SessionLink connection;
    private CoreClient session;
    private ServiceConnection serviceConnection;
    private boolean startSyncOnConnect;
    /**
     * Arguments of the first connect; later connects are checked against them and teardown clears
     * them.
     */
    private String username, password, dongleMac;

    /**
     * startConnecting may run before the service is bound. In that case session is null and only
     * the connecting flag takes effect, and the streams start later from onStopped or a dongle
     * CONNECTED callback.
     */
    @SuppressWarnings("unused")
    public final synchronized void connect(Class<?> client, String username, String password, String dongleMac, boolean startSync, boolean startConnecting) {

        // Only the call that adds the first client sets things up; a repeat of an already
        // registered class, or any further class, falls through to the argument check below.
        if (registeredClients.add(client) && registeredClients.size() == 1) {
            if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password) && StringUtils.isNotBlank(dongleMac)) {

                this.username = username;
                this.password = password;
                this.dongleMac = dongleMac;
                this.startSyncOnConnect = startSync;

                if (session == null) {
                    EventBus.getDefault().register(this);

                    serviceConnection = new ServiceConnectionImpl();
                    Intent intent = new Intent(App.getInstance(), DirectCoreService.class);
                    App.getInstance().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                }
            } else {
                // The client is removed again so a failed call leaves no registration behind.
                registeredClients.remove(client);
                throw new IllegalArgumentException("Username, password and dongle MAC shouldn't be null when starting the OBD.connect SDK!");
            }
        } else {
            // A null argument fails equals and so also throws; matching arguments with a live
            // session just ask the dongle to reconnect.
            if (!this.username.equals(username) || !this.password.equals(password) || !this.dongleMac.equals(dongleMac) || this.startSyncOnConnect != startSync) {
                throw new IllegalStateException("The OBD.connect SDK was already started with different arguments!");
            } else if (session != null) {
                session.reconnectDongle();
            }
        }

        if (startConnecting) {
            startConnections();
        }
    }

    public final synchronized void disconnect(Class<?> client) {

        // Removing an unknown class returns false, so it never triggers teardown.
        if (registeredClients.remove(client) && registeredClients.isEmpty()) {
            teardown();
        }
    }

    @SuppressWarnings("unused")
    public final synchronized void forgetDongle() {

        // Drops every registration at once, whatever the count; with none registered it does
        // nothing.
        if (!registeredClients.isEmpty()) {
            registeredClients.clear();
            teardown();
        }
    }

    /**
     * Uses the default EventBus thread mode, so this runs on the posting thread; every request is
     * ignored while no session is bound.
     */
    @Subscribe
    public void onEvent(AppEvent event) {
        if (session != null) {
            if (event.type == AppEvent.EventType.REQUEST_OBD_DTC_LIST) {
                session.requestObdDtcList();
            } else if (event.type == AppEvent.EventType.START_FIRMWARE_UPDATE) {

                if (firmwareUpdate != null) {
                    new StringBuilder("Start force firmware update").append(firmwareUpdate);
                    session.startFirmwareUpdate(new Duration(firmwareUpdate.fileId));
                } else {
                    Logger.error(TAG, "No firmware update possibility, no firmware file id");
                }

            } else if (event.type == AppEvent.EventType.START_SYNC) {

                // Sync is started only while the app is in the foreground. The millisecond
                // timestamp is written only after startSync returns, and any exception skips it
                // without a log.
                if (App.getInstance().inForeground) {
                    try {
                        session.startSync();
                        UserPrefs userPrefs = UserPrefs.getInstance(App.getInstance());
                        long now = System.currentTimeMillis();
                        userPrefs.prefs.edit().putLong("last_dongle_sync", now).apply();
                    } catch (Exception e) {
                    }

                }
            } else if (event.type == AppEvent.EventType.RECONNECT_TO_DONGLE) {
                session.reconnectDongle();
            } else if (event.type == AppEvent.EventType.RECONNECT_TO_SERVER) {
                session.reconnectServer();
            } else if (event.type == AppEvent.EventType.UPDATE_FCM_TOKEN) {
                session.registerPushToken(new KeyValue(App.getInstance().getResources().getString(R.string.gcm_defaultSenderId), FirebaseInstanceId.getInstance().getToken()));
            }
        }
    }

    private void startConnections() {
        this.connecting = true;
        if (session != null) {
            session.startEngineStatus();
            session.startProfileStream();
            session.startDataCollection();
        }
    }

    /**
     * Does nothing unless a bind was made, so a second call returns at once.
     */
    private void teardown() {
        if (serviceConnection != null) {
            if (session != null && this.connecting) {
                session.stopEngineStatus();
                session.stopProfileStream();
                session.stopDataCollection();
            }

            if (connection != null) {
                connection.removeListener(this);
            }

            // session is nulled before unbinding so onEvent ignores requests from here on.
            session = null;

            // unbindService throws IllegalArgumentException when the service is not bound; any
            // exception is caught so the state below is still reset.
            try {
                App.getInstance().unbindService(serviceConnection);
            } catch (Exception e) {
            }

            this.connecting = false;
            this.firmwareUpdate = null;
            this.connection = null;
            this.serviceConnection = null;
            this.username = null;
            this.password = null;
            this.dongleMac = null;

            // SDK_SHUTDOWN is posted while this object is still registered; its own onEvent then
            // sees a null session and ignores it.
            EventBus.getDefault().post(new AppEvent(AppEvent.EventType.SDK_SHUTDOWN));
            EventBus.getDefault().unregister(this);
            App.getInstance().setInForeground(false);
        }
    }

    @SuppressWarnings("unused")
    public final ConnectionMode getConnectionMode() {
        // NOT_INITIALIZED until the service binds, and again after teardown.
        return connection == null ? ConnectionMode.NOT_INITIALIZED : connection.getConnectionMode();
    }

    @SuppressWarnings("unused")
    public final boolean isUpdateRequired() {
        return firmwareUpdate != null;
    }

    /**
     * Posts ACTIVATION_FINISHED and, if streams were requested, starts them now that the session
     * may exist.
     */
    @Override public final void onStopped() {
        EventBus.getDefault().post(new AppEvent(AppEvent.EventType.ACTIVATION_FINISHED));

        if (this.connecting) {
            startConnections();
        }
    }

    @Override public final void onReady() {
        AccountPrefs.getInstance(App.getInstance()).setDataUploadPending(false);
    }

    @Override public final void onClosed() {
        session.startClockSync(new DefaultStatus());
        App.getInstance().setCalibrationState(CalibrationState.IS_CALIBRATING);
    }

    /**
     * Only these endpoint/state pairs are forwarded; for example, a server CONNECTION_CLOSED posts
     * nothing. A dongle CONNECTED also restarts the streams when requested. CarFinderTracker
     * reacts to the DONGLE_CONNECT and DONGLE_DISCONNECT events posted here.
     */
    @Override public final void onDeviceConnectionState(ConnectionStateEvent event) {
        new StringBuilder("Connection state of '").append(event.endpoint).append("' changed to '").append(event.state).append("'");
        if (event.endpoint == Endpoint.DONGLE) {
            if (event.state == ConnectionState.CONNECTED) {
                EventBus.getDefault().post(new AppEvent(AppEvent.EventType.DONGLE_CONNECT));

                if (this.connecting) {
                    startConnections();
                }

            } else if (event.state == ConnectionState.CONNECTION_CLOSED) {
                EventBus.getDefault().post(new AppEvent(AppEvent.EventType.DONGLE_DISCONNECT));
            } else if (event.state == ConnectionState.CONNECTING_FAILED) {
                EventBus.getDefault().post(new AppEvent(AppEvent.EventType.DONGLE_FAILED));
            } else if (event.state == ConnectionState.CONNECTING_FINALLY_FAILED) {
                EventBus.getDefault().post(new AppEvent(AppEvent.EventType.DONGLE_FINALLY_FAILED));
            }
        } else if (event.endpoint == Endpoint.SERVER) {
            if (event.state == ConnectionState.CONNECTED) {
                EventBus.getDefault().post(new AppEvent(AppEvent.EventType.SERVER_CONNECT));
            } else if (event.state == ConnectionState.CONNECTING_FINALLY_FAILED) {
                EventBus.getDefault().post(new AppEvent(AppEvent.EventType.SERVER_FINALLY_FAILED));
            }
        }

    }

    @Override public final void onUpdated() {
        session.requestDongleData();
        // The push token is registered only when Firebase already has one.
        if (FirebaseInstanceId.getInstance().getToken() != null) {
            session.registerPushToken(new KeyValue(App.getInstance().getResources().getString(R.string.gcm_defaultSenderId), FirebaseInstanceId.getInstance().getToken()));
        }

    }

    @Override public final void onDongleData(DongleDataEvent dongleDataEvent) {
        // Fresh dongle data clears the pending offer, so isUpdateRequired turns false until
        // onVersionInfo reports a new one.
        firmwareUpdate = null;
        EventBus.getDefault().post(new StatusEvent(dongleDataEvent));
        if (dongleDataEvent.dongle.firmwareVersion != null) {
            new StringBuilder("version: x").append(dongleDataEvent.dongle.firmwareVersion.versionName());
        }
    }

    @Override public final void onDrivingProfile(CountersEvent countersEvent) {
        // Posts the payload itself, not the wrapper, so subscribers match on the payload's type.
        EventBus.getDefault().post(countersEvent.payload);
    }

    @Override public final void onCrashDetected(SessionEvent sessionEvent) {
        Logger.error(TAG, "onCrashDetected " + sessionEvent.toString());
    }

    /**
     * RETRY_SCHEDULED marks the upload as pending, which onReady and onRebooted clear again.
     * RETRY_CANCELLED reports SYNC_FAILED, and other kinds are ignored.
     */
    @Override public final void onDongleDataUpdated(ReasonEvent event) {
        if (event.kind == EventListener.ErrorKindIds.RETRY_SCHEDULED) {
            AccountPrefs.getInstance(App.getInstance()).setDataUploadPending(true);
        } else if (event.kind == EventListener.ErrorKindIds.RETRY_CANCELLED) {
            EventBus.getDefault().post(new AppEvent(AppEvent.EventType.SYNC_FAILED));
        }
    }

    @Override public final void onError(ErrorEvent event) {
        // send information to app
        EventBus.getDefault().post(new AppEvent(AppEvent.EventType.ERROR, event));

        Logger.error(TAG, "onError " + event.message);
    }

    @Override public final void onVersionInfo(VersionEvent event) {
        firmwareUpdate = event;
        // Both name pairs receive the same values: current and old get the installed version, and
        // available and new get the offered one.
        firmwareInfo.currentVersion = firmwareInfo.oldVersion = event.currentVersion;
        firmwareInfo.availableVersion = firmwareInfo.newVersion = event.availableVersion;
        EventBus.getDefault().post(new AppEvent(AppEvent.EventType.NEW_FIRMWARE_AVAILABLE, event));
    }

    @Override public final void onFirmwareUpdateStatus(TransferProgressEvent event) {
        new StringBuilder("onFirmwareUpdateStatusUpdate available event ").append(event).append(" ").append(event.type.toString());
        EventBus.getDefault().post(new AppEvent(AppEvent.EventType.FIRMWARE_UPDATE_STATUS, event));
    }

    @Override public final void onObdDtcList(NamesEvent event) {
        new StringBuilder("onObdDtcList available event ").append(event);
        EventBus.getDefault().post(new AppEvent(AppEvent.EventType.RESPONSE_OBD_DTC_LIST, event));
    }

    @Override public final void onEnabledChanged(EnabledEvent event) {
        new StringBuilder("is engine on: ").append(event.engineOn);
        EventBus.getDefault().post(new AppEvent(AppEvent.EventType.ENGINE_STATUS, event));
    }

    @Override public final void onMessage(DataEvent event) {
        // Forwards the raw data wrapped in a Request for bus subscribers.
        EventBus.getDefault().post(new Request(event.data));
    }

    @Override public final void onOdometerChangeResult(ResultEvent event) {
        new StringBuilder("On oid meter ").append(event.toString());
    }

    @Override public final void onRebooted() {
        AccountPrefs.getInstance(App.getInstance()).setDataUploadPending(false);
        EventBus.getDefault().post(new AppEvent(AppEvent.EventType.SYNC_FINISHED));
    }

    private final class ServiceConnectionImpl implements ServiceConnection {

        @Override public final void onServiceConnected(ComponentName componentName, IBinder binder) {
            // The cast throws ClassCastException if the bound binder is not a ServiceBinder
            // wrapping a SessionLink.
            connection = (SessionLink) ((ServiceBinder) binder).service;
            // The listener is registered before the session is fetched and configured, and it is
            // removed in teardown.
            connection.addListener(ObdConnector.this);
            session = connection.getSession();

            DeviceInfo.DeviceInfoBuilder deviceInfoBuilder = new DeviceInfo.DeviceInfoBuilder();
            deviceInfoBuilder.userName = username;
            deviceInfoBuilder.password = password;
            deviceInfoBuilder.apiKey = "YOUR_APP_ID";
            // getRemoteDevice throws IllegalArgumentException for a malformed MAC; connect only
            // checks that it is not blank.
            deviceInfoBuilder.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(dongleMac);
            deviceInfoBuilder.messagingServerHost = "gateway.example";
            deviceInfoBuilder.messagingServerPort = 443;
            deviceInfoBuilder.connectServerHost = "https://data.example";

            if (startSyncOnConnect) {
                deviceInfoBuilder.resetActivation = true;
            }

            session.configure(new DeviceInfo(deviceInfoBuilder));
        }

        /**
         * Nothing is reset here; session and connection stay set until teardown.
         */
        @Override public final void onServiceDisconnected(ComponentName componentName) {
        }
    }

    /**
     * Plain holder filled only by onVersionInfo; its fields stay null until the first offer and
     * are not cleared by teardown.
     */
    public static final class FirmwareInfo {
        public String currentVersion, availableVersion, oldVersion, newVersion;
    }


}
