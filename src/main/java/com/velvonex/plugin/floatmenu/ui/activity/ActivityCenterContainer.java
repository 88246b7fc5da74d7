/*
 * Full-screen panel for the activity entry of the float menu. It inflates its frame and, in
 * landscape with a notch, reveals a notch spacer. On attach it builds one ActivityView from the
 * "activity" second-level item and adds it. Pressing the close button detaches the panel and then
 * notifies the close listener.
 */
package com.velvonex.plugin.floatmenu.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.plugin.floatmenu.OnItemMenuCloseListener;
import com.velvonex.plugin.floatmenu.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.floatmenu.ui.BaseContainerLayout;
import com.velvonex.sdk.mkt.R;

public class ActivityCenterContainer extends BaseContainerLayout {
    private final LevelOneFloatMenuItem mLevelOneFloatMenuItem;
    private ImageView mClose;
    private ActivityView mActivityView;

    private final OnItemMenuCloseListener mOnItemMenuCloseListener;

    public ActivityCenterContainer(Context context, LevelOneFloatMenuItem levelOneFloatMenuItem
            , OnItemMenuCloseListener onItemMenuCloseListener) {
        super(context);
        mLevelOneFloatMenuItem = levelOneFloatMenuItem;
        mOnItemMenuCloseListener = onItemMenuCloseListener;
    }

    @Override
    public void initVariable() {
        mClose = (ImageView) findViewById(R.id.jh_close);
        // Built on attach rather than in getContentView because mLevelOneFloatMenuItem is only
        // assigned after the base constructor returns. A missing "activity" key makes the map
        // lookup hand null to ActivityView.
        mActivityView = new ActivityView(mContext, this, mLevelOneFloatMenuItem.getLevelTwoFloatMenuItems().get("activity"));
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
    }

    @Override
    public void initView() {
        addView(mActivityView);
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_activity_center_container, this);
        // The spacer is shown only in landscape with a nonzero notch, and gets the notch height as
        // its width, matching the notch term in getContainerLayoutParams.
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            if (NotchScreenUtil.getNotchScreenHeight(mContext) > 0) {
                View notchView = findViewById(R.id.jh_notch_view);
                notchView.setVisibility(VISIBLE);
                LayoutParams layoutParams = new LayoutParams(NotchScreenUtil.getNotchScreenHeight(mContext), LayoutParams.MATCH_PARENT);
                notchView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.jh_close) {
            close();
        }
    }

    /**
     * Detaches first, then notifies, so the listener runs with the panel already removed from its
     * parent.
     */
    @Override
    public void close() {
        super.close();
        mOnItemMenuCloseListener.onClosed();
    }
}
