/*
 * Web view for the account page. addJsInterface attaches an AccountJsImpl bound to this view and
 * the personal center container. The view keeps the delete URL, which AccountJsImpl reads back
 * through getDeleteAccountUrl. Its client returns false for every URL, so the view loads links
 * itself.
 */
package com.velvonex.plugin.floatmenu.ui.personal.account;

import android.content.Context;

import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.BaseWebViewClient;
import com.velvonex.plugin.floatmenu.ui.personal.PersonalCenterContainer;
import com.tencent.smtt.sdk.WebView;

public class AccountWebView extends BaseWebView {
    private final PersonalCenterContainer mPersonalCenterContainer;
    /**
     * Null until setDeleteAccountUrl is called. AccountView sets it right after creating the view.
     */
    private String mDeleteAccountUrl;

    public AccountWebView(Context context, PersonalCenterContainer personalCenterContainer) {
        super(context);
        mPersonalCenterContainer = personalCenterContainer;

    }


    @Override
    public void addJsInterface() {
        AccountJsImpl accountJs = new AccountJsImpl(mContext, this, mPersonalCenterContainer);
        addJavascriptInterface(accountJs);
    }

    public void setDeleteAccountUrl(String url) {
        mDeleteAccountUrl = url;
    }

    public String getDeleteAccountUrl() {
        return mDeleteAccountUrl;
    }

    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return new BaseWebViewClient(context, null) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        };
    }
}
