/*
 * Shows the customer-service page and lets the page's file inputs pick images through the system
 * chooser. When the page asks for a file, the chrome client stores the page's callback and starts
 * the chooser for a result. The hosting activity must route onActivityResult back here; that
 * delivers the picked URIs and clears the callback. onResume answers any callback still waiting
 * with null so the page is not left waiting. A normal pick is delivered before that, because an
 * activity gets onActivityResult before onResume.
 */
package com.velvonex.plugin.floatmenu.ui.customer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.velvonex.base.webview.BaseWebChromeClient;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.BaseWebViewClient;
import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class CustomerWebView extends BaseWebView {

    /**
     * onActivityResult ignores every other code, so this value must not clash with other request
     * codes the hosting activity uses.
     */
    public static final int REQUEST_SELECT_FILE = 10000;

    private ValueCallback<Uri> uploadMessage;
    /**
     * Holds the page's current file request. Each callback gets one answer and is then dropped, so
     * a later request never receives a stale result.
     */
    private ValueCallback<Uri[]> uploadMessageL;
    private final FloatMenuManager mFloatMenuManager;

    public CustomerWebView(Context context, FloatMenuManager floatMenuManager) {
        super(context);
        mFloatMenuManager = floatMenuManager;

    }

    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return new BaseWebViewClient(context, null) {
            // Returning false makes the web view load every link itself, inside this view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // 返回false 直接加载标签内的url
                return false;
            }

        };
    }

    @Override
    public BaseWebChromeClient getCustomWebChromeClient(Context context) {
        return new BaseWebChromeClient(context) {
            @Override
            public boolean onShowFileChooser(WebView webView,
                    com.tencent.smtt.sdk.ValueCallback<Uri[]> value,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the web view the app will answer the stored callback later.
                uploadMessageL = value;
                openImageChooserActivity();
                return true;
            }

        };
    }

    public void openImageChooserActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The context must be an Activity here, or the cast throws ClassCastException.
        Activity activity = (Activity) mContext;
        activity.startActivityForResult(Intent.createChooser(intent,
                "Image Chooser"),
                REQUEST_SELECT_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null && uploadMessageL == null)
                return;

            // A cancelled pick or a missing intent gives null.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();

            // The array callback is answered first. uploadMessage gets the single URI only when no
            // array callback is waiting.
            if (uploadMessageL != null) {
                onActivityResultL(requestCode, resultCode, intent);
            } else {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @TargetApi(21)
    private void onActivityResultL(int requestCode, int resultCode, Intent intent) {
        Uri[] result = null;
        if (requestCode != REQUEST_SELECT_FILE || uploadMessageL == null) {
            return;
        }

        // If both clip data and a data string are present, the data string replaces the clip
        // array. For example, three clip items plus a data string give a one-element array. A
        // cancelled pick leaves the result null.
        if (resultCode == Activity.RESULT_OK && intent != null) {

            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();

            if (clipData != null) {
                result = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    result[i] = item.getUri();
                }
            }

            if (dataString != null) {
                result = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered even with null and then cleared, so every request gets exactly
        // one reply.
        uploadMessageL.onReceiveValue(result);
        uploadMessageL = null;

    }

    @Override
    public void addJsInterface() {
        // The bridge object gets this web view and the shared menu manager, so getRoleInfo reads
        // the same role info as the rest of the float menu.
        CustomerJsImpl customerJs = new CustomerJsImpl(mContext, this, mFloatMenuManager);
        addJavascriptInterface(customerJs);
    }

    @Override
    public void onResume() {

        // A callback still set at this point never got a result, so it is answered with null to
        // let the page's file input finish.
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }

        if (uploadMessageL != null) {
            uploadMessageL.onReceiveValue(null);
            uploadMessageL = null;
        }
    }
}
