package com.obsatro.business.ubi.core;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Client registered via a {@link Messenger} (message.replyTo): the core events are sent to the
 * messenger, as {@link MainThreadDispatcher} posts them to its listener.
 */
final class MessengerClient extends MainThreadDispatcher {
    private static final String TAG = "com.obsatro.business.ubi.core.MessengerClient";

    private final Messenger messenger;

    MessengerClient(Messenger messenger, CoreController controller) {
        super(controller, null);
        this.messenger = messenger;
    }

    @Override
    void post(Object data) {
        Message message = Message.obtain();
        message.obj = data;
        try {
            this.messenger.send(message);
        } catch (RemoteException e) {
            Log.w(TAG, "unable to send core event to client messenger", e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MessengerClient && this.messenger.equals(((MessengerClient) o).messenger);
    }

    @Override
    public int hashCode() {
        return this.messenger.hashCode();
    }
}
