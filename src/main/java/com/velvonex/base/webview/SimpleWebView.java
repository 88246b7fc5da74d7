/*
 * A web view for plain dialogs that hands its host dialog to its JavaScript bridge and uses a
 * client whose isHideWebView answers false.
 */
package com.velvonex.base.webview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

@SuppressLint("ViewConstructor")
public class SimpleWebView extends BaseWebView {
    private final Dialog mDialog;

    public SimpleWebView(Context context, Dialog dialog) {
        super(context);
        mDialog = dialog;
    }


    /**
     * 添加js交互
     */
    @Override
    public void addJsInterface() {
        // The dialog from the constructor goes to the bridge before the bridge is registered, so
        // script calls see it from the first call.
        BaseJsImpl baseJs = new BaseJsImpl(mContext, this);
        baseJs.setDialog(mDialog);
        addJavascriptInterface(baseJs);
    }


    /**
     * 简单的webview
     *
     * @param context 上下文
     */
    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return new BaseWebViewClient(context, null) {
            @Override
            protected boolean isHideWebView() {
                return false;
            }
        };
    }
}
