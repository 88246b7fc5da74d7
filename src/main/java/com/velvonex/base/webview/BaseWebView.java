/*
 * WebView subclass that applies default settings when built: JavaScript and DOM storage on, no
 * scroll bars, fixed text zoom and no mixed content. It installs this package's view and chrome
 * clients through overridable factory methods. JavaScript interface names default to
 * BASE_INTERFACE, empty URLs are ignored, and content-height changes go to one optional listener.
 */
package com.velvonex.base.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.TreeMap;

import org.json.JSONObject;

public class BaseWebView extends WebView {

    /**
     * Last height passed to onContentChange.
     */
    private int webContentHeight = 0;
    private OnWebContentChangeListener onWebContentChangeListener;

    protected WebExtendEntity webExtendEntity;
    protected String webTag;

    protected Context mContext;

    /**
     * Load types that BaseJsImpl.closeCurrentView reads to choose between dismissing a dialog and
     * finishing an activity.
     */
    public static final int LOAD_TYPE_DIALOG = 0;
    public static final int LOAD_TYPE_ACTIVITY = 1;

    public BaseWebView(Context context) {
        // The superclass gets the application context, while mContext keeps the passed one for the
        // clients and bridge; it must be set before initWebView, which reads it.
        super(context.getApplicationContext());
        mContext = context;

        initWebView();
    }



    private void initWebView() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        setDefaultWebSettings();
    }

    /**
     * Returns a callback that only logs the result.
     */
    public JsCallBack<JSONObject> jsCallBack() {

        return new JsCallBack<JSONObject>() {
            @Override
            public void onFinished(String url, TreeMap<String, Object> params, ResponseResult<JSONObject> responseResult) {
                Log.d("BaseWebView JsCallBack:" + responseResult.toString());
            }
        };
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are logged and dropped.
        if (url == null || url.isEmpty()) {
            Log.e("Url 不能为空");
            return;
        }
        Log.d("loadUrl:" + url);
        super.loadUrl(url);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // A null or empty name falls back to BASE_INTERFACE.
        if (name == null || name.isEmpty()) {
            name = BaseJsImpl.BASE_INTERFACE;
        }
        super.addJavascriptInterface(object, name);
    }

    public void addJavascriptInterface(Object object) {
        addJavascriptInterface(object, "");
    }

    public void addJsInterface() {
        // Uses the two-argument constructor, so this bridge's load type stays at LOAD_TYPE_DIALOG.
        addJavascriptInterface(new BaseJsImpl(mContext, this));
    }

    /**
     * 设置WebView属性
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setDefaultWebSettings() {
        setLongClickable(true);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Fixed at 100 so page text ignores the system font scale.
        settings.setTextZoom(100);
        settings.setNeedInitialFocus(false);
        setFocusable(false);

        settings.setDomStorageEnabled(true);

        if ((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // debuggable builds allow remote WebView debugging
            android.webkit.WebView.setWebContentsDebuggingEnabled(true);
        }

        // never allow mixed http/https content
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // The clients come from overridable factories; an override runs during construction,
        // before a subclass's own fields are initialised.
        setWebViewClient(getCustomWebViewClient(mContext));
        setWebChromeClient(getCustomWebChromeClient(mContext));
    }

    public BaseWebViewClient getCustomWebViewClient(Context context) {
        // A null resource map makes BaseWebViewClient load its own from GameResourceUtil.
        return new BaseWebViewClient(context, null) ;
    }

    public BaseWebChromeClient getCustomWebChromeClient(Context context) {
        return new BaseWebChromeClient(context);
    }

    /**
     * Stores the height, then notifies the listener if one is set; each setter call replaces the
     * previous listener.
     */
    public void onContentChange(int height) {
        webContentHeight = height;
        if (onWebContentChangeListener != null) {
            onWebContentChangeListener.onContentHeightChange(webContentHeight);
        }
    }

    public void setOnWebContentChangeListener(OnWebContentChangeListener listener) {
        onWebContentChangeListener = listener;
    }

    public void setWebTag(String webTag) {
        this.webTag = webTag;
    }

    public void setWebExtendEntity(WebExtendEntity entity) {
        webExtendEntity = entity;
    }

    public interface OnWebContentChangeListener {
        void onContentHeightChange(int height);
    }
}
