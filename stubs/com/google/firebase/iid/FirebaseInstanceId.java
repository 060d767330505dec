// Stand-in for com.google.firebase.iid.FirebaseInstanceId of Firebase (not served on Maven Central): the app
// instance's push token, made once per process from random bytes (no Firebase server to issue one).
package com.google.firebase.iid;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            final byte[] bytes = new byte[24];
            new SecureRandom().nextBytes(bytes);
            final StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            token = sb.toString();
        }
        return token;
    }
}
