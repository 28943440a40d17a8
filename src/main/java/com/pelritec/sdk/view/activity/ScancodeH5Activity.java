/*
 * Shows a scan-to-pay page whose title and HTML both come from the starting intent, in a WebView
 * created in code rather than from a layout.
 */
package com.pelritec.sdk.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 扫码支付页：显示 "title"，WebView 中显示 "payInfo" 的 HTML
 */
public class ScancodeH5Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        // With a null base URL the HTML string is loaded as the page content.
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("payInfo"), "text/html", "utf-8", null);
    }
}
