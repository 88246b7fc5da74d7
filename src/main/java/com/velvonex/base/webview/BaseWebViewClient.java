/*
 * Serves versioned game resources from local storage instead of the network when the local copy's
 * version matches the URL's "?v=" version. It also shows a loading dialog while each page loads
 * and keeps the view hidden until loading finishes. The resource map comes from the constructor or
 * from GameResourceUtil, and the CDN base URL is only fetched when a map exists. Without a map,
 * every request is left to the network.
 */
package com.velvonex.base.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.velvonex.base.utils.GameResourceUtil;
import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.base.utils.Log;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.InputStream;
import java.util.Map;

public class BaseWebViewClient extends WebViewClient {
    private final Context mContext;
    private final Map<String, String> mGameResHashMap;
    /**
     * Prefix removed from request URLs to get a resource path; loaded only when a resource map
     * exists.
     */
    private String baseCDNUrl;

    public BaseWebViewClient(Context context, Map<String, String> gameResHashMap) {
        this.mContext = context;
        if (gameResHashMap == null) {
            mGameResHashMap = GameResourceUtil.gameResObjectToHashMap(context);
        } else {
            mGameResHashMap = gameResHashMap;
        }

        if (mGameResHashMap != null) {
            baseCDNUrl = GameResourceUtil.getBaseCDNUrl(context);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap icon) {
        super.onPageStarted(webView, url, icon);
        // The view stays invisible from page start until onPageFinished, so partly loaded content
        // is not shown; the loading dialog covers the same span.
        if (isHideWebView()) {
            webView.setVisibility(View.INVISIBLE);
        }
        LoadingDialog.showLoadingDialog(mContext);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        LoadingDialog.dismissLoadingDialog();
        if (isHideWebView()) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True here; a subclass can return false to keep the view visible while loading.
     */
    protected boolean isHideWebView() {
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        String url = webResourceRequest.getUrl().toString();
        Log.s("BaseWebViewClient url:" + url);
        // Without a resource map every request goes to the network.
        if (mGameResHashMap == null) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        String resourcePathWithVersion = url.replace(baseCDNUrl, "");
        Log.e("resourcePathWithVersion:" + resourcePathWithVersion);
        String resourcePathWithName;
        String resourceVersion;
        String localGameResVersion;
        InputStream localGameRes;

        String resType = GameResourceUtil.getResTypeWithURL(url);

        // Only versioned URLs are served locally. For base + "js/main.js?v=12" the path is
        // "js/main.js" and the version "12"; a URL without ?v= loads normally.
        if (resourcePathWithVersion.contains("?v=")) {
            String[] urlList = resourcePathWithVersion.split("\\?v=");
            resourcePathWithName = urlList[0];
            resourceVersion = urlList[1];
            Log.e("resourceVersion:" + resourceVersion);
            localGameResVersion = GameResourceUtil.getGameResVersion(mGameResHashMap, resourcePathWithName);
            Log.e("localGameResVersion:" + localGameResVersion);
        } else {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }


        // A local copy is used only when its recorded version equals the URL's version; a missing
        // entry or a different version falls through to the network.
        if (localGameResVersion != null && localGameResVersion.equals(resourceVersion)) {
            localGameRes = GameResourceUtil.getLocalGameRes(mContext, resourcePathWithName);

            // Types other than html, jpg, png, js and css are served as text/plain, and every
            // response is declared UTF-8.
            String mimeType = "text/plain";
            if (resType.equals("html")) {
                mimeType = "text/html";
            } else if (resType.equals("jpg")) {
                mimeType = "image/jpeg";
            } else if (resType.equals("png")) {
                mimeType = "image/png";
            } else if (resType.equals("js")) {
                mimeType = "application/x-javascript";
            } else if (resType.equals("css")) {
                mimeType = "text/css";
            }
            Log.d("--------------------------------------------localGameRes:" + localGameRes);
            return new WebResourceResponse(mimeType, "UTF-8", localGameRes);
        }

        return super.shouldInterceptRequest(webView, webResourceRequest);
    }
}
