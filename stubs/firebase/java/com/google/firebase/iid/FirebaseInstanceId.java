// Stand-in for Firebase's FirebaseInstanceId: a plain stand-in written for this app; Firebase is
// served only with AndroidX and needs Google's servers, so no network is used here.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Gives this app instance a push token, made once per process.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /**
     * Made locally and never null here; Firebase's getToken can return null until its servers have
     * issued a token.
     */
    private final String token = "stand-in-token-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
