/*
 * Opens the URL from the intent's "skipurl" string extra in a WebView with JavaScript on, and
 * keeps every followed link inside that same view. Subclasses reach the title and the WebView
 * through the protected fields once super.onCreate has returned.
 */
package com.ralnevio.lwnlawyerclient.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 网页页面:显示extra "skipurl"的网页
 */
public class LWNSkipWebViewActivity extends Activity {

    /**
     * Set in onCreate, so a subclass may change the title only after calling super.onCreate, as
     * LWNLogin_Join does.
     */
    protected TextView textView_title;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skipweb);
        textView_title = (TextView) findViewById(R.id.skipweb_title);
        webView = (WebView) findViewById(R.id.skipweb_web);
        findViewById(R.id.skipweb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // 网页里的链接在当前页面打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("skipurl"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
}
