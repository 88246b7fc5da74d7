/*
 * getShareClass loads and caches the module class and sets isInitSucceed, and getShareInstance
 * lazily creates one shared instance of it. Each forwarding method then looks up its target by
 * name and parameter types and invokes it. Because isInitSucceed is set only inside getShareClass,
 * preInit must run first, or the module init, share and the lifecycle forwards return without
 * effect. init fetches the share switch from the server, caches it in mShareSwitch, and starts the
 * module only when the switch is open; share depends on that cached switch.
 */
package com.velvonex.core.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.ShareSwitch;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Drives the optional com.velvonex.share.Share module only through reflection, so every call is a
 * no-op when the module is absent.
 */
public class ShareAction {

    /**
     * Static and public, holding the one module instance that getShareInstance creates on first
     * use.
     */
    public static Object mShare;
    /**
     * Stays false until getShareClass finds the module class; every forwarding method returns
     * early while it is false.
     */
    boolean isInitSucceed = false;
    private Class<?> mShareClass;
    private static ShareAction mInstance = null;
    private ShareSwitch mShareSwitch;

    private ShareAction() {
    }

    public static ShareAction getInstance() {
        if (mInstance == null)
            mInstance = new ShareAction();
        return mInstance;
    }

    // The share module is optional and is only reached through reflection
    private Class<?> getShareClass() {
        // A cached class marks init as succeeded again. A class that was not found leaves the
        // field null, so the lookup is retried on each call.
        if (mShareClass != null) {
            isInitSucceed = true;
            return mShareClass;
        }
        try {
            mShareClass = Class.forName("com.velvonex.share.Share");
            isInitSucceed = true;
        } catch (ClassNotFoundException e) {
            Log.s(ShareAction.this + ":分享功能类实例化异常 或 不包含分享功能模块:\n" + Log.getExceptionMessage(e));
            isInitSucceed = false;
        }

        return mShareClass;
    }

    private Object getShareInstance() {
        if (mShare != null)
            return mShare;
        try {
            // Returns null until getShareClass has succeeded, leaving mShare null so that a later
            // call tries again.
            if (!isInitSucceed)
                return null;
            mShare = getShareClass().newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            Log.s(this + ":创建分享实例异常:\n" + Log.getExceptionMessage(e));
        }
        return mShare;
    }

    public void preInit(Context context) {
        Log.d(this + ":调用Share的preInit");
        try {
            if (getShareClass() == null)
                return;
            Method preInit = mShareClass.getMethod("preInit", Context.class);
            preInit.invoke(getShareInstance(), context);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用分享预初始化接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void init(final Context context) {
        // A failure stores a closed switch, so later getShareConfigInfo calls answer closed from
        // the cache without a new request. A null payload from the server leaves the field null.
        getShareConfigInfo(context, new ShareSwitchListener() {
            @Override
            public void getShareSwitchSuccess(ShareSwitch shareSwitch) {
                mShareSwitch = shareSwitch;
                if (shareSwitch == null || !shareSwitch.isOpen()) {
                    return;
                }
                realShareInit(context, shareSwitch);
            }

            @Override
            public void getShareSwitchFailed() {
                // Inside the anonymous listener, this refers to the listener, not to ShareAction.
                Log.e(this + ":获取分享开关失败, 分享功能关闭");
                mShareSwitch = new ShareSwitch();
                mShareSwitch.setOpen(false);
            }
        });
    }

    private void realShareInit(final Context context, ShareSwitch shareSwitch) {
        Log.d(ShareAction.this + ": share init");
        try {
            // Depends on preInit having loaded the class; otherwise the module never starts, even
            // with an open switch.
            if (!isInitSucceed)
                return;
            Method init = mShareClass.getMethod("init", Context.class, ShareSwitch.class);
            init.invoke(getShareInstance(), context, shareSwitch);

        } catch (NullPointerException |
                NoSuchMethodException |
                IllegalAccessException |
                InvocationTargetException e) {
            Log.s(this + ":调用分享初始化接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void getShareConfigInfo(Context context, final ShareSwitchListener shareConfigListener) {
        Log.d(ShareAction.this + ": getShareConfigInfo");
        // A cached switch is answered synchronously before returning; otherwise the answer comes
        // through the HTTP callback.
        if (mShareSwitch != null) {
            shareConfigListener.getShareSwitchSuccess(mShareSwitch);
            return;
        }
        HttpHelperUtils.getShareConfigInfo(context, new HttpCallBack<ShareSwitch>() {
            @Override
            public void onFinished(ResponseResult<ShareSwitch> result) {
                // A status code of 0 is taken as a failed request. Any other code stores the
                // payload, even a null one, and reports success.
                if (result.getStatusCode() == 0) {
                    shareConfigListener.getShareSwitchFailed();
                    return;
                }
                mShareSwitch = result.getData();
                shareConfigListener.getShareSwitchSuccess(mShareSwitch);
            }
        });
    }


    /**
     * Platform codes passed as sharePlatform; share forwards the value without checking its range.
     */
    public final static int WECHAT = 1;
    public final static int MOMENTS = 2;
    public final static int QQ = 3;
    public final static int QZONE = 4;
    public final static int SINA = 5;
    public final static int SAVE = 6;

    public void share(Activity activity, int sharePlatform, byte[] cpShareByte, ShareListener shareResultListener) {
        Log.d(this + ": call share");
        // A closed switch fails the listener at once, whereas a module that was never loaded
        // returns silently without calling it.
        if (!mShareSwitch.isOpen()) {
            shareResultListener.shareFailed();
            return;
        }
        // NullPointerException is caught along with the reflection errors, for example when invoke
        // gets a null target because the instance could not be created.
        try {
            if (!isInitSucceed) // 未成功初始化不执行
                return;
            // The target is looked up with Integer.class, so the int platform code is boxed when
            // passed to invoke; for example, WECHAT becomes Integer 1.
            Method share = mShareClass.getMethod("dealCpBitmap", Activity.class, Integer.class, byte[].class, ShareListener.class);
            share.invoke(getShareInstance(), activity, sharePlatform, cpShareByte, shareResultListener);
        } catch (NullPointerException |
                NoSuchMethodException |
                IllegalAccessException |
                InvocationTargetException e) {
            Log.s(this + ":调用分享接口异常:\n" + Log.getExceptionMessage(e));
        }

    }

    public void uploadRoleInfo(Role role) {
        try {
            if (!isInitSucceed)
                return;
            // Same guard and error handling as share, but with no switch check, so this runs even
            // when sharing is switched off.
            Method uploadRoleInfo = mShareClass.getMethod("uploadRoleInfo", Role.class);
            uploadRoleInfo.invoke(getShareInstance(), role);
        } catch (NullPointerException |
                NoSuchMethodException |
                IllegalAccessException |
                InvocationTargetException e) {
            Log.s(this + ":调用分享uploadRoleInfo接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onRestart() {
        try {
            if (!isInitSucceed)
                return;
            // Each lifecycle forward looks up its public no-argument method again on every call;
            // no Method is cached.
            Method onRestart = mShareClass.getMethod("onRestart");
            onRestart.invoke(getShareInstance());
        } catch (NullPointerException |
                NoSuchMethodException |
                IllegalAccessException |
                InvocationTargetException e) {
            Log.s("调用分享onRestart接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onStop() {
        try {
            if (!isInitSucceed)
                return;
            Method onStop = mShareClass.getMethod("onStop");
            onStop.invoke(getShareInstance());
        } catch (NullPointerException |
                NoSuchMethodException |
                IllegalAccessException |
                InvocationTargetException e) {
            Log.s(this + ":调用分享onStop接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onDestroy() {
        try {
            if (!isInitSucceed)
                return;
            Method onDestroy = mShareClass.getMethod("onDestroy");
            onDestroy.invoke(getShareInstance());
        } catch (NullPointerException |
                NoSuchMethodException |
                IllegalAccessException |
                InvocationTargetException e) {
            Log.s(this + ":调用分享onDestroy接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (!isInitSucceed)
                return;
            // The primitive int.class and the array types must match the module's declared
            // parameters exactly, because getMethod does no boxing or widening.
            Method onRequestPermissionsResult = mShareClass.getMethod("onRequestPermissionsResult",
                    int.class, String[].class, int[].class);
            onRequestPermissionsResult.invoke(getShareInstance(), requestCode, permissions, grantResults);
        } catch (NullPointerException |
                NoSuchMethodException |
                IllegalAccessException |
                InvocationTargetException e) {
            Log.s(this + ":调用分享onRequestPermissionsResult接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        try {
            if (!isInitSucceed)
                return;
            Method onActivityResult = mShareClass.getMethod("onActivityResult",
                    Context.class, int.class, int.class, Intent.class);
            // invoke boxes requestCode and resultCode here and unboxes them to the declared int
            // parameters.
            onActivityResult.invoke(getShareInstance(), context, requestCode, resultCode, data);
        } catch (NullPointerException |
                NoSuchMethodException |
                IllegalAccessException |
                InvocationTargetException e) {
            Log.s(this + ":调用分享onActivityResult接口异常:\n" + Log.getExceptionMessage(e));
        }
    }


}
