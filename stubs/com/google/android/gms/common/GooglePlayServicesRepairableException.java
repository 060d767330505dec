// Stand-in for com.google.android.gms.common.GooglePlayServicesRepairableException of Google Play services base
// (not served on Maven Central): Play services are unavailable but the user can install, update or enable them.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    private final int connectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
