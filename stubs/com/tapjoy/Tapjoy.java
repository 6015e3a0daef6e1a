/*
 * Stand-in for the Tapjoy ad service's SDK: it logs the push token and the push data it is given.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Tapjoy {
    private static final String TAG = "Tapjoy";

    public static void setDeviceToken(String deviceToken) {
        Log.i(TAG, "setDeviceToken: " + deviceToken);
    }

    public static void setReceiveRemoteNotification(Context context, Map<String, String> remoteMessage) {
        Log.i(TAG, "setReceiveRemoteNotification: " + remoteMessage);
    }
}
