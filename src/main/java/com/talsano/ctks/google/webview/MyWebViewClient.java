/*
 * Forwards the WebView's page-finished event to the screen given at construction, after the
 * default WebViewClient handling. Every other event keeps its default behaviour.
 */
package com.talsano.ctks.google.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the WebView's page events to its IWebPageView.
 */
public class MyWebViewClient extends WebViewClient {
    private final IWebPageView mIWebPageView;

    public MyWebViewClient(IWebPageView webPageView) {
        mIWebPageView = webPageView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mIWebPageView.onPageFinished(view, url);
    }
}
