/*
 * Exit confirmation dialog. It shows a title with two buttons, or, when given a non-empty pop
 * layer URL, loads that URL in a web view above the buttons. initView picks the layout and the
 * window height: 280dp with the web view, 130dp without. Each button dismisses first. The negative
 * button always records an exit event and, when no listener is set, ends the process.
 */
package com.velvonex.base.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.statistics.EventConstants;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.widget.poplayer.PopLayerWebView;

/**
 * 退出对话框
 */
public class ExitDialog extends BaseDialog {
    private TextView mTvTitle;
    private Button mBtnNegative, mBtnPositive;
    private FrameLayout mFlWeb;
    private RelativeLayout mRlContent;
    private ExitDialog.OnClickListener mOnClickListener;
    /**
     * When null or empty, the plain title layout is used and no web view is created.
     */
    private final String mPopLayerUrl;

    public ExitDialog(Context context, String popLayerUrl) {
        super(context, ResourceUtils.getStyleId(context, "jh_base_dialog_style"));
        mPopLayerUrl = popLayerUrl;
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(mContext, "jh_common_exit_dialog");
    }


    @Override
    public void initView() {
        super.initView();
        if (!TextUtils.isEmpty(mPopLayerUrl)) {
            mFlWeb.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.GONE);

            // The button area stays invisible while the web view is attached. It becomes visible
            // again in the same pass, once the window has been resized.
            mRlContent.setVisibility(View.INVISIBLE);
            // The web view gets this dialog plus the tag and extend entity set before show. These
            // are assigned before addJsInterface, so the bridge is created after them.
            BaseWebView webView = new PopLayerWebView(mContext, this, BaseWebView.LOAD_TYPE_DIALOG);
            webView.setWebTag(webTag);
            webView.setWebExtendEntity(webExtendEntity);
            webView.addJsInterface();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            mFlWeb.addView(webView);

            webView.loadUrl(mPopLayerUrl);

            if (getWindow() != null) {
                // The dp height is converted to pixels for the current density before it is
                // applied to the window.
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(mContext, 280));
                mRlContent.setVisibility(View.VISIBLE);
            }
        } else {
            mFlWeb.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.VISIBLE);
            if (getWindow() != null) {
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(mContext, 130));
            }
        }

    }

    @Override
    public void initVariable() {
        mRlContent = findViewById(ResourceUtils.getId(mContext, "rl_content"));
        mBtnNegative = findViewById(ResourceUtils.getId(mContext, "btn_negative"));
        mBtnPositive = findViewById(ResourceUtils.getId(mContext, "btn_positive"));
        mTvTitle = findViewById(ResourceUtils.getId(mContext, "tv_title"));
        mFlWeb = findViewById(ResourceUtils.getId(mContext, "fl_web"));
    }

    @Override
    public void initListener() {
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    dismiss();
                    mOnClickListener.onPositiveClick();
                } else {
                    dismiss();
                }
            }
        });

        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit event is saved on every negative click, before the dialog closes and
                // whether or not a listener is set.
                EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.exitResult(EventConstants.EXIT_GAME));
                if (mOnClickListener != null) {
                    dismiss();
                    mOnClickListener.onNegativeClick();
                } else {
                    // With no listener, the negative button closes the dialog and then calls
                    // System.exit(0), which terminates the whole process.
                    dismiss();
                    //退出游戏
                    System.exit(0);
                }
            }
        });
    }


    /**
     * Replaces any earlier listener. Passing null brings back the default, where the negative
     * button exits the process.
     */
    public ExitDialog setOnClickListener(ExitDialog.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }

    public interface OnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
