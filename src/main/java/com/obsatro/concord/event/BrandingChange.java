package com.obsatro.concord.event;

/**
 * Describes changes in app branding
 *
 */
public enum BrandingChange {

    /**
     * Something that might affect branding has changed.
     */
    BRANDING_CHANGED
}
