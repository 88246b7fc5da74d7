/*
 * Asks for storage permission so that a quick-account screenshot can be saved, and routes the
 * system's permission result to a stored listener. After a denial, saveQuickAccountImage asks
 * again only once the configured interval has passed, and it calls the caller's listener on grant
 * or denial. requestPermissions keeps the listener in a field that onRequestPermissionsResult
 * reads later, so the activity must forward its result callback here for the request to complete.
 */
package com.velvonex.plugin.login.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.TimeUtil;
import com.velvonex.plugin.utils.Screenshot;

import java.util.ArrayList;
import java.util.List;

public class BaseAction {

    /**
     * Only results carrying this request code are handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_CODE = 1000;
    /**
     * Holds only the latest listener; a second request made before the first result arrives
     * replaces it.
     */
    private PermissionListener mPermissionListener;

    public void saveQuickAccountImage(final Context context,
                                      final User user,
                                      final BaseActionListener baseActionListener) {
        int lastTime = SharedPreferencesHelper.getInt(context, "LAST_REQUEST_STORAGE_PERMISSION_TIME");
        int nowTime = TimeUtil.unixTime();
        Log.d("last write external storage time is " + (nowTime - lastTime));

        ConfigInfo.InitParamInfo initParamInfo =
                SharedPreferencesHelper.getObject(context, ConfigInfo.InitParamInfo.class);
        // 距上次被拒超过配置的间隔（小时）或初次请求时触发
        if (nowTime - lastTime > initParamInfo.getPermissionRequestInterval() * 3600) {
            // The interval is in hours and the times are in seconds. With an interval of 24 the
            // limit is 86400, so a denial 10 hours ago (36000 seconds) skips the request and
            // reports a denial. The context must be an Activity, because both the request and the
            // screenshot cast it.
            requestPermissions(
                    (Activity) context,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    new PermissionListener() {
                        @Override
                        public void onGranted() {
                            Log.d("WRITE_EXTERNAL_STORAGE onGranted");
                            Screenshot.save((Activity) context, user);
                            baseActionListener.onGranted();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissionList) {
                            Log.d("WRITE_EXTERNAL_STORAGE onDenied");
                            // Only a denial stamps the time, so the cooldown counts from the last
                            // refusal.
                            SharedPreferencesHelper.save(
                                    context, "LAST_REQUEST_STORAGE_PERMISSION_TIME", TimeUtil.unixTime());

                            baseActionListener.onDenied();
                        }
                    });
        } else {
            Log.d("No save Image");
            baseActionListener.onDenied();
        }
    }

    /**
     * 动态权限
     */
    public void requestPermissions(
            Activity activity, String[] permissions, PermissionListener permissionListener) {
        mPermissionListener = permissionListener;
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            // 没有授权的权限
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }

        // 如果存在申请的权限
        if (!mPermissionList.isEmpty()) {
            // Only the permissions not yet granted are requested. When all are already held, the
            // else branch tells the listener at once, with no system dialog.
            ActivityCompat.requestPermissions(
                    activity, mPermissionList.toArray(new String[mPermissionList.size()]), REQUEST_PERMISSION_CODE);
        } else {
            // 权限均已授予
            mPermissionListener.onGranted();
        }
    }

    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        Log.d(this + ":onRequestPermissionsResult");
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                // An empty result array, as when the request is interrupted, notifies no listener.
                if (grantResults.length > 0) {
                    List<String> deniedPermissionList = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        // permissions and grantResults are matched by index, and any single denial
                        // sends the whole denied list to onDenied.
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            String permission = permissions[i];
                            deniedPermissionList.add(permission);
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
                break;
            default:
                break;
        }
    }
}
