// Stand-in for com.google.firebase.messaging.RemoteMessage of Firebase (not served on Maven Central): a push
// message; its data are the string extras it came with.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            final Object value = extras.get(key);
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
