package com.google.firebase.iid;

import java.security.SecureRandom;
import java.util.Base64;

/**
 * Stand-in for Firebase's instance id (firebase-iid is not served here): the app instance's push
 * token, made once per process from random bytes (no Firebase server issues it).
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        }
        return token;
    }
}
