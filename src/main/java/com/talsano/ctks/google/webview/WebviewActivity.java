/*
 * Shows the URL from the launching intent's data in a WebView with JavaScript enabled. Once a page
 * finishes loading, it calls two functions in that page. The activity is given to MyWebViewClient
 * as its IWebPageView, and it answers that interface's callbacks itself.
 */
package com.talsano.ctks.google.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.talsano.ctks.google.R;

public class WebviewActivity extends AppCompatActivity implements IWebPageView {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        webView = findViewById(R.id.mWebViewOnly);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient(this));
        String url = getIntent().getDataString();
        // A launch intent without data leaves the WebView blank, since nothing else here loads a
        // page.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void startProgress(int newProgress) {

    }

    @Override
    public FrameLayout getVideoFullView() {
        return null;
    }

    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public void showVideoFullView() {

    }

    @Override
    public void hideVideoFullView() {

    }

    @Override
    public void showWebView() {

    }

    @Override
    public void hideWebView() {

    }

    @Override
    public void fullViewAddView(View view) {

    }

    @Override
    public void onReceivedTitle(WebView view, String titleUrl) {

    }

    @Override
    public void startFileChooserForResult(Intent intent, int requestCode) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Each javascript: URL runs its script in the currently loaded page, so both calls repeat
        // every time this method is invoked.
        webView.loadUrl("javascript:javacalljs()");
        webView.loadUrl("javascript:javacalljswithargs('android传入到网页里的数据，有参')");
    }

    @Override
    public boolean isOpenThirdApp(String url) {
        return false;
    }
}
