/*
 * Thin wrappers over android.util.Log that pass a single space in place of a null message;
 * logException just forwards to the error overload that takes a throwable.
 */
package com.obsatro.concord;

import android.util.Log;

public final class Logger {

    public static void error(String tag, String message) {
        Log.e(tag, message == null ? " " : message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message == null ? " " : message);
    }

    public static void warn(String tag, String message, Throwable exception) {
        Log.w(tag, message == null ? " " : message, exception);
    }

    public static void error(String tag, String message, Throwable exception) {
        Log.e(tag, message == null ? " " : message, exception);
    }

    public static void logException(String tag, String message, Exception exception) {
        error(tag, message, exception);
    }


}
