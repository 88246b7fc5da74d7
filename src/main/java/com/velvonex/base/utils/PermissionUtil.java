/*
 * Requests runtime permissions that are not yet granted and reports the outcome to one
 * PermissionListener. requestPermissions stores the listener, then either answers at once or asks
 * the system. The host Activity must forward its onRequestPermissionsResult here for the answer to
 * arrive. Each instance keeps only its latest listener, so a second request before the first
 * result replaces the first listener.
 */
package com.velvonex.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velvonex.base.callback.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请。只保存最近一次申请的监听，结果由 Activity 的 onRequestPermissionsResult 转交。
 */
public class PermissionUtil {

    /**
     * 与 BaseAction（1000）和 Share（20211021）的请求码不同：同一个结果会转交给它们
     */
    private static final int REQUEST_PERMISSION_CODE = 1001;
    private PermissionListener mPermissionListener;

    /**
     * 动态权限
     *
     * @param context 需为 Activity
     */
    public void requestPermissions(Context context, String[] permissions, PermissionListener permissionListener) {
        // Stored before the check so that the later result reaches this listener.
        mPermissionListener = permissionListener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            // 没有授权的权限
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        // 如果存在申请的权限
        if (!permissionList.isEmpty()) {
            // Only the permissions still missing are requested. The cast means a non-Activity
            // context throws ClassCastException.
            ActivityCompat.requestPermissions(
                    (Activity) context, permissionList.toArray(new String[0]), REQUEST_PERMISSION_CODE);
        } else {
            // 权限均已授予
            mPermissionListener.onGranted();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes belong to other components and are ignored.
        if (requestCode != REQUEST_PERMISSION_CODE) {
            return;
        }
        Log.d(this + ":onRequestPermissionsResult");
        // 结果为空时不回调
        if (grantResults.length > 0) {
            List<String> deniedPermissionList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // permissions and grantResults are parallel arrays: results [granted, denied]
                    // for [A, B] report [B] as denied.
                    deniedPermissionList.add(permissions[i]);
                }
            }
            if (mPermissionListener != null) {
                if (deniedPermissionList.isEmpty()) {
                    mPermissionListener.onGranted();
                } else {
                    mPermissionListener.onDenied(deniedPermissionList);
                }
            }
        }
    }
}
