/*
 * Reports the outcome of a runtime-permission request, passing the refused permission names to
 * onDenied.
 */
package com.velvonex.base.callback;

import java.util.List;

/**
 * 动态权限回调
 */
public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
