/*
 * Web view that hosts the payment page. addJsInterface attaches a PayJsImpl bound to the owning
 * dialog. Its client shows the dialog's title bar on load errors and for pages on one checked
 * payment host, and hides it for other pages. It also routes navigation: app-scheme URLs go to
 * PayUtil.aliPay on the UI thread, http(s) links ending in .apk open through an external VIEW
 * intent, other http(s) links load in place, and everything else is ignored.
 */
package com.velvonex.plugin.pay.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.BaseWebViewClient;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.ui.PayUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

public class PayWebView extends BaseWebView {
    /**
     * Passed to the bridge in addJsInterface so page calls can reach the dialog.
     */
    private final Dialog mDialog;
    private final int mLoadTypeDialog;

    public PayWebView(Context context, Dialog dialog, int loadTypeDialog) {
        super(context);
        this.mDialog = dialog;
        this.mLoadTypeDialog = loadTypeDialog;
    }

    @Override
    public void addJsInterface() {
        PayJsImpl payJs = new PayJsImpl(mContext, this, mLoadTypeDialog);
        payJs.setDialog(mDialog);
        addJavascriptInterface(payJs);
    }

    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return new BaseWebViewClient(context, null) {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Showing the title bar after a load error gives the user the tap target that
                // dismisses the dialog.
                PayPlugin.getInstance().getPayDialog().showTitleView();
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                PayPlugin.getInstance().getPayDialog().showTitleView();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // The title state is set before super runs, so it changes as soon as the page
                // starts loading.
                if (url.contains("https://mclient.alipay.com")) {
                    PayPlugin.getInstance().getPayDialog().showTitleView();
                } else {
                    PayPlugin.getInstance().getPayDialog().hideTitleView();
                }
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {//跳转支付宝
                    ((Activity) PayWebView.this.mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PayUtil.getInstance().aliPay(PayWebView.this.mContext, url);
                        }
                    });
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    if (url.endsWith(".apk")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        PayWebView.this.mContext.startActivity(intent);
                    } else {
                        // The URL is loaded explicitly, because returning true below stops the web
                        // view from navigating by itself.
                        webView.loadUrl(url);
                    }
                } else { // other schemes are swallowed
                    return true;
                }
                // Every branch returns true, so the client decides every navigation and the web
                // view never follows a URL on its own.
                return true;
            }
        };
    }

}
