/*
 * Turns CoreListener callbacks, which may arrive on any thread, into event objects and replays
 * them to an EventListener on the Android main thread. Each callback wraps its arguments in an
 * EventListener event class, or in a private CoreLifecycleEvent constant when there is nothing to
 * carry. post then queues that object as the obj of a Message on a Handler bound to the main
 * Looper. handleMessage picks the listener method from the object's runtime type, so this class
 * calls the listener only on the main thread, in the order messages were queued. Callbacks read
 * the CoreController only to build dongle-data and version events.
 */
package com.obsatro.business.ubi.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obsatro.business.ubi.model.ClockSyncData;
import com.obsatro.business.ubi.model.ConnectionState;
import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.business.ubi.model.DongleRecord;
import com.obsatro.business.ubi.model.ErrorCode;
import com.obsatro.business.ubi.model.EventListener;
import com.obsatro.business.ubi.model.FirmwareVersion;
import com.obsatro.business.ubi.model.ObdRtData;
import com.obsatro.business.ubi.model.ResponseStatus;
import com.obsatro.business.ubi.model.TimedValue;
import com.obsatro.business.ubi.model.TransferEvent;

import java.util.ArrayList;

/**
 * Forwards core events to an {@link EventListener} on the main thread.
 */
public class MainThreadDispatcher implements CoreListener {
    /**
     * Read by onDongleDataChanged and onVersionInfo, and part of equals and hashCode.
     */
    private final CoreController state;
    private final EventListener listener;
    /**
     * Bound to the main Looper, so handleMessage runs on the main thread whichever thread called
     * post.
     */
    private final Handler handler;

    public MainThreadDispatcher(final CoreController state, final EventListener listener) {
        this.listener = listener;
        // The anonymous Handler uses the listener parameter directly. It is built before state is
        // assigned, which is harmless because it never reads state.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override public final void handleMessage(Message msg) {
                Object data = msg.obj;
                // Dispatch by the runtime type of msg.obj. DiagnosticEvent, TransferStatusEvent,
                // ClockSyncEvent and CodeEvent return here without reaching the listener. An
                // object matching no check, null included, is dropped without error.
                if (data instanceof EventListener.ErrorEvent) listener.onError((
                        EventListener.ErrorEvent)data);
                else if (data instanceof EventListener.DiagnosticEvent ||
                        data instanceof EventListener.TransferStatusEvent) return;
                else if (data instanceof EventListener.ConnectionStateEvent)
                    listener.onDeviceConnectionState((EventListener.ConnectionStateEvent) data);
                else if (data instanceof EventListener.ReasonEvent)
                    listener.onDongleDataUpdated((EventListener.ReasonEvent)data);
                else if (data instanceof EventListener.ClockSyncEvent) return;
                else if (data instanceof EventListener.ResultEvent)
                    listener.onOdometerChangeResult((EventListener.ResultEvent)data);
                else if (data instanceof EventListener.DongleDataEvent)
                    listener.onDongleData((EventListener.DongleDataEvent)data);
                else if (data instanceof EventListener.DataEvent)
                    listener.onMessage((EventListener.DataEvent)data);
                else if (data instanceof EventListener.SessionEvent)
                    listener.onCrashDetected((EventListener.SessionEvent)data);
                else if (data instanceof EventListener.TimestampEvent) listener.onRebooted();
                else if (data instanceof EventListener.NamesEvent)
                    listener.onObdDtcList((EventListener.NamesEvent)data);
                else if (data instanceof EventListener.TransferProgressEvent)
                    listener.onFirmwareUpdateStatus((EventListener.TransferProgressEvent)data);
                else if (data instanceof EventListener.VersionEvent)
                    listener.onVersionInfo((EventListener.VersionEvent)data);
                else if (data instanceof EventListener.CodeEvent) return;
                else if (data instanceof EventListener.CountersEvent)
                    listener.onDrivingProfile((EventListener.CountersEvent)data);
                else if (data instanceof EventListener.EnabledEvent)
                    listener.onEnabledChanged((EventListener.EnabledEvent)data);
                else if (data instanceof CoreLifecycleEvent) {
                    // The switch covers all four constants, so every lifecycle marker reaches the
                    // listener as a call with no argument.
                    CoreLifecycleEvent lifeCycleEvent = (CoreLifecycleEvent)data;
                    switch (lifeCycleEvent) {
                        case ACTIVIATION_START:
                            listener.onReady();
                            break;
                        case ACTIVIATION_FINISHED:
                            listener.onStopped();
                            break;
                        case CLOCK_SYNC_REASON_FOR_DOWNLOAD_REQUIRED:
                            listener.onClosed();
                            break;
                        case CORE_BOOTED:
                            listener.onUpdated();
                            break;
                    }
                }
            }
        };
        this.state = state;
    }

    /**
     * Every callback below ends here. Message.obtain reuses a pooled Message instead of allocating
     * one. sendMessage queues it with no delay, so messages posted from one thread are handled in
     * that order. The Message goes back to the pool after handling, so handleMessage must not keep
     * it.
     */
    void post(Object data) {
        Message message = Message.obtain();
        message.obj = data;
        handler.sendMessage(message);
    }

    /**
     * Both error callbacks share ErrorEvent; null details mark the variant without a message.
     */
    @Override public final void onError(ErrorCode errorCode) {
        post(new EventListener.ErrorEvent(errorCode, null));
    }

    @Override public final void onErrorWithMessage(ErrorCode errorCode, String errorDetails) {
        post(new EventListener.ErrorEvent(errorCode, errorDetails));
    }

    /**
     * The four diagnostic callbacks differ only in their ResultKindIds value. handleMessage drops
     * their DiagnosticEvent.
     */
    @Override public final void onDiagnosticStarted() {
        post(new EventListener.DiagnosticEvent(EventListener.ResultKindIds.STARTED));
    }

    @Override public final void onDiagnosticSucceeded() {
        post(new EventListener.DiagnosticEvent(EventListener.ResultKindIds.SUCCEEDED));
    }

    @Override public final void onDiagnosticFailed() {
        post(new EventListener.DiagnosticEvent(EventListener.ResultKindIds.FAILED));
    }

    @Override public final void onDiagnosticCancelled() {
        post(new EventListener.DiagnosticEvent(EventListener.ResultKindIds.CANCELLED));
    }

    /**
     * Dongle and server transfer status share TransferStatusEvent, told apart by Endpoint. Both
     * are dropped on delivery.
     */
    @Override public final void onDongleTransferStatus(int transferBegin) {
        post(new EventListener.TransferStatusEvent(EventListener.Endpoint.DONGLE, transferBegin));
    }

    @Override public final void onServerTransferStatus(int transferSize) {
        post(new EventListener.TransferStatusEvent(EventListener.Endpoint.SERVER, transferSize));
    }

    /**
     * Both connection callbacks reach listener.onDeviceConnectionState, and the Endpoint tells
     * server from dongle.
     */
    @Override public final void onServerConnectionState(ConnectionState connectionState) {
        post(new EventListener.ConnectionStateEvent(EventListener.Endpoint.SERVER, connectionState));
    }

    @Override public final void onDongleConnectionState(ConnectionState connectionState) {
        post(new EventListener.ConnectionStateEvent(EventListener.Endpoint.DONGLE, connectionState));
    }

    /**
     * The retry and reconnect callbacks all become a ReasonEvent delivered to onDongleDataUpdated.
     * The cancelled variants pass null because they have no delay to report.
     */
    @Override public final void onRetryScheduled(int reconnectDelayMillis) {
        post(new EventListener.ReasonEvent(EventListener.ErrorKindIds.RETRY_SCHEDULED, reconnectDelayMillis));
    }

    @Override public final void onRetryCancelled() {
        post(new EventListener.ReasonEvent(EventListener.ErrorKindIds.RETRY_CANCELLED, null));
    }

    @Override public final void onReconnectCancelled() {
        post(new EventListener.ReasonEvent(EventListener.ErrorKindIds.RECONNECT_CANCELLED, null));
    }

    @Override public final void onReconnectScheduled(int reconnectDelayMillis) {
        post(new EventListener.ReasonEvent(EventListener.ErrorKindIds.RECONNECT_SCHEDULED, reconnectDelayMillis));
    }

    /**
     * Lifecycle callbacks post the enum constant itself, so no event object is allocated for them.
     */
    @Override public final void onClockSyncReasonForDownloadRequired() {
        post(CoreLifecycleEvent.CLOCK_SYNC_REASON_FOR_DOWNLOAD_REQUIRED);
    }

    @Override public final void onCoreBooted() {
        post(CoreLifecycleEvent.CORE_BOOTED);
    }

    @Override public final void onActivationFinished() {
        post(CoreLifecycleEvent.ACTIVIATION_FINISHED);
    }

    @Override public final void onActivationStart() {
        post(CoreLifecycleEvent.ACTIVIATION_START);
    }

    /**
     * handleMessage drops this ClockSyncEvent.
     */
    @Override public final void onTimedValue(TimedValue timedValue) {
        post(new EventListener.ClockSyncEvent(timedValue));
    }

    /**
     * Delivered to listener.onOdometerChangeResult.
     */
    @Override public final void onResponseStatus(ResponseStatus responseStatus) {
        post(new EventListener.ResultEvent(responseStatus));
    }

    /**
     * Builds the record on the caller's thread from the session fields as they are now. Fields
     * reassigned on the session after this call therefore don't change what the listener receives.
     */
    @Override public final void onDongleDataChanged() {
        final SessionState session = state.user;
        final DongleRecord metadata = new DongleRecord();
        {
            metadata.activationState = session.activationState;
            metadata.publicKey = session.publicKey;
            metadata.privateKey = session.privateKey;
            metadata.activationKey = session.activationKey;
            // The firmware version is copied field by field into a fresh object. When the session
            // has none, metadata.firmwareVersion keeps its default.
            if (session.firmwareVersion != null) {
                FirmwareVersion tmp = new FirmwareVersion();
                tmp.hardware = session.firmwareVersion.hardware;
                tmp.loaderMajor = session.firmwareVersion.loaderMajor;
                tmp.loaderMinor = session.firmwareVersion.loaderMinor;
                tmp.loaderBuild = session.firmwareVersion.loaderBuild;
                tmp.patch = session.firmwareVersion.patch;
                tmp.major = session.firmwareVersion.major;
                tmp.minor = session.firmwareVersion.minor;
                metadata.firmwareVersion = tmp;
            }
            metadata.odometerId = session.odometerId;
            metadata.apiKey = session.apiKey;
            metadata.username = session.username;
            metadata.btAddress = session.btAddress;
            metadata.customerKey = session.customerKey;
            metadata.stateKey = session.stateKey;
            metadata.lastSyncTime = session.lastSyncTime;
            metadata.expiryTime = session.expiryTime;
        }
        // getVersion is read here, at post time, not when the main thread handles the event.
        post(new EventListener.DongleDataEvent(metadata, state.getVersion()));
    }

    @Override public final void onConnectionStats(ConnectionStats connectionStats) {
        post(new EventListener.CountersEvent(connectionStats));
    }

    @Override public final void onObdRtData(ObdRtData data) {
        post(new EventListener.DataEvent(data));
    }

    @Override public final void onObdDtcList(ArrayList<String> dtcCodes) {
        post(new EventListener.NamesEvent(dtcCodes));
    }

    /**
     * Both code callbacks post a CodeEvent, which handleMessage drops.
     */
    @Override public final void onCodeRequested() {
        post(new EventListener.CodeEvent(EventListener.EventKindIds.REQUESTED));
    }

    @Override public final void onCodeReceived() {
        post(new EventListener.CodeEvent(EventListener.EventKindIds.RECEIVED));
    }

    /**
     * The current version name is read from the session at post time, and is null when the session
     * has no firmware version.
     */
    @Override public final void onVersionInfo(long firmwareFileId, int firmwareSize, String availableVersion) {
        post(new EventListener.VersionEvent(firmwareFileId, firmwareSize, availableVersion,
                state.user.firmwareVersion != null ? state.user.firmwareVersion.versionName() : null));
    }

    @Override public final void onTransferProgress(TransferEvent eventKind, Integer itemsCount, long endTimestampMs) {
        post(new EventListener.TransferProgressEvent(eventKind, itemsCount, endTimestampMs));
    }

    @Override public final void onCrashDetected(ClockSyncData data) {
        post(new EventListener.SessionEvent(data));
    }

    /**
     * Delivered as listener.onRebooted with no argument, so timeMs does not reach the listener.
     */
    @Override public final void onUploadFinished(long timeMs) {
        post(new EventListener.TimestampEvent(timeMs));
    }

    /**
     * A null flag is ignored, so the listener never receives a null enabled value from this class.
     */
    @Override public final void onEnabledChanged(Boolean isEnabled) {
        if (isEnabled != null)
            post(new EventListener.EnabledEvent(isEnabled));
    }

    /**
     * Equality uses only listener and state. Each instance builds its own Handler, which compares
     * by identity, so including it would make two dispatchers for the same pair never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        MainThreadDispatcher that = (MainThreadDispatcher)o;

        if (listener != null? !listener.equals(that.listener) : that.listener != null)
            return false;
        if (state != null? !state.equals(that.state) : that.state != null)
            return false;

        return true;
    }

    /**
     * Combines the same two fields as equals with the usual 31 multiplier, so equal dispatchers
     * hash alike; a null field counts as 0.
     */
    @Override
    public int hashCode() {
        int result = listener != null? listener.hashCode() : 0;
        result = 31 * result + (state != null? state.hashCode() : 0);
        return result; }

    /**
     * Markers for callbacks with no payload. They are private, so only this class posts and reads
     * them.
     */
    private enum CoreLifecycleEvent {
        CORE_BOOTED,
        CLOCK_SYNC_REASON_FOR_DOWNLOAD_REQUIRED,
        ACTIVIATION_FINISHED,
        ACTIVIATION_START
    }
}
