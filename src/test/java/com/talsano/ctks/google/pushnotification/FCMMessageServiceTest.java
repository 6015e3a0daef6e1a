/*
 * Finds the app's push service through the manifest rather than by class name, then starts it
 * under Robolectric. Checks that a new token and the data of a message both reach the Tapjoy
 * class, as seen through that class's log tag.
 */
package com.talsano.ctks.google.pushnotification;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FCMMessageServiceTest {

    @Test
    public void tokenAndMessagesReachTapjoy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Resolving the MESSAGING_EVENT intent shows that a service for it is declared in this
        // package's manifest.
        String name = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric
                .buildService(Class.forName(name).asSubclass(Service.class), event).create().get();

        // A TreeMap keeps its keys sorted, so the logged map text is fixed, with title before
        // tj_push.
        Map<String, String> data = new TreeMap<>();
        data.put("title", "Daily reward");
        data.put("tj_push", "1");
        service.onNewToken("token-1");
        service.onMessageReceived(new RemoteMessage(data));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Tapjoy");
        // The token is logged before the message, in the same order as the calls above.
        assertEquals("setDeviceToken: token-1", logs.get(0).msg);
        assertEquals("setReceiveRemoteNotification: {title=Daily reward, tj_push=1}", logs.get(1).msg);
    }
}
