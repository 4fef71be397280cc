/*
 * Opens a URL in a full-screen WebView activity; open() passes it under the url extra and onCreate
 * loads it.
 */
package com.fentezo.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an ad's click URL in a web view of its own.
 */
public class BrowserActivity extends Activity {
    private static final String URL = "url";

    public static void open(String url, Context context) {
        // A null URL starts nothing.
        if (url != null) {
            context.startActivity(new Intent(context, BrowserActivity.class).putExtra(URL, url));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a WebViewClient set, followed links load in this view instead of going to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(URL));
        setContentView(webView);
    }
}
