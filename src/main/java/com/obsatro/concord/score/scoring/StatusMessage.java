/*
 * Immutable status message made of text, icon resource, optional progress, priority and queue id;
 * CalibrationMessages sends a message with a null queue id to the current slot and queues the
 * rest.
 */
package com.obsatro.concord.score.scoring;

/**
 * Represents a status message.
 * All fields are final.
 */
public final class StatusMessage {

    public final String text;
    public final int iconResId;
    public final Float progress;
    public final Integer priority;
    public final Long queueId;

    public StatusMessage(String text, int iconResId, Float progress, Integer priority, Long queueId) {
        this.text = text;
        this.iconResId = iconResId;
        this.progress = progress;
        this.priority = priority;
        this.queueId = queueId;
    }

    @Override
    public final String toString() {
        return "message: " + text + "resId: " + iconResId;
    }

}
