/*
 * Owns the core's components and the lifecycle that decides which client messages are accepted.
 * The constructor and restart build a handler registry, an idle checker, a single-thread core
 * queue that also schedules that checker, a client broadcaster, a firmware tracker, and the
 * Bluetooth and WFM transceivers. Client messages enter through MessengerHandler, which registers
 * the sender's replyTo, and then dispatchMessage, which checks the boot state and hands accepted
 * messages to the queue executor as BundleDispatch tasks. connect wires forwarding listeners onto
 * both transceivers, starts their threads and creates the protocol sessions. connectDongle and
 * connectWfm then supply the remote addresses, and shutdown tears everything down again.
 */
package com.obsatro.business.ubi.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obsatro.business.commons.model.ParcelableEntry;
import com.obsatro.business.commons.model.SerializableEntry;
import com.obsatro.business.commons.security.TrustConfig;
import com.obsatro.business.commons.storage.FileContext;
import com.obsatro.business.commons.storage.MessageBuilder;
import com.obsatro.business.commons.storage.PrefixedFileStore;
import com.obsatro.business.commons.storage.SequenceCounter;
import com.obsatro.business.commons.storage.SerializableStore;
import com.obsatro.business.commons.storage.StringUtils;
import com.obsatro.business.ubi.messageids.MessageIdValidator;
import com.obsatro.business.ubi.model.ConnectionMode;
import com.obsatro.business.ubi.model.ConnectionState;
import com.obsatro.business.ubi.api.model.CoreState;
import com.obsatro.business.ubi.model.ErrorCode;
import com.obsatro.business.ubi.model.StatusMessage;
import com.obsatro.business.ubi.model.TransferEvent;
import com.obsatro.business.ubi.core.AbstractUbiConnection.ConnectionCallbacks;
import com.obsatro.business.ubi.core.AbstractUbiConnection.ConnectionErrorListener;
import com.obsatro.business.ubi.core.AbstractUbiConnection.QueueSizeListener;
import com.obsatro.business.ubi.core.AbstractUbiConnection.ThreadStateListener;
import com.obsatro.business.ubi.core.CoreConstants.MessageChannel;
import com.obsatro.business.ubi.resources.AppResources;
import com.obsatro.business.ubi.core.firmware.FirmwareDownloader;
import com.obsatro.business.extern.Credentials;
import com.obsatro.business.extern.SessionToken;

import java.io.File;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.Date;

/**
 * Central controller owning the core components: the queue, the dongle and WFM transceivers and
 * the client registry.
 */
public class CoreController {

    /**
     * Log tag used by the controller itself and by MessengerHandler.
     */
    static final String TAG = "com.obsatro.business.ubi.core.g";

    /** Store for persisting the core state. */
    public SerializableStore<SessionState> stateStore;

    /** Current user state. */
    public SessionState user;

    /** Core thread queue. */
    public CoreQueue coreQueue;
    
    /** Central list of all registered and active client listeners. */
    public ListenerBroadcaster clientRegistry;

    /** Dongle connection manager with its receiving and sending thread. */
    public BluetoothConnection dongleTransceiver;
    /** Firmware upload tracker. */
    FirmwareDownloader firmwareDownloader;

    /** WFM connection manager with its receiving and sending thread. */
    public WfmConnection wfmTransceiver;

    /** Protocol for communication with WFM. */
    public KiwiFirmwareMessenger wfmSession;

    /** Protocol for communication with dongle. */
    KakiProtocol dongleSession;

    /** Disconnect watcher. */
    public IdleChecker idleChecker;

    private final MessageBuilder messageBuilder;

    /**
     * The owning service; it supplies the files directory, package info, the file context for
     * stores and trust config, and stopSelf.
     */
    public final CoreService context;

    /**
     * Replaced on every initComponents; shutdown walks its handlers map to call onStop on each
     * handler.
     */
    private MessageHandlerRegistry messageHandlers;

    /** Lifecycle state of the core. */
    public volatile int state = CoreState.NOT_BOOTED;

    /** Flag indicating how this controller was started. */
    public volatile BootMode bootState = BootMode.NOT_STARTED_NOR_BOUND;

    /** Whether a reconnect was requested; reset once read. */
    public boolean reconnectRequested = false;

    /** Trust configuration used for the WFM connection. */
    private TrustConfig trustConfig;

    /**
     * Steps run in a fixed order: validate message ids, stop Bluetooth discovery, load the trust
     * config, then build the components. The trust config is created only here, so a restart
     * reuses the same instance.
     */
    CoreController(CoreService service) {
        MessageIdValidator.validateMessageIds();

        this.context = service;
        this.messageBuilder = new MessageBuilder();

        // Stop any running Bluetooth device discovery.
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on a device without Bluetooth, so cancelDiscovery runs
        // only when an adapter exists.
        if (adapter != null) {
            adapter.cancelDiscovery();
        }

        this.trustConfig = new TrustConfig(this.context, AppResources.ResourceIds.serversmartphonestore);

        initComponents();
    }

    /**
     * Order matters: the handler registry and the idle checker must exist before the queue that
     * takes both, and the queue must exist before the transceivers that feed it. Each call
     * replaces every component, so listeners and queues set by connect stay with the previous
     * transceiver instances and connect must be repeated for the new ones.
     */
    private void initComponents() {
        this.messageHandlers = new MessageHandlerRegistry(this);

        this.idleChecker = new IdleChecker(this);
        // The queue starts a one-thread executor that runs the idle checker 30 seconds after
        // creation and every 60 seconds after that.
        this.coreQueue = new CoreQueue(this.messageHandlers, this.idleChecker);

        this.clientRegistry = new ListenerBroadcaster();
        this.firmwareDownloader = new FirmwareDownloader(this);

        // Both transceivers push into the same core queue, so their messages and the client
        // messages are handled one after another on one thread.
        this.wfmTransceiver = new WfmConnection(this.coreQueue, this.trustConfig);
        this.dongleTransceiver = new BluetoothConnection(this.coreQueue);
    }

    /**
     * Adds the listener without checking for an existing entry; MessengerHandler performs that
     * check before calling this.
     */
    public final void addClient(CoreListener listener) {
        this.clientRegistry.listeners.add(listener);
    }

    /**
     * Goes through the same lifecycle gate as messages from remote clients, so id 0 is handled as
     * a boot request.
     */
    public final void sendMessageWithId(int id, SerializableEntry... entry) {
        final Message msg = MessageBuilder.newMessage(id, entry);
        dispatchMessage(msg);
    }

    /**
     * The message id is always 0, so dispatchMessage treats every call as a boot request, carrying
     * the parcelable extra alongside the serializable entries.
     */
    public final void sendMessageWithExtra(ParcelableEntry extra, SerializableEntry... entry) {
        final Message msg = MessageBuilder.newMessage(0, entry);
        // Message.getData creates the Bundle if the message has none, so the extra is stored in
        // the message's own data.
        Bundle bundle = msg.getData();
        bundle.putParcelable(extra.key, extra.value);
        dispatchMessage(msg);
    }

    /**
     * Only the direct entries of the app's files directory are removed. A subdirectory that still
     * holds files stays, because File.delete only removes empty directories.
     */
    public final void deleteAllFiles() {
        final File container = this.context.getFilesDir();

        new StringBuilder("Deleting all files in '").append(container.getAbsolutePath()).append("'...");

        for (File file : container.listFiles()) {
            file.delete();
            new StringBuilder("Deleting file '").append(file.getAbsolutePath()).append("'...");
        }

        new StringBuilder("Deleted all files in '").append(container.getAbsolutePath()).append("'");
    }

    /**
     * Listeners are attached before initialize and before the threads start, so events from those
     * threads already reach the clients. The threads are started here, but connectDongle and
     * connectWfm supply the remote addresses later. Any exception from initialization propagates
     * to the caller.
     */
    public final void connect(String deviceId, Credentials clientProfile, SessionToken wfmEnvironment,
            InetSocketAddress socketAddress) throws Exception {

        // One factory serves both message queues; each store it creates writes through the
        // service's file context.
        StoredValueFactory factory = new StoredValueFactory(this.context);

        // Dongle connection setup.
        this.dongleTransceiver.stateListener = new DongleStateForwarder(this.clientRegistry);
        this.dongleTransceiver.connectionCallbacks = new DongleConnectionListener();
        this.dongleTransceiver.queueSizeListener = new DongleCodeForwarder(this.clientRegistry);
        this.dongleTransceiver.errorListener = new ErrorForwarder(this.clientRegistry);
        this.dongleTransceiver.initialize(new MessageQueue(factory, MessageChannel.KAKI, deviceId),
                CoreConstants.sppUuid);
        this.dongleTransceiver.startReceiver("DONGLE-RECEIVER");
        this.dongleTransceiver.startSender("DONGLE-SENDER");

        // The counter file is named after the channel's wire name, not the device, so ids continue
        // per channel across connects.
        this.dongleSession = new KakiProtocol(
                loadMessageIds(MessageChannel.KAKI.wireName), this.dongleTransceiver);

        // WFM connection setup.
        this.wfmTransceiver.stateListener = new WfmStateForwarder(this.clientRegistry);
        this.wfmTransceiver.connectionCallbacks = new WfmConnectionListener(this.clientRegistry);
        this.wfmTransceiver.queueSizeListener = new DongleCodeReporter(this.clientRegistry);
        this.wfmTransceiver.errorListener = new ErrorForwarder(this.clientRegistry);
        this.wfmTransceiver.initialize(clientProfile, new MessageQueue(
                factory, MessageChannel.KIWI, deviceId), socketAddress, wfmEnvironment);
        this.wfmTransceiver.startReceiver("WFM-RECEIVER");
        this.wfmTransceiver.startSender("WFM-SENDER");

        // Created last, once the WFM transceiver is running; the dongle's disconnect handling uses
        // this session to report failed firmware uploads.
        this.wfmSession = new KiwiFirmwareMessenger(
                loadMessageIds(MessageChannel.KIWI.wireName), this.wfmTransceiver);
    }

    /**
     * The parameter is named deviceId, but callers pass a channel wire name. For a wire name w,
     * the counter is stored under "message.ids.w" and loaded before it is returned.
     */
    private SequenceCounter loadMessageIds(String deviceId) {
        final SequenceCounter cryptMetaData = new SequenceCounter(this.context, "message.ids." + deviceId);
        cryptMetaData.load();

        return cryptMetaData;
    }

    /**
     * Requires connect to have run. The address is set before the receiver is woken so that the
     * woken thread has a target.
     */
    public final void connectDongle(BluetoothDevice remoteAddress) {
        this.dongleTransceiver.remoteAddress = remoteAddress;
        this.dongleTransceiver.wakeReceiver();
    }

    /**
     * Requires user to be set, since its apiKey becomes the WFM remote address.
     */
    public final void connectWfm() {
        this.wfmTransceiver.remoteAddress = this.user.apiKey;
        this.wfmTransceiver.wakeReceiver();
    }

    /**
     * stateStore and user must be set by the caller beforehand. For a stateKey of "abc" the state
     * is saved under "core.state.abc"; an empty key only logs a warning.
     */
    public final void saveCoreState() {
        if (StringUtils.isEmpty(this.user.stateKey)) {
            Log.w(CoreController.TAG, "no user id set, skip saving of core state...");
            return;
        }
        this.stateStore.save(this.user, "core.state." + this.user.stateKey);
    }

    /**
     * Message id 0 is a boot request, and the CORE_BOOT flag marks a boot from a started service
     * rather than a bind. Example: a fresh core receives id 0 with the flag, so it moves to
     * BOOTING as START_SERVICE and the message is queued. A later id 0 without the flag restarts
     * the core and queues that message instead. Accepted messages go to the RAPI handler for their
     * id; rejected ones are reported to clients as errors.
     */
    protected final void dispatchMessage(final Message msg) {
        try {
            final boolean isBootMessage = msg.what == 0;
            // A missing flag reads as false, which counts as a bind.
            final boolean isReconnectAsService = msg.getData().getBoolean("com.obsatro.business.ubi.service.CORE_BOOT", false);

            final String message;
            final ErrorCode errorCode;
            // Set only in the accepting branches; every other branch prepares an error or nothing.
            boolean queueMessage = false;

            switch (this.state) {
                case CoreState.NOT_BOOTED:
                    // ok; first message received.
                    if (isBootMessage) {
                        this.state = CoreState.BOOTING;
                        this.bootState = isReconnectAsService ?
                                BootMode.START_SERVICE : BootMode.BIND_SERVICE;
                        queueMessage = true;
                        message = null;
                        errorCode = null;

                        new StringBuilder("Got CoreBoot initiated via '").append(this.bootState).append("'");

                    } else {
                        message = "Core must be booted first, 'CoreBoot' message or call to 'bootCore' expected";
                        errorCode = ErrorCode.CORE_BOOT_REQUIRED;
                    }
                    break;
                case CoreState.BOOTING:
                    // did we already receive or initiate a boot?
                    if (isBootMessage) {
                        // A started service that receives a boot from a binding client is rebuilt
                        // so it can continue as a bound core.
                        if (this.bootState == BootMode.START_SERVICE && !isReconnectAsService) {
                            restart();
                            // restart leaves the state at NOT_BOOTED through shutdown, so BOOTING
                            // is set again here.
                            this.state = CoreState.BOOTING;
                            queueMessage = true;
                            message = null;
                            errorCode = null;

                        } else {
                            message = "Core currently booting, ignoring request...";
                            errorCode = ErrorCode.CORE_ALREADY_BOOTING;
                        }
                    }
                    // no, still in initialization
                    else {
                        // An empty but non-null message still lets the error reach clients, since
                        // the report needs both values set.
                        message = "";
                        errorCode = ErrorCode.CORE_IN_INITIALIZATION;
                    }
                    break;
                case CoreState.BOOTED:
                    // already booted; a started service is restarted when a client binds
                    if (isBootMessage) {
                        if (this.bootState == BootMode.START_SERVICE && !isReconnectAsService) {
                            restart();
                            this.state = CoreState.BOOTING;
                            queueMessage = true;
                            message = null;
                            errorCode = null;

                        } else {
                            message = "Core already booted, ignoring boot request...";
                            errorCode = ErrorCode.CORE_ALREADY_BOOTED;
                        }
                    }
                    // booted and ready! continue message dispatching
                    else {
                        queueMessage = true;
                        message = null;
                        errorCode = null;
                    }
                    break;
                case CoreState.SHUTTING_DOWN:
                    message = "Core shutdown, no more calls possible";
                    errorCode = ErrorCode.CORE_SHUTDOWN;
                    break;
                // Any other state value leaves both values null, so the message is dropped without
                // an error.
                default:
                    message = null;
                    errorCode = null;
            }

            if (queueMessage) {
                final CoreQueue queue = this.coreQueue;
                // After the queue has been shut down, accepted messages are dropped without
                // notice.
                if (!queue.shutdown) {
                    final int id = msg.what;
                    new StringBuilder("Pushing client message with id '").append(id).append("' to core queue...");
                    final Bundle data = msg.getData();
                    // findHandler throws CoreException when no handler is registered for the RAPI
                    // channel and this id; the catch below turns that into a client error.
                    final MessageHandler<Bundle> handler = queue.findHandler(MessageChannel.RAPI, Integer.valueOf(id));
                    if (handler != null) {
                        // The executor has one thread, so client handlers run one at a time,
                        // interleaved with transceiver messages and the idle check.
                        queue.executor.execute(new BundleDispatch(queue, handler, data));
                    }
                }
            }

            // error occured? inform instead of continuing with the dispatching
            else if (errorCode != null && message != null) {
                Log.e(getClass().getName(), message);
                this.clientRegistry.onError(errorCode);
            }
        }

        // any error at this point needs to be delivered to the client
        catch (CoreException ce) {
            Log.e(getClass().getName(), "expected exception occured while handling message '" + msg + "', informing client...", ce);
            this.clientRegistry.onErrorWithMessage(ce.errorCode, ce.errorDetail);
        }
    }

    /**
     * shutdown resets bootState to NOT_STARTED_NOR_BOUND, so it is set to BIND_SERVICE afterwards,
     * before the fresh components are built. The caller must set the state to BOOTING again.
     */
    final void restart() {
        shutdown();

        this.bootState = BootMode.BIND_SERVICE;
        initComponents();
    }

    /**
     * Example: with WFM connected and the dongle not connected, the first test fails and the
     * second yields WFM_ONLY. With neither connected, the result is NONE_CONNECTED.
     */
    public final ConnectionMode getConnectionState() {
        if (this.wfmTransceiver == null || this.dongleTransceiver == null) {
            return ConnectionMode.NOT_INITIALIZED;
        }

        return this.wfmTransceiver.connected && this.dongleTransceiver.connected ?
                ConnectionMode.DUAL : (this.wfmTransceiver.connected ?
                        ConnectionMode.WFM_ONLY : (this.dongleTransceiver.connected ?
                                ConnectionMode.DONGLE_ONLY : ConnectionMode.NONE_CONNECTED));
    }

    /**
     * Builds a status message carrying the version name of the app, or "-1" if unknown.
     * 
     * @return the message, never <code>null</code>
     */
    public final StatusMessage getVersion() {
        String version = null;

        try {
            final PackageManager pckMngr = this.context.getPackageManager();
            final PackageInfo pckInfo = pckMngr.getPackageInfo(this.context.getPackageName(), 0);
            version = pckInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package info request failed, continuing with fallback", e);
        }

        // versionName is null when the manifest declares none, so a null value falls back to "-1"
        // just like a lookup failure.
        if (version == null) {
            version = "-1";
        }

        return new StatusMessage(version);
    }

    /**
     * The state is set first so dispatchMessage rejects new messages with CORE_SHUTDOWN during
     * teardown. Each part is stopped in its own try, so a failing transceiver does not keep the
     * others running.
     */
    public final void shutdown() {
        this.state = CoreState.SHUTTING_DOWN;

        // Shutdown everything.
        try {
            if (this.wfmTransceiver != null) {
                this.wfmTransceiver.shutdown();
            }
        } catch (Exception e) {
            Log.w(CoreController.TAG, "Error while shutting down WFM transceiver while destroying core service controller...", e);
        }
        try {
            if (this.dongleTransceiver != null) {
                this.dongleTransceiver.shutdown();
            }
        } catch (Exception e) {
            Log.w(CoreController.TAG, "Errors while shutting down dongle transceiver while destroying core service controller...", e);
        }
        try {
            // Stops the executor, cancels the periodic idle check and waits up to five seconds for
            // running work.
            this.coreQueue.shutdown();
        } catch (Exception e) {
            Log.w(CoreController.TAG, "Errors while shutting down core queue while destroying core service controller...", e);
        }

        // onStop runs after the queue has had its chance to finish, so handlers are released after
        // their last queued dispatch in the normal case.
        for (MessageHandler handler : this.messageHandlers.handlers.values()) {
            handler.onStop();

            new StringBuilder("Released message handler '").append(handler.getClass().getName()).append("'");
        }

        // Returning to NOT_BOOTED lets the next boot message start the core again.
        this.state = CoreState.NOT_BOOTED;
        this.bootState = BootMode.NOT_STARTED_NOR_BOUND;
    }

    /**
     * The finally block clears the flag after the return value has been read. Example: with the
     * flag true, the first call returns true and the next returns false until the flag is set
     * again.
     */
    public final boolean takeReconnectRequest() {
        try {
            return this.reconnectRequested;

        } finally {
            this.reconnectRequested = false;
        }
    }

    /**
     * Periodic check that disconnects transceivers whose last life sign is older than the idle
     * timeout.
     */
    public static class IdleChecker implements Runnable {

        private static final String TAG = "com.obsatro.business.ubi.core.g$c";

        /** Idle timeout, 3 minutes. */
        public long idleTimeoutMillis = 180000L;

        private final CoreController controller;

        public IdleChecker(CoreController controller) {
            this.controller = controller;
        }

        /**
         * Runs on the core queue thread. It reads the controller's transceiver fields on every
         * run, so both current connections are checked each time.
         */
        @Override
        public void run() {

            checkIdle(this.controller.dongleTransceiver);
            checkIdle(this.controller.wfmTransceiver);

        }

        /**
         * With a 180000 ms timeout, a connection last active 200 s ago is closed, and one active
         * 100 s ago is kept. Because checks run every 60 s, an idle connection can stay open for
         * up to about 240 s.
         */
        private void checkIdle(AbstractUbiConnection<?> connection) {

            if (connection == null) {
                Log.w(IdleChecker.TAG, "transceiver is null, skipping disconnect check...");
                return;
            }

            final Date date = new Date(connection.lastActivityTime);

            // The comparison is strict, so a connection idle for exactly the timeout is kept until
            // the next check.
            if (connection.lastActivityTime < System.currentTimeMillis() - this.idleTimeoutMillis) {
                new StringBuilder("'").append(connection.getClass().getSimpleName())
                .append("' is idling, disconnecting...(last life sign was from '")
                .append(date).append("')");

                connection.close();

            } else {
                new StringBuilder("'").append(connection.getClass().getSimpleName())
                .append("' isn't idling (last life sign was from '")
                .append(date).append("')");
            }
        }
    }

    /**
     * Every incoming message can register its sender. If no client or delegate is known and the
     * message has no replyTo, the service stops itself without dispatching it. Otherwise a replyTo
     * that is not yet known is added as a client before the message goes through the lifecycle
     * gate.
     */
    public final class MessengerHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            boolean requestFinish = CoreController.this.clientRegistry.listeners.isEmpty() &&
                    CoreController.this.clientRegistry.delegate == null;

            if (requestFinish &&
                    msg.replyTo == null) {
                Log.e(CoreController.TAG, "client messenger missing in 'message.replyTo', finishing core service...");
                CoreController.this.context.stopSelf();
                return;
            }

            if (msg.replyTo != null) {
                final ListenerBroadcaster registry = CoreController.this.clientRegistry;
                // A new wrapper is built for each message; the duplicate checks below rely on
                // MessengerClient equality rather than identity.
                MessengerClient client = new MessengerClient(msg.replyTo, CoreController.this);

                boolean exists = registry.listeners.contains(client);
                // The delegate also counts as a client, so a sender that is already the delegate
                // is not added to the listeners as well.
                exists |= registry.delegate != null && registry.delegate.equals(client);

                if (!exists) {
                    CoreController.this.addClient(client);
                }
            }
            CoreController.this.dispatchMessage(msg);
        }
    }

    /**
     * Creates file backed stores for serializable values.
     */
    private static final class StoredValueFactory implements PrefixedFileStore.StoreFactory {
        private final FileContext storage;

        public StoredValueFactory(FileContext storage) {
            this.storage = storage;
        }

        @Override
        public final <TYPE extends Serializable> PrefixedFileStore<TYPE> create(String id) {
            return new PrefixedFileStore<TYPE>(new SerializableStore<TYPE>(this.storage), id);
        }
    }

    /**
     * Maps the five connection callbacks onto server connection states for all clients.
     */
    protected static final class WfmConnectionListener implements ConnectionCallbacks {
        protected final ListenerBroadcaster clients;

        public WfmConnectionListener(ListenerBroadcaster registry) {
            this.clients = registry;
        }

        @Override
        public final void onConnecting() {
            this.clients.onServerConnectionState(ConnectionState.CONNECTING);
        }

        @Override
        public final void onConnected() {
            this.clients.onServerConnectionState(ConnectionState.CONNECTED);
        }

        @Override
        public final void onConnectFailed() {
            this.clients.onServerConnectionState(ConnectionState.CONNECTING_FAILED);
        }

        @Override
        public final void onDisconnected() {
            this.clients.onServerConnectionState(ConnectionState.CONNECTION_CLOSED);
        }

        @Override
        public final void onConnectFinallyFailed() {
            this.clients.onServerConnectionState(ConnectionState.CONNECTING_FINALLY_FAILED);
        }
    }

    /**
     * Passes error codes and details to the clients unchanged; both transceivers use it.
     */
    protected static final class ErrorForwarder
    implements ConnectionErrorListener {

        protected final ListenerBroadcaster clients;

        public ErrorForwarder(ListenerBroadcaster clients) {
            this.clients = clients;
        }

        @Override
        public final void onError(ErrorCode code2) {
            this.clients.onError(code2);
        }

        @Override
        public final void onErrorWithMessage(ErrorCode code1, String code2) {
            this.clients.onErrorWithMessage(code1, code2);
        }
    }

    /**
     * An inner class, so that each callback reads the controller's current firmware tracker and
     * boot mode.
     */
    protected final class DongleConnectionListener
    implements ConnectionCallbacks {

        @Override
        public final void onConnecting() {
            CoreController.this.clientRegistry.onDongleConnectionState(ConnectionState.CONNECTING);
        }

        @Override
        public final void onConnected() {
            CoreController.this.clientRegistry.onDongleConnectionState(ConnectionState.CONNECTED);
        }

        @Override
        public final void onConnectFailed() {
            CoreController.this.clientRegistry.onDongleConnectionState(ConnectionState.CONNECTING_FAILED);
        }

        /**
         * After reporting the closed connection, a firmware upload that is still open is marked as
         * failed. The failure is sent to WFM and to the clients, and then the tracker is closed.
         */
        @Override
        public final void onDisconnected() {
            CoreController.this.clientRegistry.onDongleConnectionState(ConnectionState.CONNECTION_CLOSED);

            final FirmwareDownloader monitor = CoreController.this.firmwareDownloader;

            if (!monitor.isOpen()) {
                return;
            }

            // Requires connect to have created wfmSession.
            monitor.core.wfmSession.sendFirmwareUpdateStatus(
                    monitor.firmwareId, TransferEvent.UPLOAD_FAILED);

            monitor.core.clientRegistry.onTransferProgress(
                    TransferEvent.UPLOAD_FAILED, null, monitor.firmwareId.longValue());

            // wrap it up
            monitor.close();
        }

        /**
         * Only a core started as a service stops itself; a bound core stays alive for its clients.
         */
        @Override
        public final void onConnectFinallyFailed() {
            CoreController.this.clientRegistry.onDongleConnectionState(ConnectionState.CONNECTING_FINALLY_FAILED);

            if (CoreController.this.bootState == BootMode.START_SERVICE) {
                CoreController.this.context.stopSelf();
            }
        }
    }

    /**
     * Installed on the WFM transceiver; its queue size reaches clients as server transfer status.
     */
    protected static final class DongleCodeReporter
    implements QueueSizeListener {

        protected final ListenerBroadcaster clients;

        public DongleCodeReporter(ListenerBroadcaster registry) {
            this.clients = registry;
        }

        @Override
        public final void onQueueSize(int code) {
            this.clients.onServerTransferStatus(code);
        }
    }

    /**
     * Installed on the dongle transceiver; its queue size reaches clients as dongle transfer
     * status.
     */
    protected static final class DongleCodeForwarder
    implements QueueSizeListener {

        protected final ListenerBroadcaster clients;

        public DongleCodeForwarder(ListenerBroadcaster registry) {
            this.clients = registry;
        }

        @Override
        public final void onQueueSize(int code) {
            this.clients.onDongleTransferStatus(code);
        }
    }

    /**
     * RECEIVING is reported as onDiagnosticFailed, and every other state as onDiagnosticStarted.
     */
    protected static final class DongleStateForwarder
    implements ThreadStateListener {

        protected final ListenerBroadcaster clients;

        public DongleStateForwarder(ListenerBroadcaster registry) {
            this.clients = registry;
        }

        @Override
        public final void onStateChanged(int state) {
            if (state == ThreadState.RECEIVING) {
                this.clients.onDiagnosticFailed();
            }
            else {
                this.clients.onDiagnosticStarted();
            }
        }
    }

    /**
     * RECEIVING is reported as onDiagnosticCancelled, and every other state as
     * onDiagnosticSucceeded.
     */
    protected static final class WfmStateForwarder
    implements ThreadStateListener {

        protected final ListenerBroadcaster clients;

        public WfmStateForwarder(ListenerBroadcaster registry) {
            this.clients = registry;
        }

        @Override
        public final void onStateChanged(int state) {
            if (state == ThreadState.RECEIVING) {
                this.clients.onDiagnosticCancelled();
            }
            else {
                this.clients.onDiagnosticSucceeded();
            }
        }
    }

    /**
     * Flag indicating the reason why this controller was initialized.
     */
    public static enum BootMode {
        /**
         * Initial value, restored by shutdown.
         */
        NOT_STARTED_NOR_BOUND,
        /**
         * Set when the first boot message carried the CORE_BOOT flag.
         */
        START_SERVICE,
        /**
         * Set for a boot without the flag, and by restart.
         */
        BIND_SERVICE
    }
}
