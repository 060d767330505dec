package com.obsatro.business.ubi.api.model;

/**
 * Lifecycle states of the core (see CoreController.state).
 */
public final class CoreState {

    /**
     * CONNECTED and STOPPED alias BOOTED and NOT_BOOTED, so a switch over these constants cannot
     * list both names of a pair.
     */
    public static final int NOT_BOOTED = 0;
    public static final int BOOTING = 1;
    public static final int BOOTED = 2;
    public static final int SHUTTING_DOWN = 3;

    /** Connected after the connect request: booted and dispatching messages. */
    public static final int CONNECTED = BOOTED;

    /** Stopped: not booted (again). */
    public static final int STOPPED = NOT_BOOTED;

    private CoreState() {
    }
}
