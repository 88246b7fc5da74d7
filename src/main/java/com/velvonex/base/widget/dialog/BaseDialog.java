/*
 * Base for full-screen dialogs that cannot be cancelled. onCreate sets up a full-window layout
 * with no title, inflates the subclass layout, then calls initVariable, initView and initListener
 * in that order, so subclasses find their views before they fill or wire them. Callers set webTag
 * and webExtendEntity before the first show, because subclasses read them in initView. A web view
 * passed to setWebView is torn down on dismiss.
 */
package com.velvonex.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.WebExtendEntity;

/**
 * 对话框基类
 */
public abstract class BaseDialog extends Dialog {
    protected Context mContext;
    private BaseWebView mWebView;
    protected String webTag;

    protected WebExtendEntity webExtendEntity;

    protected BaseDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestFeature before content is added, so this call must stay ahead of
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentView());
        // From API 28 the decor view is laid out under the system bars, and its padding is zeroed
        // so the content reaches the window edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if (isShowAnim()) {
            //设置窗口弹出动画
            getWindow().setWindowAnimations(ResourceUtils.getStyleId(mContext, "jh_base_dialog_anim"));
        }
        // In landscape the window resizes for the soft keyboard, so input fields stay above it.
        if (mContext != null && CommonUtils.isScreenOrientationLandscape(mContext)) {
            getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        initVariable();
        initView();
        initListener();
        // Neither outside taps nor the back key close the dialog; only code that calls dismiss
        // does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    protected boolean isShowAnim() {
        return true;
    }


    /**
     * 设置webview
     */
    public void setWebView(BaseWebView webView) {
        mWebView = webView;
    }

    /**
     * 设置 webTag
     */
    public void setWebTag(String webTag) {
        this.webTag = webTag;
    }

    public void setWebExtendEntity(WebExtendEntity webExtendEntity) {
        this.webExtendEntity = webExtendEntity;
    }

    /**
     * 初始化布局id
     */
    public abstract int getContentView();

    /**
     * 初始化变量
     */
    public abstract void initVariable();

    /**
     * 初始化视图
     */
    public void initView() {
    }

    /**
     * 初始化监听器
     */
    public void initListener() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mWebView == null) {
            return;
        }
        Log.d("recycle webview");
        // A blank page is loaded and the history cleared before destroy. The reference is then
        // nulled, so a second dismiss skips the teardown.
        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        mWebView.clearHistory();
        mWebView.destroy();
        mWebView = null;
    }
}
