/*
 * A content page for the customer-service panel that embeds the customer web view and loads the
 * URL of the "customer_chat" level-two menu item. Its layout params come from the container, so it
 * fills the content area. The web view exists only when the menu manager, its customer-service
 * item and a non-null "customer_chat" entry are all present. Resume and activity results reach the
 * web view only if it was created.
 */
package com.velvonex.plugin.floatmenu.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import java.util.Map;

public class CustomerView extends BaseRelativeLayout {
    private RelativeLayout mRlRootView;

    private final FloatMenuManager mFloatMenuManager;
    private CustomerWebView mCustomerWebView;

    public CustomerView(Context context,
            CustomerServiceContainer customerServiceContainer,
            FloatMenuManager floatMenuManager) {
        super(context);
        this.mContext = context;
        this.mFloatMenuManager = floatMenuManager;
        this.setLayoutParams(customerServiceContainer.getFillViewLayoutParams());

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

        // Each early return leaves mCustomerWebView null, so onResume and onActivityResult then do
        // nothing.
        if (mFloatMenuManager == null) {
            return;
        }
        if (mFloatMenuManager.getCustomerService() == null) {
            return;
        }
        Map<String, LevelTwoFloatMenuItem> map = mFloatMenuManager.getCustomerService()
                .getLevelTwoFloatMenuItems();
        // 客服聊天地址为空
        if (map == null || !map
                .containsKey("customer_chat") || map
                .get("customer_chat") == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

        // The JavaScript bridge is registered before loadUrl, so the page's scripts can find the
        // role-info interface as soon as they run.
        mCustomerWebView = new CustomerWebView(mContext, mFloatMenuManager);
        mCustomerWebView.addJsInterface();
        mCustomerWebView.setLayoutParams(layoutParams);
        // The web view goes inside the root layout from jh_float_customer_view and fills it
        // through the MATCH_PARENT params above.
        mRlRootView.addView(mCustomerWebView);

        // The earlier check ensures the "customer_chat" entry is not null here.
        mCustomerWebView.loadUrl(map.get(
                "customer_chat").getUrl());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCustomerWebView != null) {
            mCustomerWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume() {
        if (mCustomerWebView == null) {
            return;
        }
        mCustomerWebView.onResume();
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_customer_view, this);
    }
}
