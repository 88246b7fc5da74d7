/*
 * Hosts a CustomerWebView for the "customer_help" second-level item of the FloatMenuManager's
 * customer service entry. initView creates the web view only when that entry is present, adds it
 * to the root layout and loads the item's URL. The page is reloaded each time this view is
 * attached to a window. Activity results and resume calls are forwarded to the web view, and each
 * forward does nothing if the web view was never created.
 */
package com.velvonex.plugin.floatmenu.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import java.util.Map;

public class WorkOrderView extends BaseRelativeLayout {

    /**
     * Source of the customer service menu items. A null manager leaves the view without a web
     * view.
     */
    private final FloatMenuManager mFloatMenuManager;

    private RelativeLayout mRlRootView;
    private CustomerWebView mWorkOrderWebView;

    public WorkOrderView(Context context, CustomerServiceContainer customerServiceContainer, FloatMenuManager floatMenuManager) {
        super(context);
        mContext = context;
        mFloatMenuManager = floatMenuManager;
        setLayoutParams(customerServiceContainer.getFillViewLayoutParams());

        // Reloads on every attach so the page is refreshed whenever the view is shown again. The
        // null check covers the case where initView created no web view or has not yet run.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mWorkOrderWebView == null) return;
                mWorkOrderWebView.reload();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // empty
            }
        });
    }

    @Override
    public void initVariable() {
        // The inflated root layout that the web view is added to.
        mRlRootView = (RelativeLayout) findViewById(R.id.jh_rl_root);
    }

    @Override
    public void initView() {
        // Each guard below returns early and leaves mWorkOrderWebView null, so the view shows only
        // its inflated layout. The same happens if the "customer_help" key is absent.
        if (mFloatMenuManager == null) {
            return;
        }
        if (mFloatMenuManager.getCustomerService() == null) {
            return;
        }
        Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems = mFloatMenuManager.getCustomerService().getLevelTwoFloatMenuItems();
        if (levelTwoFloatMenuItems == null) {
            return;
        }
        if (levelTwoFloatMenuItems.containsKey("customer_help")) {
            // Handles a key that is present but mapped to null.
            if (levelTwoFloatMenuItems.get("customer_help") == null) {
                return;
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            mWorkOrderWebView = new CustomerWebView(mContext, mFloatMenuManager);
            // Called before loadUrl, so whatever it registers is in place before the first page
            // loads.
            mWorkOrderWebView.addJsInterface();
            mWorkOrderWebView.setLayoutParams(params);
            mRlRootView.addView(mWorkOrderWebView);
            // The URL is read from the same map entry that was checked for null above.
            mWorkOrderWebView.loadUrl(levelTwoFloatMenuItems.get("customer_help").getUrl());
        }
    }

    @Override
    public void initListener() {
        // empty
    }

    /**
     * Passes the result straight to the web view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWorkOrderWebView == null) {
            return;
        }
        mWorkOrderWebView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This is not an override, so the owner must call it explicitly to pass resume to the web
     * view.
     */
    public void onResume() {
        if (mWorkOrderWebView == null) {
            return;
        }
        mWorkOrderWebView.onResume();
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_work_order_view, this);
    }
}
