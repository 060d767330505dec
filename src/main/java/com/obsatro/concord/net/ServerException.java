/*
 * Carries the error code and message parsed from a server response body.
 */
package com.obsatro.concord.net;

public final class ServerException extends Exception {
    public int errorCode;
    public String errorMessage;
}
