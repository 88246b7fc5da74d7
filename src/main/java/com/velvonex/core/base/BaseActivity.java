package com.velvonex.core.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.utils.PermissionUtil;

/**
 * Base for the update screens. It builds the view in a fixed order (layout, initVariable, initView,
 * initListener) and handles runtime permission requests for its subclasses.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected Context mContext;
    private final PermissionUtil mPermissionUtil = new PermissionUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout is set before initVariable so that subclasses can look up views there.
        setContentView(getContentView());
        initVariable();
        initView();
        initListener();
    }

    /**
     * get content view
     */
    public abstract int getContentView();

    /**
     * initialize variable
     */
    public abstract void initVariable();

    /**
     * initialize view
     */
    public abstract void initView();

    /**
     * initialize listener
     */
    public abstract void initListener();

    @Override
    public void onClick(View v) {

    }

    /**
     * Back is swallowed, so the back key cannot dismiss the update screens.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    /**
     * 动态权限：都已授予时直接回调 onGranted，否则向系统申请，结果在 onRequestPermissionsResult 中回调
     */
    protected void requestPermissions(String[] permissions, PermissionListener permissionListener) {
        mPermissionUtil.requestPermissions(this, permissions, permissionListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
