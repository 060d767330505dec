package com.obsatro.concord.prefs;

/** Engine state of the connected car as the app keeps it (App.engineState, SyncService's dongle state). */
public final class AppMode {

    /** No dongle connected, or no engine status received since. */
    public static final int NO_ENGINE_STATE = 0;
    public static final int ENGINE_ON = 1;
    public static final int ENGINE_OFF = 2;

    public static final int DISCONNECTED = NO_ENGINE_STATE;
    public static final int ENGINE_RUNNING = ENGINE_ON;
    public static final int ENGINE_STOPPED = ENGINE_OFF;
}
