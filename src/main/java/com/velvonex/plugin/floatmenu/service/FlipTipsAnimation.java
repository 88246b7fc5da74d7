/*
 * Shows the flip tutorial dialog through one shared, lazily created instance, unless the
 * NO_SHOW_FLIP_TIPS preference, which the dialog's checkbox writes, is true. A new dialog is
 * created on each call unless the previous one is still showing, and the positive-click listener
 * is attached right after show.
 */
package com.velvonex.plugin.floatmenu.service;

import android.content.Context;

import com.velvonex.base.utils.SharedPreferencesHelper;

/**
 * 首次仰起手机翻翻球的动画弹框
 */
public class FlipTipsAnimation {

    private static FlipTipsAnimation mFlipTipsAnimation;
    private FlipTipsAnimationDialog mFlipTipsAnimationDialog;

    private FlipTipsAnimation() {}

    public static FlipTipsAnimation getInstance() {
        if(mFlipTipsAnimation == null) {
            mFlipTipsAnimation = new FlipTipsAnimation();
        }
        return mFlipTipsAnimation;
    }

    public void showFlipTipsAnimation(Context context, FlipTipsAnimationDialog.OnClickListener onClickListener) {
        boolean isNoShowTips = SharedPreferencesHelper.getBoolean(context, "NO_SHOW_FLIP_TIPS");
        if (isNoShowTips) {
            // 不显示动画tips
            return;
        }
        if (mFlipTipsAnimationDialog != null && mFlipTipsAnimationDialog.isShowing()) {
            return;
        }
        mFlipTipsAnimationDialog = new FlipTipsAnimationDialog(context);
        mFlipTipsAnimationDialog.show();
        mFlipTipsAnimationDialog.setOnClickListener(onClickListener);
    }
}
