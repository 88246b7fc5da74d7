/*
 * A dialog that places one web view, centered and 320 dp wide, into its root layout and loads the
 * URL passed to the constructor. The style, layout and root view are looked up by resource name
 * through ResourceUtils. initView needs mLlRootView, which initVariable fills in.
 */
package com.velvonex.base.widget.poplayer;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.widget.dialog.BaseDialog;

public class PopLayerDialog extends BaseDialog {

    private final String mPopLayerUrl;

    private RelativeLayout mLlRootView;

    public PopLayerDialog(Context context, String popLayerUrl) {
        // The style is resolved by name at runtime; the URL is kept for initView.
        super(context, ResourceUtils.getStyleId(context, "jh_base_dialog_style"));
        mPopLayerUrl = popLayerUrl;
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(mContext, "jh_base_poplayer_dialog");
    }

    @Override
    public void initVariable() {
        mLlRootView = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "jh_rl_root"));
    }

    @Override
    public void initView() {
        // dip2px turns 320 dp into pixels for this screen's density, and the height wraps the page
        // content.
        int width  = DensityUtil.dip2px(mContext, 320);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                width, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        BaseWebView webView = new PopLayerWebView(mContext, this, BaseWebView.LOAD_TYPE_DIALOG);
        // webTag and webExtendEntity are inherited fields passed to the web view before it loads.
        webView.setWebTag(webTag);
        webView.setWebExtendEntity(webExtendEntity);
        webView.addJsInterface();
        webView.setLayoutParams(layoutParams);
        mLlRootView.addView(webView);
        // The URL loads only after the view is laid out and attached to the root.
        webView.loadUrl(mPopLayerUrl);
    }
}
