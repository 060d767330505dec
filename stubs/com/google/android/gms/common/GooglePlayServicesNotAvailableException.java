// Stand-in for com.google.android.gms.common.GooglePlayServicesNotAvailableException of Google Play services base
// (not served on Maven Central): Play services are unavailable and cannot be made available.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
