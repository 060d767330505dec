package com.obsatro.concord.event;

/**
 * Possible states of a job.
 *
 */
public enum JobState {

    /**
     * The job has started.
     */
            STARTED,

    /**
     * The job has finished.
     */
    FINISHED,

    /**
     * The job was canceled.
     */
    CANCELED
}
