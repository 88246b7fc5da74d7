/*
 * Hosts the VIP page inside the personal center. It sizes itself with the personal container's
 * fill-view layout params, inflates its own layout and adds one VipSystemView. Every child passed
 * to addView is also pushed onto a deque that initVariable creates, so that hook has to run before
 * any child is added. On detach, both the deque and the children are cleared.
 */
package com.velvonex.plugin.floatmenu.ui.personal.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayDeque;

public class VipSystemContainer extends BaseContainerLayout {

    private final FloatMenuManager mFloatMenuManager;
    private ArrayDeque<View> mFillViews;

    public VipSystemContainer(
            Context context,
            PersonalCenterContainer personalLayout,
            FloatMenuManager floatMenuManager) {
        super(context);
        setLayoutParams(personalLayout.getFillViewLayoutParams());
        mFloatMenuManager = floatMenuManager;
    }

    @Override
    public void initVariable() {
        mFillViews = new ArrayDeque<>();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        VipSystemView vipSystemView = new VipSystemView(mContext, mFloatMenuManager);
        addView(vipSystemView);
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_vip_system_container, this);
    }

    /**
     * The push needs the deque from initVariable; on a null deque it throws before the child is
     * attached.
     */
    @Override
    public void addView(View child) {
        mFillViews.push(child);
        super.addView(child);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window drops every child and the record of them, so a later attach starts
        // empty.
        mFillViews.clear();
        removeAllViews();
    }
}
