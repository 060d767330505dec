package com.obsatro.business.ubi.core;

import com.obsatro.business.ubi.model.ErrorCode;

/**
 * Exception carrying an error code and an optional detail message.
 *
 */
public final class CoreException extends Exception {

    /** Error code value indicating the type of error that occurred. */
    final ErrorCode errorCode;

    /** Error detail message. */
    final String errorDetail;

    /**
     * Create exception without detail message.
     *
     * @param errorCode  the code describing the type of error.
     */
    public CoreException(ErrorCode errorCode) {
        // errorDetail stays null, and CoreService forwards that null as is to onErrorWithMessage.
        this(errorCode, null);
    }

    /**
     * Create exception with detail message.
     *
     * @param errorCode   the code describing the type of error.
     * @param errorDetail optional detail info, can be null.
     */
    public CoreException(ErrorCode errorCode, String errorDetail) {
        // Both fields are package-private and are read directly by CoreService and WfmConnection.
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }
}
