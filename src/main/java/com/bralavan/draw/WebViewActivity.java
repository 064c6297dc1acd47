/*
 * Shows a web page in a WebView, taking the address from the "url" extra, with a back button that
 * closes the screen.
 */
package com.bralavan.draw;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 网页：隐私协议、会员说明等，地址由 extra "url" 传入
 */
public class WebViewActivity extends ChatableActivity implements CustomAdapt {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        clickChange(findViewById(R.id.backBtn));
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());

        WebView webView = findViewById(R.id.web_view);
        // With a WebViewClient set, links open inside this WebView instead of being handed to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public float getSizeInDp() {
        return 640;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
