/*
 * Stand-in for Firebase's FirebaseMessagingService (served only as AARs whose dependencies are
 * not served): a plain Service whose two callbacks log what they receive.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class FirebaseMessagingService extends Service {
    private static final String TAG = "FirebaseMessagingService";

    public void onNewToken(String token) {
        Log.i(TAG, "onNewToken: " + token);
    }

    public void onMessageReceived(RemoteMessage message) {
        Log.i(TAG, "onMessageReceived: " + message.getData());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
