/*
 * Walks ProxyActivity's install offer, which appears when no activity can take the ads request,
 * through one sequence of runs that share state. The runs have to stay in this order, because
 * viewers that are added are never removed. The cancel run must come before any viewer, and the
 * download-page run before a store app resolves. Each run starts a fresh request, then checks what
 * reaches the listener, how the dialogs change, and whether ProxyActivity finishes.
 */
package com.lanrania.sdk.iaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The install offer when the store service is missing (no app takes the ads request). */
@RunWith(RobolectricTestRunner.class)
public class ProxyActivityTest {
    private static final String DOWNLOADER = "com.lanrania.downloader.action.";
    private static final String STORE_PAGE = "https://m.onestore.co.kr/mobilepoc/etc/downloadGuide.omp";

    private final List<IaaResult> results = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity host;

    @Before
    public void setUp() {
        // Makes startActivity throw when nothing resolves the intent, so the store's ads request
        // finds no taker and the install offer appears.
        shadowOf(app).checkActivities(true);
        MobileAdsTest.giveAppKeys();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ProxyActivity openUntilInstallOffer() {
        new MobileAds(host).openOfferWall(host, results::add);
        ProxyActivity proxy = MobileAdsTest.startProxy(host);
        // Each run must reach the install-offer alert. Later clicks act on the latest alert, so
        // this check also makes sure they press the right dialog.
        assertEquals(IaaHelper.get(IaaHelper.ALERT_INSTALL_SERVICE_MODULE), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        return proxy;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcast(Intent intent) {
        // Broadcasts are delivered on the main looper, so idling it makes the receiver run before
        // the next assertion.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addViewer(String uri) {
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "viewer.View";
        // Registers a fake activity for exactly this VIEW intent. With checkActivities on, only
        // URIs added here can be opened.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), viewer);
    }

    private void assertFinishedWith1006(ProxyActivity proxy) {
        assertEquals(1, results.size());
        // Removes the result so that the next run starts with an empty list.
        assertEquals(1006, results.remove(0).getCode());
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void missingStoreService_offersInstall() {
        // 1. Cancel: finish with no result.
        ProxyActivity proxy = openUntilInstallOffer();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(proxy.isFinishing());
        assertTrue(results.isEmpty());

        // 4. OK with no store app: the download page opens and the retry alert shows.
        addViewer(STORE_PAGE);
        // Only the download page resolves at this point, so the market intent behind the OK button
        // finds no taker and the page opens instead.
        proxy = openUntilInstallOffer();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent page = shadowOf(proxy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(STORE_PAGE, page.getDataString());
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(IaaHelper.get(IaaHelper.MSG_NEED_RETRY_CHECK), shadowOf(retry).getMessage());
        // Confirming the retry alert only finishes the activity; no result is expected here,
        // unlike after a failed download.
        click(retry, AlertDialog.BUTTON_POSITIVE);
        assertTrue(proxy.isFinishing());
        assertTrue(results.isEmpty());

        // 2. OK with a store app: download, install, relaunch; the relaunch fails again.
        addViewer("market://details?id=com.skt.skaf.OA00018282");
        // From here on a store app resolves the market URI, so OK starts the download path instead
        // of opening the page.
        proxy = openUntilInstallOffer();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.skt.skaf.OA00018282",
                shadowOf(proxy).getNextStartedActivity().getDataString());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(IaaHelper.get(IaaHelper.MSG_SERVICE_MODULE_DOWNLOADING), shadowOf(progress).getMessage());
        // The percent extra sets the bar directly: 42 in the broadcast gives progress 42.
        broadcast(new Intent(DOWNLOADER + "PROGRESS").putExtra("percent", 42));
        assertEquals(42, progress.getProgress());
        broadcast(new Intent(DOWNLOADER + "COMPLETE"));
        assertEquals(IaaHelper.get(IaaHelper.MSG_SERVICE_MODULE_INSTALLING), shadowOf(progress).getMessage());
        assertTrue(results.isEmpty());
        // errorCode 2 counts as success in DownloadBroadcastReceiver, yet the progress dialog is
        // dismissed and the listener still gets 1006.
        broadcast(new Intent(DOWNLOADER + "SEEDAPP_ERROR").putExtra("errorCode", 2));
        assertFalse(progress.isShowing());
        assertFinishedWith1006(proxy);

        // 3. A failed download reports 1006.
        proxy = openUntilInstallOffer();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // An install-failure broadcast from the other action prefix is also expected to end in
        // 1006.
        broadcast(new Intent("com.onestore.installer.action.INSTALL_FAILED"));
        assertFinishedWith1006(proxy);

        // 5. Recreated during the download: the old activity's receiver is released.
        proxy = openUntilInstallOffer();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // Recreation destroys the old activity in the middle of the download. The empty receiver
        // list shows that its download receiver was unregistered on the way out.
        proxy.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }
}
