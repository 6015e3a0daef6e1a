/*
 * Receives Firebase Cloud Messaging callbacks and hands them to Tapjoy. Each refreshed token is
 * logged and set as the device token, and each incoming message's data map is passed on with the
 * application context.
 */
package com.talsano.ctks.google.pushnotification;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tapjoy.Tapjoy;

public class FCMMessageService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("FCMMessageService TOKEN",token);
        Log.e("TapjoysetDeviceToken",token);
        Tapjoy.setDeviceToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Tapjoy.setReceiveRemoteNotification(getApplicationContext(), remoteMessage.getData());
    }
}
