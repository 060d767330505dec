package com.obsatro.concord.event;

/**
 * Values relating to the app's activity state.
 *
 */
public enum AppState {

    /**
     * Application moved to the foreground.
     */
    IN_FOREGROUND_NOW,

    /**
     * Application moved to the background.
     */
    IN_BACKGROUND_NOW
}
