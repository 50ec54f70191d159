// Stand-in for Firebase's FirebaseMessagingService: a plain stand-in written for this app; Firebase
// is served only with AndroidX and needs Google's servers, so no network is used here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service receiving push messages. Nothing delivers them here: whoever stands in for the push
 * server calls onMessageReceived with a RemoteMessage it built.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
