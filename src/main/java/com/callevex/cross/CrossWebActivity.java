package com.callevex.cross;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the "link" extra of a cross-promotion item in a WebView. */
public class CrossWebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is the whole content view, so no layout resource is needed.
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的跳转留在这个 WebView 里
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The page is whatever the starting intent put in the "link" extra.
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
