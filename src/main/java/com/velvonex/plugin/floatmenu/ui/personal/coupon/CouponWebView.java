/*
 * Web view whose only customisation registers a CouponJsImpl, built with its context and this
 * view, as its JavaScript interface.
 */
package com.velvonex.plugin.floatmenu.ui.personal.coupon;

import android.content.Context;

import com.velvonex.base.webview.BaseWebView;

public class CouponWebView extends BaseWebView {
    public CouponWebView(Context context) {
        super(context);
    }

    @Override
    public void addJsInterface() {
        CouponJsImpl couponJs = new CouponJsImpl(mContext,this);
        addJavascriptInterface(couponJs);
    }
}
