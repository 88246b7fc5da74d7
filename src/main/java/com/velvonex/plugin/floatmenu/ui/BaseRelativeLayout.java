/*
 * Base for float-menu views that inflate their layout at construction and bind it on attach. The
 * constructor stores the context, registers the view as its own click listener and calls
 * getContentView. Each attach to a window then runs initVariable, initView and initListener in
 * that order, so subclasses look up child views before using them. It also shows and hides a
 * shared loading dialog for IDialog callers.
 */
package com.velvonex.plugin.floatmenu.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.plugin.widget.IDialog;

public abstract class BaseRelativeLayout extends RelativeLayout implements View.OnClickListener,IDialog {
    protected Context mContext;

    public abstract void getContentView();

    public abstract void initVariable();

    public abstract void initView();

    public abstract void initListener();

    public BaseRelativeLayout(Context context) {
        super(context);
        mContext = context;
        setOnClickListener(this);
        // Runs inside the base constructor, before any subclass field is assigned, so
        // getContentView may only use mContext and the inflated layout.
        getContentView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initVariable();
        initView();
        initListener();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 显示对话框
     */
    @Override
    public void showMyDialog(){
        LoadingDialog.showLoadingDialog(mContext);
    }

    /**
     * 隐藏对话框
     */
    @Override
    public void hideMyDialog(){
        LoadingDialog.dismissLoadingDialog();
    }
}
