// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService of Firebase (not served on Maven Central): a
// framework Service; each start (the manifest's com.google.firebase.INSTANCE_ID_EVENT) tells the app's
// subclass that the token (FirebaseInstanceId.getToken()) is new.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
