package com.obsatro.concord.event;

/**
 * Setting keys.
 *
 */
public enum SettingKey {

    /**
     * A single key with no value or behaviour attached.
     */
    APP_PROPERTY
}
