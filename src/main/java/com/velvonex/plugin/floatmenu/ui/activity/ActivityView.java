/*
 * Activity page: a web view filling the root layout and loading the second-level item's URL. Its
 * size comes from the owning container's fill-area params, set in the constructor. The web view is
 * created on each attach, after initVariable has found the root layout.
 */
package com.velvonex.plugin.floatmenu.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.velvonex.base.webview.BaseWebView;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

public class ActivityView extends BaseRelativeLayout {
    private RelativeLayout mRlRootView;
    private LevelTwoFloatMenuItem mLevelTwoFloatMenuItem;

    public ActivityView(Context context, ActivityCenterContainer activityCenterContainer, LevelTwoFloatMenuItem levelTwoFloatMenuItem) {
        super(context);
        mLevelTwoFloatMenuItem = levelTwoFloatMenuItem;
        // Set after super so the parent RelativeLayout places this page beside the navigation
        // strip rather than over it.
        setLayoutParams(activityCenterContainer.getFillViewLayoutParams());
    }

    @Override
    public void initVariable() {
        mRlRootView = (RelativeLayout) findViewById(R.id.jh_rl_root);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        // Each attach adds a fresh BaseWebView. Its JS interface is added before loadUrl, so it is
        // in place when the page starts loading.
        LayoutParams rlp_webView = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        BaseWebView webView = new BaseWebView(mContext);
        webView.addJsInterface();
        webView.setLayoutParams(rlp_webView);
        mRlRootView.addView(webView);
        webView.loadUrl(mLevelTwoFloatMenuItem.getUrl());
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_activity_view, this);
    }
}
