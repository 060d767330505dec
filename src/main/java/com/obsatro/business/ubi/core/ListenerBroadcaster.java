package com.obsatro.business.ubi.core;

import com.obsatro.business.ubi.core.collections.PrefixedSetIterator;
import com.obsatro.business.ubi.model.ClockSyncData;
import com.obsatro.business.ubi.model.ConnectionState;
import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.business.ubi.model.ErrorCode;
import com.obsatro.business.ubi.model.ObdRtData;
import com.obsatro.business.ubi.model.ResponseStatus;
import com.obsatro.business.ubi.model.TimedValue;
import com.obsatro.business.ubi.model.TransferEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Forwards every callback to the delegate (if set) and all registered listeners.
 *
 */
public final class ListenerBroadcaster implements CoreListener {

    /** Optional listener that is notified first. */
    CoreListener delegate;

    /**
     * Registered listeners (concurrent set, so listeners can be removed again while iterating).
     */
    Set<CoreListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<CoreListener, Boolean>());

    private Iterable<CoreListener> iterateListeners() {
        return new Iterable<CoreListener>() {

            @Override
            public final Iterator<CoreListener> iterator() {
                return new PrefixedSetIterator<CoreListener>(ListenerBroadcaster.this.delegate, ListenerBroadcaster.this.listeners);
            }
        };
    }

    @Override
    public final void onError(ErrorCode errorCode) {
        for (CoreListener each : iterateListeners()) {
            each.onError(errorCode);
        }
    }

    @Override
    public final void onErrorWithMessage(ErrorCode errorCode, String errorDetail) {
        for (CoreListener each : iterateListeners()) {
            each.onErrorWithMessage(errorCode, errorDetail);
        }
    }

    @Override
    public final void onStarted() {
        for (CoreListener each : iterateListeners()) {
            each.onStarted();
        }
    }

    @Override
    public final void onStopped() {
        for (CoreListener each : iterateListeners()) {
            each.onStopped();
        }
    }

    @Override
    public final void onConnected() {
        for (CoreListener each : iterateListeners()) {
            each.onConnected();
        }
    }

    @Override
    public final void onDisconnected() {
        for (CoreListener each : iterateListeners()) {
            each.onDisconnected();
        }
    }

    @Override
    public final void onRetryCount(int count) {
        for (CoreListener each : iterateListeners()) {
            each.onRetryCount(count);
        }
    }

    @Override
    public final void onProgress(int progress) {
        for (CoreListener each : iterateListeners()) {
            each.onProgress(progress);
        }
    }

    @Override
    public final void onPayloadReceived(ConnectionState incomingContent) {
        for (CoreListener each : iterateListeners()) {
            each.onPayloadReceived(incomingContent);
        }
    }

    @Override
    public final void onMessageSent(ConnectionState state) {
        for (CoreListener each : iterateListeners()) {
            each.onMessageSent(state);
        }
    }

    @Override
    public final void onSize(int size) {
        for (CoreListener each : iterateListeners()) {
            each.onSize(size);
        }
    }

    @Override
    public final void onReset() {
        for (CoreListener each : iterateListeners()) {
            each.onReset();
        }
    }

    @Override
    public final void onClosed() {
        for (CoreListener each : iterateListeners()) {
            each.onClosed();
        }
    }

    @Override
    public final void onIndex(int index) {
        for (CoreListener each : iterateListeners()) {
            each.onIndex(index);
        }
    }

    @Override
    public final void onAck() {
        for (CoreListener each : iterateListeners()) {
            each.onAck();
        }
    }

    @Override
    public final void onRetry() {
        for (CoreListener each : iterateListeners()) {
            each.onRetry();
        }
    }

    @Override
    public final void onPaused() {
        for (CoreListener each : iterateListeners()) {
            each.onPaused();
        }
    }

    @Override
    public final void onResumed() {
        for (CoreListener each : iterateListeners()) {
            each.onResumed();
        }
    }

    @Override
    public final void onStateChanged(TimedValue changedState) {
        for (CoreListener each : iterateListeners()) {
            each.onStateChanged(changedState);
        }
    }

    @Override
    public final void onNotification(ResponseStatus responseStatus) {
        for (CoreListener each : iterateListeners()) {
            each.onNotification(responseStatus);
        }
    }

    @Override
    public final void onFinished() {
        for (CoreListener each : iterateListeners()) {
            each.onFinished();
        }
    }

    @Override
    public final void onRecordAdded(ObdRtData obdRtData) {
        for (CoreListener each : iterateListeners()) {
            each.onRecordAdded(obdRtData);
        }
    }

    @Override
    public final void onDataChanged(ConnectionStats connectionStats) {
        for (CoreListener each : iterateListeners()) {
            each.onDataChanged(connectionStats);
        }
    }

    @Override
    public final void onSessionUpdate(ClockSyncData session) {
        for (CoreListener each : iterateListeners()) {
            each.onSessionUpdate(session);
        }
    }

    @Override
    public final void onListReceived(ArrayList<String> files) {
        for (CoreListener each : iterateListeners()) {
            each.onListReceived(files);
        }
    }

    @Override
    public final void onIdle() {
        for (CoreListener each : iterateListeners()) {
            each.onIdle();
        }
    }

    @Override
    public final void onReady() {
        for (CoreListener each : iterateListeners()) {
            each.onReady();
        }
    }

    @Override
    public final void onFailureDetail(long failureCount, int failureCode, String failureText) {
        for (CoreListener each : iterateListeners()) {
            each.onFailureDetail(failureCount, failureCode, failureText);
        }
    }

    @Override
    public final void onEventScheduled(TransferEvent nextEvent, Integer scheduleType, long delayed) {
        for (CoreListener each : iterateListeners()) {
            each.onEventScheduled(nextEvent, scheduleType, delayed);
        }
    }

    @Override
    public final void onDelay(long delay) {
        for (CoreListener each : iterateListeners()) {
            each.onDelay(delay);
        }
    }

    @Override
    public final void onFlagChanged(Boolean changedFlag) {
        for (CoreListener each : iterateListeners()) {
            each.onFlagChanged(changedFlag);
        }
    }
}
