/*
 * Message dialog with one or two buttons. Callers store the title, content, button names,
 * single-button mode and listener through chained setters before show. onCreate then finds the
 * views, applies the stored values in initView and wires the clicks. Setters called after the
 * first show only change fields, because the views are filled once, in initView.
 */
package com.velvonex.base.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.base.utils.ResourceUtils;

/**
 * 普通的弹框
 */
public class CommonDialog extends BaseDialog {

    private OnClickListener mOnClickListener;
    private TextView mTvTitle, mTvContent;
    private Button mBtnNegative, mBtnPositive;
    private String mPositiveBtnName, mNegativeBtnName, mTitle, mContent;
    /**
     * Holds CharSequence content such as Spanned text. It is shown only when the String content is
     * null or empty.
     */
    private CharSequence mContentObject;
    private boolean mSingleButton = false;

    public CommonDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "jh_base_dialog_style"));
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(mContext, "jh_base_custom_dialog");
    }

    @Override
    public void initVariable() {
        mBtnNegative = findViewById(ResourceUtils.getId(mContext, "btn_negative"));
        mBtnPositive = findViewById(ResourceUtils.getId(mContext, "btn_positive"));
        mTvTitle = findViewById(ResourceUtils.getId(mContext, "tv_title"));
        mTvContent = findViewById(ResourceUtils.getId(mContext, "tv_message"));
    }

    @Override
    public void initView() {
        setTitleView();
        setContentView();
        setButtonView();
    }

    private void setTitleView() {
        // A null or empty title hides the title view instead of showing a blank line.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
    }

    private void setContentView() {
        // String content takes precedence. For example, an empty String plus a Spanned shows the
        // Spanned, and when both are empty the message view is hidden. Either text can scroll
        // inside the view.
        if (!TextUtils.isEmpty(mContent)) {
            mTvContent.setText(mContent);
            mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else if (mContentObject != null) {
            mTvContent.setText(mContentObject);
            mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            mTvContent.setVisibility(View.GONE);
        }
    }

    private void setButtonView() {
        // Null or empty button names fall back to the built-in labels.
        if (!TextUtils.isEmpty(mPositiveBtnName)) {
            mBtnPositive.setText(mPositiveBtnName);
        } else {
            mBtnPositive.setText("确定");
        }
        if (!TextUtils.isEmpty(mNegativeBtnName)) {
            mBtnNegative.setText(mNegativeBtnName);
        } else {
            mBtnNegative.setText("取消");
        }

        // Single-button mode hides the negative button and stretches the positive one to match the
        // parent width. The else branch only restores the negative button's visibility.
        if (mSingleButton) {
            mBtnNegative.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = mBtnPositive.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mBtnPositive.setLayoutParams(params);
        } else {
            mBtnNegative.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void initListener() {

        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, so the listener acts with it already
                // dismissed. With no listener, a click just closes the dialog.
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onPositiveClick();
                }
            }
        });

        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onNegativeClick();
                }
            }
        });
    }

    /**
     * Each setter returns this, so the calls can be chained before show.
     */
    public CommonDialog setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }

    public CommonDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CommonDialog setContent(String content) {
        mContent = content;
        return this;
    }

    public CommonDialog setContent(CharSequence content) {
        mContentObject = content;
        return this;
    }

    public CommonDialog setPositiveBtnName(String positiveBtnName) {
        mPositiveBtnName = positiveBtnName;
        return this;
    }

    public CommonDialog setNegativeBtnName(String negativeBtnName) {
        mNegativeBtnName = negativeBtnName;
        return this;
    }

    public CommonDialog setSingleButton(boolean singleButton) {
        mSingleButton = singleButton;
        return this;
    }

    /**
     * Each button click calls exactly one of these methods, after the dialog is dismissed.
     */
    public interface OnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }


}
