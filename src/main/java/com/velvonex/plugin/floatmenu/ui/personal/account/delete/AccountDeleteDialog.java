/*
 * Fills its root layout with a full-size web view that loads the URL given to setUrl. initView
 * builds that web view, adds its script bridge and passes it to setWebView, and only then loads
 * mUrl.
 */
package com.velvonex.plugin.floatmenu.ui.personal.account.delete;

import android.content.Context;
import android.widget.RelativeLayout;

import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.SimpleWebView;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.sdk.mkt.R;

/**
 * 删除账号弹框：全屏加载删除账号的H5页面，页面关闭（action 1 或 callExit）即关闭弹框。
 * setUrl 要在 show 之前调用。
 */
public class AccountDeleteDialog extends BaseDialog {
    private RelativeLayout mRlRootView;
    /**
     * Read in initView, and still null there if setUrl was not called first.
     */
    private String mUrl;

    public AccountDeleteDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public int getContentView() {
        return R.layout.jh_dialog_account_delete;
    }

    @Override
    public void initVariable() {
        // Looked up in initVariable so that initView can add the web view to it.
        mRlRootView = (RelativeLayout) findViewById(R.id.jh_rl_root);
    }

    @Override
    public void initView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // SimpleWebView hands this dialog to its bridge, so the page can close it.
        BaseWebView webView = new SimpleWebView(mContext, this);
        webView.addJsInterface();
        webView.setLayoutParams(params);
        mRlRootView.addView(webView);
        setWebView(webView);
        // Loaded last, after the view is attached and handed to setWebView.
        webView.loadUrl(mUrl);
    }
}
