// Stand-in for com.google.firebase.messaging.FirebaseMessagingService of Firebase (not served on Maven Central):
// a framework Service; each start (the manifest's com.google.firebase.MESSAGING_EVENT) hands the intent's extras
// as a RemoteMessage to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Bundle extras = intent != null ? intent.getExtras() : null;
        // Called on the main thread here, unlike Firebase, which uses a background thread.
        onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
