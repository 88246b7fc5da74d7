/*
 * Shows a URL in a centred web view of fixed pixel size, 320 by 240 dp by default, with rounded
 * corners and no window animation. initView builds a SimpleWebView tied to this dialog, sizes and
 * centres it in the root layout, loads the URL and then clips it to a rounded outline.
 */
package com.velvonex.base.widget.dialog;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.SimpleWebView;

public class SimpleDialog extends BaseDialog {
    private RelativeLayout mLlRootView;
    private final String mPopLayerUrl;
    private final int mWidth;
    private final int mHeight;

    public SimpleDialog(Context context, String popLayerUrl) {
        // The defaults are converted from dp to pixels for the current screen density.
        this(context, popLayerUrl, DensityUtil.dip2px(context, 320), DensityUtil.dip2px(context, 240));
    }

    /**
     * Width and height are in pixels and are used directly as the web view's layout size.
     */
    public SimpleDialog(Context context, String popLayerUrl, int width, int height) {
        super(context, ResourceUtils.getStyleId(context, "jh_simple_dialog_style"));
        mPopLayerUrl = popLayerUrl;
        mWidth = width;
        mHeight = height;
    }


    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(mContext, "jh_base_poplayer_dialog");
    }


    @Override
    public void initVariable() {
        mLlRootView =findViewById(ResourceUtils.getId(mContext, "jh_rl_root"));
    }

    @Override
    protected boolean isShowAnim() {
        // Returning false makes BaseDialog.onCreate skip setting the window animation.
        return false;
    }


    @Override
    public void initView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        final BaseWebView webView = new SimpleWebView(mContext, this);
        webView.setWebTag(webTag);
        webView.addJsInterface();
        webView.setLayoutParams(params);
        mLlRootView.addView(webView);
        webView.loadUrl(mPopLayerUrl);
        try{
            // The outline is rebuilt from the view's current size, with a 10 px corner radius. Any
            // exception is printed and the dialog still shows, unclipped.
            webView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 10f);
                }
            });
            webView.setClipToOutline(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
