/*
 * Starts WebviewActivity under Robolectric with a shadow WebView that records every loadUrl call,
 * so tests can see the page load and the scripts run after it. The starting page comes from the
 * intent's data URI; without one, nothing is loaded.
 */
package com.talsano.ctks.google.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.talsano.ctks.google.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebviewActivityTest.RecordingWebView.class)
public class WebviewActivityTest {

    private static WebView start(Intent intent) {
        // The URL list is static and shared by all tests, so each start clears it first.
        RecordingWebView.urls.clear();
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get()
                .findViewById(R.id.mWebViewOnly);
    }

    @Test
    public void loadsTheStartingPageAndCallsItsScriptWhenFinished() {
        String page = "http://localhost/game.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
        WebView webView = start(intent.setData(Uri.parse(page)));
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // Calls the installed client's page-finished callback directly, in place of the end of a
        // real load.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        // Three loads in order: the page itself, then a script call with no arguments, then one
        // with arguments whose text is not fixed here.
        assertEquals(3, RecordingWebView.urls.size());
        assertEquals(page, RecordingWebView.urls.get(0));
        assertEquals("javascript:javacalljs()", RecordingWebView.urls.get(1));
        assertTrue(RecordingWebView.urls.get(2).startsWith("javascript:javacalljswithargs('"));
    }

    @Test
    public void startedWithoutAPageLoadsNothing() {
        WebView webView = start(new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class));
        assertTrue(RecordingWebView.urls.isEmpty());
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    /** Keeps every URL that the WebView is asked to load, in order. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            // Still calls the shadow's own loadUrl, so getLastLoadedUrl keeps working.
            super.loadUrl(url);
        }
    }
}
