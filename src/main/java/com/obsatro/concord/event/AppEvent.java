/*
 * Carries one typed message over the EventBus: the final type says what happened, and at most one
 * payload field holds its data. Posters pick the constructor that matches the data they have.
 * Handlers switch on type and read the matching field, as SyncService reads payload.engineOn for
 * ENGINE_STATUS and errorPayload.error for ERROR.
 */
package com.obsatro.concord.event;

import com.obsatro.business.ubi.model.EventListener;

public final class AppEvent {

    public enum EventType {

        ERROR,

        DONGLE_CONNECT,

        DONGLE_DISCONNECT,

        DONGLE_FAILED,
        DONGLE_FINALLY_FAILED,

        SERVER_CONNECT,
        SERVER_FINALLY_FAILED,

        RECONNECT_TO_DONGLE,
        RECONNECT_TO_SERVER,

        START_SYNC,
        SYNC_FAILED,
        SYNC_FINISHED,

        ACTIVATION_FINISHED,

        NEW_FIRMWARE_AVAILABLE,

        FIRMWARE_UPDATE_STATUS,

        START_FIRMWARE_UPDATE,

        REQUEST_OBD_DTC_LIST,
        RESPONSE_OBD_DTC_LIST,

        ENGINE_STATUS,

        UPDATE_FCM_TOKEN,

        SDK_SHUTDOWN
    }

    public final EventType type;
    /**
     * Each constructor sets only one of these five fields, so the rest stay null, and reading a
     * field that does not match the type gives null.
     */
    public EventListener.EnabledEvent payload;
    public EventListener.VersionEvent versionPayload;
    public EventListener.TransferProgressEvent firmwarePayload;
    public EventListener.NamesEvent dtcPayload;
    public EventListener.ErrorEvent errorPayload;

    /**
     * Type-only form, used for commands such as RECONNECT_TO_DONGLE that carry no data.
     */
    public AppEvent(final EventType type) {
        this.type = type;
    }

    public AppEvent(final EventType type, final EventListener.EnabledEvent payload) {
        this.type = type;
        this.payload = payload;
    }

    public AppEvent(final EventType type, final EventListener.VersionEvent payload) {
        this.type = type;
        this.versionPayload = payload;
    }

    public AppEvent(final EventType type, final EventListener.TransferProgressEvent payload) {
        this.type = type;
        this.firmwarePayload = payload;
    }

    public AppEvent(final EventType type, final EventListener.NamesEvent payload) {
        this.type = type;
        this.dtcPayload = payload;
    }

    public AppEvent(final EventType type, final EventListener.ErrorEvent payload) {
        this.type = type;
        this.errorPayload = payload;
    }
}
