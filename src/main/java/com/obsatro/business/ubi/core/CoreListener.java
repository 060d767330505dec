package com.obsatro.business.ubi.core;

import com.obsatro.business.ubi.model.ClockSyncData;
import com.obsatro.business.ubi.model.ConnectionState;
import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.business.ubi.model.ErrorCode;
import com.obsatro.business.ubi.model.ObdRtData;
import com.obsatro.business.ubi.model.ResponseStatus;
import com.obsatro.business.ubi.model.TimedValue;
import com.obsatro.business.ubi.model.TransferEvent;

import java.util.ArrayList;

/**
 * Listeners that want to dispatch on service state changes or data updates
 * implement this.
 */
public interface CoreListener {

    /** Called when started. */
    void onDiagnosticStarted();

    /** Called when stopped. */
    void onDiagnosticSucceeded();

    /** Called when connected. */
    void onDiagnosticFailed();

    /** Called when disconnected. */
    void onDiagnosticCancelled();

    /** Called with a retry count. */
    void onDongleTransferStatus(int count);

    /**
     * ListenerBroadcaster forwards every method here one-to-one, first to the delegate and then to
     * each registered listener. A new callback needs a matching forwarding method there, or that
     * class no longer compiles.
     */
    void onServerConnectionState(ConnectionState incomingContent);

    void onDongleConnectionState(ConnectionState state);

    /** Called when progress changes. */
    void onServerTransferStatus(int progress);

    void onRetryScheduled(int size);

    void onRetryCancelled();

    void onClockSyncReasonForDownloadRequired();

    void onReconnectScheduled(int index);

    void onReconnectCancelled();

    void onCodeRequested();

    void onCodeReceived();

    void onActivationStart();

    void onTimedValue(TimedValue changedState);

    void onUploadFinished(long finishTime);

    void onResponseStatus(ResponseStatus responseStatus);

    void onActivationFinished();

    /**
     * Called when an error occurred.
     */
    void onError(ErrorCode errorCode);

    /**
     * Called when an error occurred with detail message.
     */
    void onErrorWithMessage(ErrorCode errorCode, String errorDetail);

    void onEnabledChanged(Boolean changedFlag);

    void onObdRtData(ObdRtData obdRtData);

    void onConnectionStats(ConnectionStats connectionStats);

    void onCrashDetected(ClockSyncData crashData);

    void onObdDtcList(ArrayList<String> dtcCodes);

    void onVersionInfo(long firmwareFileId, int firmwareSize, String availableVersion);

    /**
     * ListenerBroadcaster passes all three arguments through unchanged, so listeners must accept
     * whatever value the caller supplied for the boxed scheduleType.
     */
    void onTransferProgress(TransferEvent nextEvent, Integer scheduleType, long delayed);

    void onCoreBooted();

    void onDongleDataChanged();
}
