/*
 * Declares the callbacks through which WebView clients reach the screen that hosts the view: page
 * progress, title and finish events, full-screen video show and hide with its container views, web
 * view visibility, file chooser launches, and a check whether a URL should go to another app.
 */
package com.talsano.ctks.google.webview;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * The screen that hosts a WebView, as the web view's clients see it.
 */
public interface IWebPageView {
    void startProgress(int newProgress);

    FrameLayout getVideoFullView();

    View getVideoLoadingProgressView();

    void showVideoFullView();

    void hideVideoFullView();

    void showWebView();

    void hideWebView();

    void fullViewAddView(View view);

    void onReceivedTitle(WebView view, String titleUrl);

    void startFileChooserForResult(Intent intent, int requestCode);

    void onPageFinished(WebView view, String url);

    boolean isOpenThirdApp(String url);
}
