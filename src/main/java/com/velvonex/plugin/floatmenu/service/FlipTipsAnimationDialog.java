/*
 * Tutorial dialog for the flip gesture that plays a frame animation and offers a "don't show
 * again" checkbox and two buttons. BaseDialog drives it through getContentView, initVariable,
 * initView and initListener: the views are looked up in initVariable and used by the later two.
 * The checkbox writes the NO_SHOW_FLIP_TIPS preference that FlipTipsAnimation reads before showing
 * the dialog. Both buttons close the dialog, and only the positive one also notifies the listener.
 */
package com.velvonex.plugin.floatmenu.service;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.sdk.mkt.R;

/**
 * 首次启动翻转服务弹出的教学Dialog
 */
public class FlipTipsAnimationDialog extends BaseDialog {
    private ImageView mAnimView;
    private CheckBox mCbIsShow;

    private Button mBtnNegative;
    private Button mBtnPositive;

    private FlipTipsAnimationDialog.OnClickListener onClickListener;

    protected FlipTipsAnimationDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
    }

    @Override
    public int getContentView() {
        return R.layout.jh_float_animation_view;
    }

    @Override
    public void initVariable() {
        mAnimView = (ImageView) findViewById(R.id.iv_anim);
        mCbIsShow = (CheckBox) findViewById(R.id.cb_is_show);

        mBtnNegative = (Button) findViewById(R.id.btn_negative);
        mBtnPositive = (Button) findViewById(R.id.btn_positive);
    }

    @Override
    public void initView() {
        // The iv_anim background in jh_float_animation_view must be an AnimationDrawable, or this
        // cast throws ClassCastException.
        AnimationDrawable drawable = (AnimationDrawable) mAnimView.getBackground();
        drawable.start();
    }

    @Override
    public void initListener() {
        mCbIsShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is saved at once, so unchecking the box before closing lets the
                // tips show again next time.
                SharedPreferencesHelper.save(mContext, "NO_SHOW_FLIP_TIPS", isChecked);
            }
        });

        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the callback runs, so it is already gone when the
                // caller reacts, and a null listener just closes it.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onPositiveClick();
                }
            }
        });
    }

    public void setOnClickListener(FlipTipsAnimationDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onPositiveClick();
    }
}
