/*
 * Shows the consent page in a web view inside a rounded dialog sized as a fraction of the screen.
 * The page URL is the update URL or the confirm URL from stored config, depending on the flag
 * given at construction, with the middleware version appended as a query parameter. The embedded
 * web view passes the call scene into its JavaScript bridge, which handles the user's answer.
 */
package com.velvonex.core.agreement;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.widget.dialog.BaseDialog;

public class AgreementDialog extends BaseDialog {
    private AgreementWebView mAgreementWebView;
    private final boolean mIsAgreementUpdate;
    private RelativeLayout mRlRootView;
    private int mCallScene;
    private final int notchScreenHeight;

    protected AgreementDialog(Context context, boolean isAgreementUpdate) {
        super(context, ResourceUtils.getStyleId(context, "jh_base_dialog_style"));
        this.mIsAgreementUpdate = isAgreementUpdate;
        notchScreenHeight = NotchScreenUtil.getNotchScreenHeight(mContext);
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(mContext, "jh_dialog_agreement_detail");
    }

    @Override
    public void initVariable() {
        mRlRootView = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "jh_rl_root"));
    }

    @Override
    public void initView() {
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            // Landscape uses 67% of the width and 81% of the height; a 2400x1080 screen gives a
            // 1608x874 window after truncation.
            getWindow().setLayout((int) (DensityUtil.getScreenWidth(mContext) * 0.67), (int) (DensityUtil.getScreenHeight(mContext) * 0.81));

        } else {
            // Portrait uses 81% of the width and 57% of the height; a 1080x2400 screen gives an
            // 874x1368 window.
            getWindow().setLayout((int) (DensityUtil.getScreenWidth(mContext) * 0.81), (int) (DensityUtil.getScreenHeight(mContext) * 0.57));
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The scene comes from setCallScene; if that were not called first, the bridge would get
        // 0.
        mAgreementWebView = new AgreementWebView(mContext, this, mCallScene, BaseWebView.LOAD_TYPE_DIALOG);
        // The bridge is registered before any URL is loaded, so the page can call it as soon as it
        // runs.
        mAgreementWebView.addJsInterface();
        mAgreementWebView.setLayoutParams(layoutParams);
        mRlRootView.addView(mAgreementWebView);
        String url;
        if (mIsAgreementUpdate) {
            url = SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class).getAgreementUpdateUrl();
        } else {
            url = SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class).getAgreementConfirmUrl();
        }
        // The version is joined with "?", so the stored URL is expected to carry no query of its
        // own.
        url += "?sdkVersion=" + PackageInfo.getMiddlewareVersion(mContext);
        mAgreementWebView.loadUrl(url);
        try {
            mRlRootView.setOutlineProvider(new ViewOutlineProvider() {
                //这个10是圆角半径
                @Override
                public void getOutline(View view, Outline outline) {
                    // The radius is in pixels, so the rounding looks smaller on denser screens;
                    // the outline follows the view's current size each time it is requested.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 10);
                }
            });
            // 按轮廓裁剪为圆角
            mRlRootView.setClipToOutline(true);
        } catch (Exception e) {
            // If the outline or clipping cannot be set, the error is only printed and the dialog
            // still shows with square corners.
            e.printStackTrace();
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Must be called before the dialog builds its web view, because initView reads the scene only
     * once.
     */
    public void setCallScene(int callScene) {
        mCallScene = callScene;
    }
}
