/*
 * Coupon page shown inside a CouponContainer: it inflates its layout, adds a CouponWebView under a
 * 41dp top margin and loads the coupon URL taken from the personal menu's level-two items. Tapping
 * the description text moves the container on to a CouponDescView. HISTORY and USABLE are the
 * list-type keys that CouponLoadListView.loadComplete compares against.
 */
package com.velvonex.plugin.floatmenu.ui.personal.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.utils.DensityUtil;
import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import java.util.Map;

public class CouponView extends BaseRelativeLayout {
    private final CouponContainer mCouponContainer;
    private final FloatMenuManager mFloatMenuManager;
    private CouponWebView couponWebView;
    private TextView mTvCouponDesc;
    public static final String HISTORY = "history";
    public static final String USABLE = "usable";

    public CouponView(Context context, CouponContainer container, FloatMenuManager floatMenuManager) {
        super(context);
        mCouponContainer = container;
        mFloatMenuManager = floatMenuManager;
    }

    @Override
    public void initVariable() {
        RelativeLayout rlRootView = (RelativeLayout) findViewById(R.id.rl_root);
        mTvCouponDesc = (TextView) findViewById(R.id.tv_coupon_desc);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // 41dp is converted to pixels for the device density, so the web view leaves that strip at
        // the top of the root layout uncovered.
        layoutParams.topMargin = DensityUtil.dip2px(mContext,41);
        couponWebView = new CouponWebView(mContext);
        // The JavaScript bridge is registered before any URL is loaded, so the page can reach it.
        couponWebView.addJsInterface();
        couponWebView.setLayoutParams(layoutParams);
        rlRootView.addView(couponWebView);
        Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems = mFloatMenuManager.getPersonal().getLevelTwoFloatMenuItems();
        // The URL is loaded only when a non-null "coupon" entry exists; otherwise the web view
        // stays blank.
        if(levelTwoFloatMenuItems.containsKey("coupon") && levelTwoFloatMenuItems.get("coupon") != null){
            couponWebView.loadUrl(levelTwoFloatMenuItems.get("coupon").getUrl());
        }
    }

    /**
     * Returns null until initVariable has created the web view.
     */
    public CouponWebView getCouponWebView() {
        return couponWebView;
    }

    @Override
    public void initListener() {
        mTvCouponDesc.setOnClickListener(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_coupon_view, this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_coupon_desc) {
            mCouponContainer.goNextView(new CouponDescView(mContext, mCouponContainer));
        }
    }

}
