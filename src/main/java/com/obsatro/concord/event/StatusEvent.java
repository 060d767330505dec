package com.obsatro.concord.event;

import com.obsatro.business.ubi.model.EventListener;

/**
 * Used for status update messages.
 *
 */
public final class StatusEvent {

    /**
     * The new status message.
     */
    public final EventListener.DongleDataEvent status;

    /**
     * Constructor.
     *
     * @param status the new status message
     */
    public StatusEvent(final EventListener.DongleDataEvent status) {
        // SyncService ignores this value and reacts only to the event arriving.
        this.status = status;
    }


}
