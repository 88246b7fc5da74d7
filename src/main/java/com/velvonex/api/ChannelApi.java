/*
 * A static entry point that forwards every game-facing call to a single Project obtained from
 * ProjectManager when the instance is built. Most calls wrap the Project call in a Runnable posted
 * with runOnUiThread on the activity saved by init, so init must run first and the work happens
 * later on the main thread. Lifecycle hooks and the id getters instead call the Project directly
 * on the caller's thread. OAID lookup, notch height and version text go to utility classes instead
 * of the Project. Deprecated overloads drop their Activity or Context argument and delegate to the
 * newer forms.
 */
package com.velvonex.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.callback.IOAIDGetter;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.parse.project.Project;
import com.velvonex.core.parse.project.ProjectManager;
import com.velvonex.core.social.ShareListener;
import com.velvonex.core.social.ShareSwitchListener;

import java.util.List;

/**
 * api入口
 */
public class ChannelApi {
    /**
     * Lazily created shared instance; getInstance creates it on the first call and returns that
     * same object afterwards.
     */
    private static ChannelApi mChannelApi;
    /**
     * Stays null until init runs; every runOnUiThread call except those in init and exit goes
     * through this activity.
     */
    private Activity mActivity;
    /**
     * Fixed at construction, so any later change to ProjectManager's project is not seen by an
     * existing instance.
     */
    private final Project mProject;

    /**
     * The check and the assignment are not synchronized, so the first call is expected to come
     * from a single thread.
     */
    public static ChannelApi getInstance() {
        if (mChannelApi == null) {
            mChannelApi = new ChannelApi();
        }
        return mChannelApi;
    }

    /**
     * The constructor is public, so a separately built instance would have its own null activity
     * and not share state with the singleton.
     */
    public ChannelApi() {
        this.mProject = ProjectManager.getInstance().getProject();
    }

    /**
     * 初始化，在主线程中执行
     *
     * @param activity     上下文
     * @param initListener 初始化监听
     */
    public void init(final Activity activity, final InitListener initListener) {
        // Saved before the post so that later calls such as login and pay have an activity to post
        // through.
        mActivity = activity;
        // Initialization is posted rather than run inline, so it completes after init returns and
        // the result reaches the caller through initListener.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.init(activity, initListener);
            }
        });
    }

    /**
     * 登录，在主线程中执行
     *
     * @param loginListener 登录监听
     */
    public void login(final LoginListener loginListener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.login(loginListener);
            }
        });
    }

    /**
     * 登录结果回传，在主线程中执行
     *
     * @param userInfo 用户信息
     */
    public void onLoginResponse(final UserInfo userInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.onLoginResponse(userInfo);
            }
        });
    }

    /**
     * 登出
     */
    public void logout() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.logout();
            }
        });
    }

    /**
     * 支付，过快的重复调用会被忽略
     *
     * @param order           订单数据
     * @param callbacklistner 支付结果回调
     */
    public void pay(final Order order, final PayListener callbacklistner) {
        // When isFastCall reports a repeat, the request is dropped here and callbacklistner is
        // never invoked, so the caller gets no pay result for that attempt.
        if (LimitFastCallUtil.isFastCall()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.pay(order, callbacklistner);
            }
        });
    }

    /**
     * 退出
     *
     * @param activity     上下文
     * @param exitListener 退出游戏后的回调
     */
    public void exit(final Activity activity, final ExitListener exitListener) {
        // Posts on the activity passed in rather than the saved one, and the same activity is
        // handed to the Project.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.exit(activity, exitListener);
            }
        });
    }

    /**
     * 设置登出监听
     *
     * @param logoutListener logout回调
     */
    public void setLogoutListener(final LogoutListener logoutListener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.setLogoutListener(logoutListener);
            }
        });
    }

    /**
     * 上报角色信息，同时上报给插件
     *
     * @param role       需要上传的role信息
     * @param actionType 角色上报类型
     */
    public void uploadRoleInfo(final Role role, final int actionType) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Project is told first, then the plugin manager, inside one Runnable, so both
                // see the same role and actionType in that order.
                mProject.uploadRoleInfo(role, actionType);
                PluginManager.getInstance().uploadRoleInfo(mActivity, role, actionType);
            }
        });
    }
    
    /**
     * Posts a privacy display request to the Project on the main thread.
     */
    public void showPrivacy(){
    	mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.showPrivacy();
            }
        });
    }

    /**
     * The image bytes and channel code go to the Project unchanged; this layer does no checks on
     * them.
     */
    public void screenshotAndShare(final int shareChannel, final byte[] cpShareBitmap, final ShareListener shareListener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.share(shareChannel, cpShareBitmap, shareListener);
            }
        });
    }

    /**
     * Only posts the query; the answer comes back through shareSwitchListener.
     */
    public void getShareSwitch(final ShareSwitchListener shareSwitchListener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.checkShareSwitch(shareSwitchListener);
            }
        });
    }

    /**
     * These three getters run synchronously on the caller's thread and do not need init, since
     * they use the given context.
     */
    public String getAppId(Context context) {
        return mProject.getAppId(context);
    }

    public String getChannelId(Context context) {
        return mProject.getChannelId(context);
    }

    public String getPackageId(Context context) {
        return mProject.getPackageId(context);
    }

    /**
     * Wraps the caller's listener so that each outcome is logged before being forwarded unchanged.
     */
    public void getOAID(final Context context, final IOAIDGetter ioaidGetter) {
        // Success and error are both passed through, so the caller's listener receives whichever
        // one DeviceInfo reports.
        DeviceInfo.getOAID(context, new IOAIDGetter() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                Log.d("getOAID onOAIDGetComplete, oaid is " + oaid);
                ioaidGetter.onOAIDGetComplete(oaid);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                Log.d("getOAID onOAIDGetError error, msg is " + error);
                ioaidGetter.onOAIDGetError(error);
            }
        });
    }

    /**
     * Delegates to NotchScreenUtil and needs no saved activity or Project.
     */
    public int getNotchScreenHeight(Context context) {
        return NotchScreenUtil.getNotchScreenHeight(context);
    }

    /**
     * Static, so it works without an instance; the result is the middleware version, a '#', then
     * the SDK version.
     */
    public static String getSDKVersion(Context context) {
        return PackageInfo.getMiddlewareVersion(context) + "#" +
                PackageInfo.getSDKVersion(context);
    }

    /**
     * Posts a notice to the Project with no arguments or listener.
     */
    public void onPayResponse() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.onPayResponse();
            }
        });
    }

    /**
     * 用于获取用户已购买的订阅列表
     */
    public void obtainOwnedPurchases(final CallBackListener<List<String>> callBackListener){
        // The purchase list is delivered later through callBackListener, after the posted call
        // runs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.obtainOwnedPurchases(callBackListener);
            }
        });
    }

    /**
     * 生命周期方法
     */
    @Deprecated
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The saved-state bundle is ignored; only the activity is passed on.
        onCreate(activity);
    }

    /**
     * The lifecycle methods from here on are not posted; they call the Project at once on the host
     * activity's calling thread.
     */
    public void onCreate(Activity activity) {
        mProject.onCreate(activity);
    }

    public void onStart(Activity activity) {
        mProject.onStart(activity);
    }

    public void onResume(Activity activity) {
        mProject.onResume(activity);
    }

    public void onPause(Activity activity) {
        mProject.onPause(activity);
    }

    public void onStop(Activity activity) {
        mProject.onStop(activity);
    }

    public void onRestart(Activity activity) {
        mProject.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        mProject.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mProject.onNewIntent(activity, intent);
    }

    /**
     * Request and result codes go to the Project unchanged, so it decides which results are its
     * own.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mProject.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mProject.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        mProject.onConfigurationChanged(activity, newConfig);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        mProject.onWindowFocusChanged(activity, hasFocus);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        mProject.onSaveInstanceState(activity, outState);
    }

    /**
     * The activity argument is ignored; the saved activity from init is used for posting instead.
     */
    @Deprecated
    public void login(Activity activity, LoginListener loginListener) {
        login(loginListener);
    }

    @Deprecated
    public void onLoginResponse(Activity activity, UserInfo userInfo) {
        onLoginResponse(userInfo);
    }

    /**
     * 登出
     */
    @Deprecated
    public void logout(Activity activity) {
        logout();
    }

    /**
     * 拉起支付
     */
    @Deprecated
    public void pay(Activity activity, Order order, PayListener payListener) {
        pay(order, payListener);
    }

    /**
     * Like the other deprecated overloads here, this discards the activity argument and uses the
     * activity saved by init.
     */
    @Deprecated
    public void uploadRoleInfo(Activity activity, Role role, int actionType) {
        uploadRoleInfo(role, actionType);
    }

    @Deprecated
    public void showPrivacy(Activity activity) {
        showPrivacy();
    }

    @Deprecated
    public void screenshotAndShare(Activity activity, final int shareChannel, final byte[] cpShareBitmap, final ShareListener shareListener) {
        screenshotAndShare(shareChannel, cpShareBitmap, shareListener);
    }

    /**
     * The context argument is ignored; the query still posts through the activity saved by init.
     */
    @Deprecated
    public void getShareSwitch(Context context, final ShareSwitchListener shareSwitchListener) {
        getShareSwitch(shareSwitchListener);
    }

}
