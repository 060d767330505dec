/*
 * Fans each CoreListener callback out to one optional delegate plus a concurrent set of listeners,
 * so the engine can report through a single CoreListener. Every callback builds a fresh iterator
 * through iterateListeners and forwards its arguments unchanged, as the same objects, to each
 * target. Both fields are package-visible and are changed directly by other classes. The set keeps
 * one copy of each equal listener, so removing a listener relies on equals and hashCode.
 */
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

    /**
     * Returns a new Iterable on each call, so each loop reads delegate and listeners at the moment
     * it starts; a delegate changed between two callbacks takes effect on the next one. The set is
     * backed by a ConcurrentHashMap, so iterating never throws ConcurrentModificationException,
     * and a listener added during a broadcast may or may not be reached.
     */
    private Iterable<CoreListener> iterateListeners() {
        return new Iterable<CoreListener>() {

            @Override
            public final Iterator<CoreListener> iterator() {
                return new PrefixedSetIterator<CoreListener>(ListenerBroadcaster.this.delegate, ListenerBroadcaster.this.listeners);
            }
        };
    }

    /**
     * There is no try/catch: an exception thrown by one listener propagates to the caller, and the
     * remaining listeners miss this callback. The same holds for every method below.
     */
    @Override
    public final void onError(ErrorCode errorCode) {
        for (CoreListener each : iterateListeners()) {
            each.onError(errorCode);
        }
    }

    /**
     * errorDetail is passed on as given and may be null, since CoreException allows a null detail.
     */
    @Override
    public final void onErrorWithMessage(ErrorCode errorCode, String errorDetail) {
        for (CoreListener each : iterateListeners()) {
            each.onErrorWithMessage(errorCode, errorDetail);
        }
    }

    @Override
    public final void onDiagnosticStarted() {
        for (CoreListener each : iterateListeners()) {
            each.onDiagnosticStarted();
        }
    }

    @Override
    public final void onDiagnosticSucceeded() {
        for (CoreListener each : iterateListeners()) {
            each.onDiagnosticSucceeded();
        }
    }

    @Override
    public final void onDiagnosticFailed() {
        for (CoreListener each : iterateListeners()) {
            each.onDiagnosticFailed();
        }
    }

    @Override
    public final void onDiagnosticCancelled() {
        for (CoreListener each : iterateListeners()) {
            each.onDiagnosticCancelled();
        }
    }

    /**
     * count is forwarded without a range check; zero or negative values reach listeners as they
     * are.
     */
    @Override
    public final void onDongleTransferStatus(int count) {
        for (CoreListener each : iterateListeners()) {
            each.onDongleTransferStatus(count);
        }
    }

    @Override
    public final void onServerTransferStatus(int progress) {
        for (CoreListener each : iterateListeners()) {
            each.onServerTransferStatus(progress);
        }
    }

    @Override
    public final void onServerConnectionState(ConnectionState incomingContent) {
        for (CoreListener each : iterateListeners()) {
            each.onServerConnectionState(incomingContent);
        }
    }

    @Override
    public final void onDongleConnectionState(ConnectionState state) {
        for (CoreListener each : iterateListeners()) {
            each.onDongleConnectionState(state);
        }
    }

    @Override
    public final void onRetryScheduled(int size) {
        for (CoreListener each : iterateListeners()) {
            each.onRetryScheduled(size);
        }
    }

    @Override
    public final void onRetryCancelled() {
        for (CoreListener each : iterateListeners()) {
            each.onRetryCancelled();
        }
    }

    @Override
    public final void onClockSyncReasonForDownloadRequired() {
        for (CoreListener each : iterateListeners()) {
            each.onClockSyncReasonForDownloadRequired();
        }
    }

    @Override
    public final void onReconnectScheduled(int index) {
        for (CoreListener each : iterateListeners()) {
            each.onReconnectScheduled(index);
        }
    }

    @Override
    public final void onReconnectCancelled() {
        for (CoreListener each : iterateListeners()) {
            each.onReconnectCancelled();
        }
    }

    @Override
    public final void onCodeRequested() {
        for (CoreListener each : iterateListeners()) {
            each.onCodeRequested();
        }
    }

    @Override
    public final void onCodeReceived() {
        for (CoreListener each : iterateListeners()) {
            each.onCodeReceived();
        }
    }

    @Override
    public final void onActivationStart() {
        for (CoreListener each : iterateListeners()) {
            each.onActivationStart();
        }
    }

    /**
     * The same TimedValue instance goes to every listener, so a listener that changes it alters
     * what later listeners receive.
     */
    @Override
    public final void onTimedValue(TimedValue changedState) {
        for (CoreListener each : iterateListeners()) {
            each.onTimedValue(changedState);
        }
    }

    @Override
    public final void onResponseStatus(ResponseStatus responseStatus) {
        for (CoreListener each : iterateListeners()) {
            each.onResponseStatus(responseStatus);
        }
    }

    @Override
    public final void onActivationFinished() {
        for (CoreListener each : iterateListeners()) {
            each.onActivationFinished();
        }
    }

    @Override
    public final void onObdRtData(ObdRtData obdRtData) {
        // obdRtData is not checked for null; each listener receives whatever the engine passed in.
        for (CoreListener each : iterateListeners()) {
            each.onObdRtData(obdRtData);
        }
    }

    @Override
    public final void onConnectionStats(ConnectionStats connectionStats) {
        for (CoreListener each : iterateListeners()) {
            each.onConnectionStats(connectionStats);
        }
    }

    @Override
    public final void onCrashDetected(ClockSyncData crashData) {
        for (CoreListener each : iterateListeners()) {
            each.onCrashDetected(crashData);
        }
    }

    /**
     * All listeners get the same ArrayList; if one listener adds or removes codes, later listeners
     * in the iteration see the changed list.
     */
    @Override
    public final void onObdDtcList(ArrayList<String> dtcCodes) {
        for (CoreListener each : iterateListeners()) {
            each.onObdDtcList(dtcCodes);
        }
    }

    @Override
    public final void onCoreBooted() {
        for (CoreListener each : iterateListeners()) {
            each.onCoreBooted();
        }
    }

    @Override
    public final void onDongleDataChanged() {
        for (CoreListener each : iterateListeners()) {
            each.onDongleDataChanged();
        }
    }

    @Override
    public final void onVersionInfo(long firmwareFileId, int firmwareSize, String availableVersion) {
        for (CoreListener each : iterateListeners()) {
            each.onVersionInfo(firmwareFileId, firmwareSize, availableVersion);
        }
    }

    /**
     * scheduleType is a boxed Integer and is forwarded without unboxing, so a null value reaches
     * listeners as null instead of failing here.
     */
    @Override
    public final void onTransferProgress(TransferEvent nextEvent, Integer scheduleType, long delayed) {
        for (CoreListener each : iterateListeners()) {
            each.onTransferProgress(nextEvent, scheduleType, delayed);
        }
    }

    /**
     * finishTime is a primitive long, so there is no null case here, unlike the boxed parameters
     * of onTransferProgress and onEnabledChanged.
     */
    @Override
    public final void onUploadFinished(long finishTime) {
        for (CoreListener each : iterateListeners()) {
            each.onUploadFinished(finishTime);
        }
    }

    /**
     * changedFlag is a boxed Boolean and, like scheduleType, is forwarded without unboxing, so
     * null passes through.
     */
    @Override
    public final void onEnabledChanged(Boolean changedFlag) {
        for (CoreListener each : iterateListeners()) {
            each.onEnabledChanged(changedFlag);
        }
    }
}
