/*
 * Runs MobileAds.openOfferWall end to end under Robolectric. The host activity is asked to start
 * ProxyActivity, which starts the store's ads request for a result, and the test answers that
 * request as the store would. The static helpers giveAppKeys, startProxy and answerAsStore are
 * meant to be called in that order, and other tests in this package reuse them. The native entry
 * point is checked through a shadow of AdsNativeCallback that records what would be passed to
 * native code.
 */
package com.lanrania.sdk.iaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MobileAdsTest.ShadowAdsNativeCallback.class)
public class MobileAdsTest {
    private final List<IaaResult> results = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Gives the app its two meta-data values, as its manifest would. */
    static void giveAppKeys() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        // The key is stored as an int, yet the request is expected to carry it as the string 1234.
        metaData.putInt("iaa:appKey", 1234);
        metaData.putString("iaa:appHashKey", "hash-5678");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    /** Starts the ProxyActivity that the host was asked to start. */
    static ProxyActivity startProxy(Activity host) {
        // Takes the intent the host started. The asserted component shows that openOfferWall goes
        // through ProxyActivity and not straight to the store.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ProxyActivity.class.getName(), intent.getComponent().getClassName());
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, intent).setup().get();
        // Runs the work posted to the main looper, so the request that ProxyActivity starts is in
        // place before callers peek for it.
        shadowOf(Looper.getMainLooper()).idle();
        return proxy;
    }

    /** Answers the request that ProxyActivity launched as the store would. */
    static void answerAsStore(ProxyActivity proxy, int code, String message) {
        Intent request = shadowOf(proxy).peekNextStartedActivityForResult().intent;
        Intent answer = new Intent().putExtra("responseCode", code).putExtra("responseMessage", message);
        // Returns the answer with RESULT_OK, then drains the looper so the result reaches the
        // listener or the native callback before any assertion.
        shadowOf(proxy).receiveResult(request, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openOfferWall_sendsRequestAndDeliversStoreAnswer() {
        giveAppKeys();
        new MobileAds(host).openOfferWall(host, results::add);
        ProxyActivity proxy = startProxy(host);

        Intent request = shadowOf(proxy).peekNextStartedActivityForResult().intent;
        assertEquals("com.lanrania.iaa.action.OFFER_WALL", request.getAction());
        assertEquals("com.skt.skaf.OA00018282", request.getPackage());
        assertEquals("1234", request.getStringExtra("app_key"));
        assertEquals("hash-5678", request.getStringExtra("app_hash_key"));
        assertEquals(host.getPackageName(), request.getStringExtra("package_name"));
        assertEquals("OFFER_WALL", request.getStringExtra("ads_type"));
        assertEquals("1.0.2", request.getStringExtra("inAppAdsLibraryVersion"));

        // With an empty store message, the listener is expected to get the text Canceled for code
        // 1. ProxyActivity is expected to finish after delivering exactly one result.
        answerAsStore(proxy, 1, "");
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).getCode());
        assertEquals("Canceled", results.get(0).getMessage());
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void openOfferWall_withoutAppKeys_failsWithCode9() {
        // giveAppKeys is not called, so the app has no meta-data, and the failure is expected at
        // once, before any activity starts.
        new MobileAds(host).openOfferWall(host, results::add);

        assertEquals(1, results.size());
        assertEquals(9, results.get(0).getCode());
        assertFalse(results.get(0).getMessage().isEmpty());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void nativeOpenOfferWall_reportsResultWithItsHandle() throws Exception {
        giveAppKeys();
        // The overload that takes a long handle is reached by reflection. The handle 77 is
        // expected to come back unchanged along with the result.
        Method open = MobileAds.class.getDeclaredMethod("openOfferWall", Activity.class, long.class);
        open.setAccessible(true);
        open.invoke(new MobileAds(host), host, 77L);
        answerAsStore(startProxy(host), 0, "done");

        assertEquals(0, ShadowAdsNativeCallback.code);
        assertEquals("done", ShadowAdsNativeCallback.message);
        assertEquals(77L, ShadowAdsNativeCallback.handle);
    }

    @Implements(AdsNativeCallback.class)
    public static class ShadowAdsNativeCallback {
        /**
         * The static fields keep the last call so that assertions can read them after the looper
         * drains. Code starts at -1, so a call that never happens fails the code check.
         */
        static int code = -1;
        static String message;
        static long handle;

        @Implementation
        protected static void nativeOnIaaResultResponse(int code, String message, long future) {
            ShadowAdsNativeCallback.code = code;
            ShadowAdsNativeCallback.message = message;
            ShadowAdsNativeCallback.handle = future;
        }
    }
}
