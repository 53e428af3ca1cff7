/*
 * Activity that shows one web page under a title bar with a back control. createIntent packs the
 * URL and title into extras. onCreate reads them back and builds the title with initBackTitle, so
 * the left control finishes the activity. It then creates a WebView with JavaScript enabled, adds
 * it full-size to web_layout and loads the URL.
 */
package com.talvetor.general.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.talvetor.general.R;
import com.talvetor.general.base.BaseActivity;

/**
 * 应用内网页：标题栏加返回
 */
public class WebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    /**
     * Start this activity through here so the extra keys match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initBackTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // initBackTitle only shows the left view, so the title bar's root is made visible
        // separately.
        titleBuilder.getRootView().setVisibility(View.VISIBLE);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        ((FrameLayout) findViewById(R.id.web_layout)).addView(webView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
