// Stand-in for com.google.android.gms.maps.model.RuntimeRemoteException of Google Play services maps (not served
// on Maven Central): a RemoteException rethrown unchecked.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public final class RuntimeRemoteException extends RuntimeException {

    public RuntimeRemoteException(RemoteException e) {
        super(e);
    }
}
