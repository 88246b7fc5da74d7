package com.velvonex.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the update screens. It builds the view in a fixed order (layout, initVariable, initView,
 * initListener) and handles runtime permission requests for its subclasses.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    private static final int REQUEST_PERMISSION_CODE = 1001;

    protected Context mContext;
    private PermissionListener mPermissionListener;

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
        mPermissionListener = permissionListener;
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }
        if (!mPermissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[0]), REQUEST_PERMISSION_CODE);
        } else {
            mPermissionListener.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(this + ":onRequestPermissionsResult");
        if (requestCode != REQUEST_PERMISSION_CODE || grantResults.length == 0 || mPermissionListener == null) {
            return;
        }
        List<String> deniedPermissionList = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissionList.add(permissions[i]);
            }
        }
        if (deniedPermissionList.isEmpty()) {
            mPermissionListener.onGranted();
        } else {
            mPermissionListener.onDenied(deniedPermissionList);
        }
    }
}
