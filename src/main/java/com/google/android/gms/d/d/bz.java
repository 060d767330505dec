/*
 * Unchecked exception that failing tasks forward to the default uncaught-exception handler.
 */
package com.google.android.gms.d.d;

final class bz extends RuntimeException {
}
