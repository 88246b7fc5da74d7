/*
 * Shows the payment page inside a dialog. initView creates a PayWebView with its JavaScript bridge
 * and decodes the pay URL from stored config. If the URL is empty, it shows the error panel;
 * otherwise it adds the web view full size to the content area and loads the URL. PayWebView's
 * client calls showTitleView and hideTitleView to toggle the title bar and move the web view down
 * by 40dp or back to the top. Tapping the title bar closes the dialog.
 */
package com.velvonex.plugin.pay.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.Base64;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.plugin.pay.webview.PayWebView;
import com.velvonex.sdk.mkt.R;

import java.nio.charset.StandardCharsets;

public class PayDialog extends BaseDialog implements View.OnClickListener {
    private LinearLayout mLlNetworkError;
    private PayWebView mPayWebView;

    private RelativeLayout mRlTitle;
    private RelativeLayout mRlPayContent;

    /**
     * Type codes that the page sends to notifyPayResult; PayJsImpl compares against them to choose
     * between the two payment paths.
     */
    public static final int WECHAT = 1;
    public static final int ALIPAY = 2;


    public PayDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
    }

    @Override
    public int getContentView() {
        return R.layout.jh_dialog_pay;
    }

    @Override
    public void initVariable() {
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mRlPayContent = (RelativeLayout) findViewById(R.id.rl_pay_content);
        mLlNetworkError = (LinearLayout) findViewById(R.id.ll_network_error);
    }

    @Override
    public void initListener() {
        mRlTitle.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // The dialog itself is passed as the owner, and PayWebView hands it to the bridge through
        // setDialog.
        mPayWebView = new PayWebView(mContext, this, BaseWebView.LOAD_TYPE_DIALOG);
        mPayWebView.addJsInterface();
        // The stored config value is Base64 text, and its decoded bytes are read as UTF-8. An
        // empty result means there is no URL to load, so the error panel is shown and the web view
        // is never added.
        String payUrl = new String(Base64.decode(SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class).getPayUrl()), StandardCharsets.UTF_8);
        if (payUrl.isEmpty()) {
            showNetworkErrorView();
            return;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mPayWebView.setLayoutParams(layoutParams);

        mRlPayContent.addView(mPayWebView);

        // Called after the view is added, so the web view is visible and the error panel is hidden
        // before loading starts.
        showWebView();

        Log.s("payUrl:" + payUrl);
        mPayWebView.loadUrl(payUrl);
        setWebView(mPayWebView);
    }

    private void showWebView() {
        mPayWebView.setVisibility(View.VISIBLE);
        mLlNetworkError.setVisibility(View.GONE);
    }

    private void showNetworkErrorView() {
        mPayWebView.setVisibility(View.GONE);
        mLlNetworkError.setVisibility(View.VISIBLE);
    }

    public void showTitleView() {
        mRlTitle.setVisibility(View.VISIBLE);
        // The web view is removed, given new parameters and added back. The new top margin is 40dp
        // converted to pixels, which keeps the page below the visible title bar.
        mRlPayContent.removeView(mPayWebView);
        int topMargin = DensityUtil.dip2px(mContext, 40);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = topMargin;
        mPayWebView.setLayoutParams(layoutParams);

        mRlPayContent.addView(mPayWebView);
    }

    public void hideTitleView() {
        mRlTitle.setVisibility(View.GONE);
        mRlPayContent.removeView(mPayWebView);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Zero margin lets the page fill the whole content area while the title bar is gone.
        layoutParams.topMargin = 0;
        mPayWebView.setLayoutParams(layoutParams);

        mRlPayContent.addView(mPayWebView);
    }

    @Override
    public void onClick(View view) {
        // Only the title bar is registered with this listener, so a tap on it is the one click
        // that closes the dialog.
        if (view.getId() == R.id.rl_title) {
            dismiss();
        }
    }


}
