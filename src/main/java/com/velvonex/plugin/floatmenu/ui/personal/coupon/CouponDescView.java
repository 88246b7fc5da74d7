/*
 * Shows the coupon usage page in a web view and sends the back button to the container, which pops
 * this view and restores the one below it. The page URL comes from the UrlInfo stored in shared
 * preferences, and when none is stored the web view stays blank.
 */
package com.velvonex.plugin.floatmenu.ui.personal.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

/**
 * 优惠券使用说明页，加载初始化接口下发的 coupon_desc_url，返回键回到优惠券列表。
 */
public class CouponDescView extends BaseRelativeLayout {
    private final CouponContainer mCouponContainer;
    private ImageView mIvBack;
    private RelativeLayout mRlRootView;

    public CouponDescView(Context context, CouponContainer couponContainer) {
        super(context);
        mCouponContainer = couponContainer;
    }

    @Override
    public void initVariable() {
        mIvBack = (ImageView) findViewById(R.id.jh_back);
        mRlRootView = (RelativeLayout) findViewById(R.id.jh_rl_root);
    }

    @Override
    public void initListener() {
        // This view is its own click listener, and onClick filters clicks by view id.
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void initView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        BaseWebView webView = new BaseWebView(mContext);
        webView.addJsInterface();
        webView.setLayoutParams(params);
        mRlRootView.addView(webView);
        // Read from shared preferences each time this view is built, so a newer stored config
        // applies to new instances.
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class);
        if (urlInfo != null) {
            webView.loadUrl(urlInfo.getCouponDescUrl());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.jh_back) {
            // backFrontView removes this view and reattaches the coupon list below it on the
            // stack.
            mCouponContainer.backFrontView();
        }
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_coupon_desc_view, this);
    }
}
