/*
 * Adds nothing to BaseJsImpl and only narrows the web view argument to CouponWebView.
 */
package com.velvonex.plugin.floatmenu.ui.personal.coupon;

import android.content.Context;

import com.velvonex.base.webview.BaseJsImpl;

/**
 * 优惠券页的js交互，页面通过 BaseJsImpl 的方法取用户信息和发请求。
 */
public class CouponJsImpl extends BaseJsImpl {

    public CouponJsImpl(Context context, CouponWebView couponWebView) {
        super(context, couponWebView);
    }
}
