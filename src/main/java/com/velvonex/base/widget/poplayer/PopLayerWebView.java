/*
 * Web view placed inside a pop-up dialog. It styles itself from the WebExtendEntity the factory
 * builds, exposes a JavaScript bridge tied to its dialog, and after each page load tells the page
 * what height to use through unionMessage.resize. In landscape it drops the top, left and right
 * system insets.
 */
package com.velvonex.base.widget.poplayer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.BaseWebViewClient;
import com.velvonex.base.webview.WebExtendEntity;
import com.tencent.smtt.sdk.WebView;

@SuppressLint("ViewConstructor")
public class PopLayerWebView extends BaseWebView {

    private final Dialog mDialog;
    private final int mWebViewLoadType;


    public PopLayerWebView(Context context, Dialog dialog, int webViewLoadType) {
        super(context);
        mDialog = dialog;

        mWebViewLoadType = webViewLoadType;
    }

    @Override
    public void setWebExtendEntity(WebExtendEntity webExtendEntity) {
        super.setWebExtendEntity(webExtendEntity);
        // Forms above 1 get a transparent background; form -1 is clipped instead to a rounded
        // rectangle with a 10 px corner radius; other forms keep the default look.
        if (webExtendEntity != null &&
                webExtendEntity.getPopLayerForm() > 1) {
            setBackgroundColor(Color.TRANSPARENT);
        }else if (webExtendEntity != null && webExtendEntity.getPopLayerForm() == -1){
            try {
                setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),10F);
                    }
                });
                setClipToOutline(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addJsInterface() {
        // The bridge receives the same dialog and load type given to the constructor.
        PopLayerJsImpl jsInterface = new PopLayerJsImpl(mContext, this, mWebViewLoadType);
        jsInterface.setDialog(mDialog);
        addJavascriptInterface(jsInterface);
    }

    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return new BaseWebViewClient(context, null) {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Full page is checked before form, so form 2, which the factory marks full page,
                // sends -1; other positive forms get a fixed 250, and anything else sends the
                // page's own body height.
                if (webExtendEntity!=null && webExtendEntity.isFullPage()){
                    //全屏
                    webView.loadUrl("javascript:unionMessage.resize(-1)");
                }else if (webExtendEntity!=null && webExtendEntity.getPopLayerForm() > 0){
                    //底部指定高度弹窗
                    webView.loadUrl("javascript:unionMessage.resize(250)");
                }else{
                    webView.loadUrl("javascript:unionMessage.resize(document.body.clientHeight)");

                }
            }

        };
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // In landscape only the bottom inset is kept; portrait passes the insets through
        // unchanged.
        if (mContext != null && CommonUtils.isScreenOrientationLandscape(mContext)) {
            insets.top = 0;
            insets.left = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }
}
