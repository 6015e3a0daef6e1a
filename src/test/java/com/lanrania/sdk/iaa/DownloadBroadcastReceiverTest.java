/*
 * Calls DownloadBroadcastReceiver directly with intents that carry only an action. Each callback
 * is recorded as a word in one string, so a single assertion checks both which callbacks fired and
 * their order. The tests pin which actions end a download: after one of them the callback is
 * cleared, and later broadcasts are ignored until setCallback is called again.
 */
package com.lanrania.sdk.iaa;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadBroadcastReceiverTest {
    private final StringBuilder events = new StringBuilder();
    private final DownloadBroadcastReceiver receiver = new DownloadBroadcastReceiver();

    private final DownloadBroadcastReceiver.DownloadCallback callback = new DownloadBroadcastReceiver.DownloadCallback() {
        @Override
        public void onStartInstall() {
            events.append("install ");
        }

        @Override
        public void onProgressDownload(int progressPercent) {
            events.append(progressPercent).append(' ');
        }

        @Override
        public void onFailure() {
            events.append("failure ");
        }

        @Override
        public void onSuccess() {
            events.append("success ");
        }
    };

    private void receive(String action) {
        // A null context is passed, so the receiver is expected to handle these actions without
        // needing one.
        receiver.onReceive(null, new Intent(action));
    }

    @Test
    public void terminalEventsClearTheCallback() {
        receiver.setCallback("", callback);
        receive("com.onestore.downloader.action.PROGRESS");
        receive("com.onestore.downloader.action.COMPLETE");
        receive("com.onestore.downloader.action.INSTALLED");
        receive("com.onestore.downloader.action.PROGRESS");
        receive("com.onestore.downloader.action.ERROR");

        receiver.setCallback("", callback);
        receive("com.lanrania.downloader.action.ERROR");
        receive("com.lanrania.installer.action.INSTALL_SUCCESS");
        // Trace: PROGRESS with no percent extra gives 0, COMPLETE gives install, and INSTALLED
        // gives success and clears the callback, so the next PROGRESS and ERROR are dropped. After
        // setCallback is called again, ERROR from the other action prefix gives failure, and the
        // INSTALL_SUCCESS after it is dropped.
        assertEquals("0 install success failure ", events.toString());
    }

    @Test
    public void seedAppErrorIsSuccessOnlyForCode2() {
        receiver.setCallback("", callback);
        receiver.onReceive(null, new Intent("com.lanrania.downloader.action.SEEDAPP_ERROR").putExtra("errorCode", 2));
        receiver.setCallback("", callback);
        receive("com.lanrania.downloader.action.SEEDAPP_ERROR");
        receive("com.lanrania.downloader.action.SEEDAPP_ERROR");
        // Trace: errorCode 2 gives success. After setCallback is called again, a SEEDAPP_ERROR
        // with no errorCode gives failure and ends the callback, so the second one adds nothing.
        assertEquals("success failure ", events.toString());
    }
}
