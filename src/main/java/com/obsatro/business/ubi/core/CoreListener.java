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
    void onStarted();

    /** Called when stopped. */
    void onStopped();

    /** Called when connected. */
    void onConnected();

    /** Called when disconnected. */
    void onDisconnected();

    /** Called with a retry count. */
    void onRetryCount(int count);

    void onPayloadReceived(ConnectionState incomingContent);

    void onMessageSent(ConnectionState state);

    /** Called when progress changes. */
    void onProgress(int progress);

    void onSize(int size);

    void onReset();

    void onClosed();

    void onIndex(int index);

    void onAck();

    void onRetry();

    /** Called when paused state is entered. */
    void onPaused();

    /** Called when resumed state is entered. */
    void onResumed();

    void onStateChanged(TimedValue changedState);

    void onDelay(long delay);

    void onNotification(ResponseStatus responseStatus);

    void onFinished();

    /**
     * Called when an error occurred.
     */
    void onError(ErrorCode errorCode);

    /**
     * Called when an error occurred with detail message.
     */
    void onErrorWithMessage(ErrorCode errorCode, String errorDetail);

    void onFlagChanged(Boolean changedFlag);

    void onRecordAdded(ObdRtData obdRtData);

    void onDataChanged(ConnectionStats connectionStats);

    void onSessionUpdate(ClockSyncData session);

    void onListReceived(ArrayList<String> files);

    void onFailureDetail(long failureCount, int failureCode, String failureText);

    void onEventScheduled(TransferEvent nextEvent, Integer scheduleType, long delayed);

    void onIdle();

    void onReady();
}
