/*
 * Hosts one web page in its own screen. The url arrives as the "url" intent extra, the header text
 * follows the title the page reports, and the back button closes the whole screen rather than
 * stepping back through the page's history.
 */
package com.galrevex.shjjh;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velvonex.base.utils.ResourceUtils;

/**
 * 游戏内网页：显示 MainActivity 传入的 url，标题取自网页，返回按钮关闭页面。
 */
public class JzWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "jz_activity_web"));
        final TextView labTitle = findViewById(ResourceUtils.getId(this, "jzLabTitle"));
        WebView webView = findViewById(ResourceUtils.getId(this, "jzWebView"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A bare WebViewClient makes link navigation load inside this WebView instead of handing
        // it to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // This can fire more than once, so the header keeps tracking the latest page
                // title.
                labTitle.setText(title);
            }
        });
        findViewById(ResourceUtils.getId(this, "jzBtnBack")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
