/*
 * Shows the VIP page in a web view. Once the layout is inflated, initVariable finds the rl_root
 * RelativeLayout. initView then adds a full-size BaseWebView with its JS interface into it, 41dp
 * from the top. It loads the URL of the "vip_system" second-level item from the personal menu
 * config.
 */
package com.velvonex.plugin.floatmenu.ui.personal.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import java.util.Map;

/**
 * Describe:vip体制
 */

public class VipSystemView extends BaseRelativeLayout {
    private RelativeLayout mRlRootView;
    private final FloatMenuManager mFloatMenuManager;

    public VipSystemView(Context context, FloatMenuManager floatMenuManager) {
        super(context);
        mFloatMenuManager = floatMenuManager;
    }

    @Override
    public void initVariable() {
        // Depends on the layout already inflated by getContentView; if the root is not found here,
        // initView fails when it adds the web view.
        mRlRootView = (RelativeLayout) findViewById(R.id.rl_root);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = DensityUtil.dip2px(mContext, 41.0F);
        BaseWebView mBaseWebView = new BaseWebView(mContext);
        mBaseWebView.addJsInterface();
        mBaseWebView.setLayoutParams(params);
        mRlRootView.addView(mBaseWebView);

        Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems = mFloatMenuManager.getPersonal()
                .getLevelTwoFloatMenuItems();
        // When the key is absent or maps to null, the web view stays added but loads nothing.
        if (levelTwoFloatMenuItems.containsKey("vip_system") && levelTwoFloatMenuItems.get("vip_system") != null) {
            mBaseWebView.loadUrl(levelTwoFloatMenuItems.get("vip_system").getUrl());
        }
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_vip_system_view, this);//加载布局
    }

}
