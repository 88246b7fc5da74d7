/*
 * Connects the generic Channel contract to the LoginPlugin and PayPlugin singletons. Each entry
 * point logs itself, calls the matching plugin method, and passes plugin callbacks back to the
 * listener the caller supplied. init must run before anything else, because it registers the
 * plugin-wide logout listener and starts the plugin's own setup. login keeps the caller's listener
 * in a field that the asynchronous plugin callback reads later. pay depends on the inherited
 * mUserInfo being set and sends whatever role uploadRoleInfo last stored. Lifecycle hooks call the
 * base class first and then forward to the login plugin.
 */
package com.velvonex.channel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.Log;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.parse.channel.Channel;
import com.velvonex.plugin.api.LoginPlugin;
import com.velvonex.plugin.callback.LoginListener;
import com.velvonex.plugin.callback.LogoutListener;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.callback.OrderListener;

public class VelvoNexSDK extends Channel {
    /**
     * Holds the last role given to uploadRoleInfo and goes into every pay call; it is null until
     * uploadRoleInfo has run once.
     */
    private Role mRole;
    /**
     * Set on each login call, so a newer login call replaces the listener that earlier plugin
     * results are delivered to.
     */
    private CallBackListener<LoginInfo> mLoginInfoCallBackListener;

    @Override
    public void init(final Context context, final InitListener initListener) {
        // The base init runs first, so base-class state is in place before the plugin can call
        // back.
        super.init(context, initListener);
        // The logged method name comes from a fixed frame of the current thread's stack, so moving
        // this call into a helper would change the name that gets logged.
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The plugin's init result reaches the caller's listener unchanged, with the same status
        // code and message on failure.
        LoginPlugin.getInstance().init(context, new com.velvonex.plugin.callback.InitListener() {
            @Override
            public void initSuccess() {
                // Inside the anonymous listeners, this is the listener object, not VelvoNexSDK, so
                // the log prefix names the listener.
                Log.d(this + " initSuccess");
                initListener.initSuccess();
            }

            @Override
            public void initFail(int statusCode, String errorMessage) {
                Log.d(this + " initFail , code:" + statusCode + ", msg:" + errorMessage);
                initListener.initFail(statusCode, errorMessage);
            }
        });
        // This listener is registered once and covers logouts that the plugin starts by itself,
        // separate from the per-call listener in logout(). The inherited mLogoutListener is
        // dereferenced without a null check, so it must be set before the plugin reports a logout.
        LoginPlugin.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                Log.d(this + " setLogoutListener onLogoutSuccess");
                mLogoutListener.onLogoutSuccess();
            }

            @Override
            public void onLogoutFail() {
                Log.d(this + " setLogoutListener onLogoutFail");

            }
        });
    }

    @Override
    public void login(CallBackListener<LoginInfo> loginInfoCallBackListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The listener is stored before the plugin is started, so it is in place when the callback
        // fires later.
        mLoginInfoCallBackListener = loginInfoCallBackListener;
        LoginPlugin.getInstance().login(new LoginListener() {
            @Override
            public void onLoginSuccess(String authorizeCode) {
                Log.s("velvonex onLoginSuccess, authorizeCode is " + authorizeCode);
                // The LoginInfo passed back carries only the authorize code from the plugin, with
                // no other fields filled.
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setAuthorizeCode(authorizeCode);
                mLoginInfoCallBackListener.onSuccess(loginInfo);
            }

            @Override
            public void onLoginFail(int statusCode, String errorMessage) {
                Log.d(this + " onLoginFail , code:" + statusCode + ", msg:" + errorMessage);
                mLoginInfoCallBackListener.onFailure(statusCode, errorMessage);
            }

            @Override
            public void onRegisterSuccess() {
                Log.d(this + " onRegisterSuccess");
                // Registration results go to PluginManager with the inherited mContext instead of
                // the login listener: true on success and false on failure.
                PluginManager.getInstance().onRegister(mContext, true);
            }

            @Override
            public void onRegisterFail() {
                Log.d(this + " onRegisterFail");
                PluginManager.getInstance().onRegister(mContext, false);
            }
        });
    }

    @Override
    public void logout() {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // A fresh listener is made for each call, and both outcomes are forwarded to the inherited
        // mLogoutListener.
        LoginPlugin.getInstance().logout(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                Log.d(this + " onLogoutSuccess");
                mLogoutListener.onLogoutSuccess();
            }

            @Override
            public void onLogoutFail() {
                Log.d(this + " onLogoutFail");
                mLogoutListener.onLogoutFail();
            }
        });
    }

    @Override
    public void onLoginResponse(UserInfo userInfo) {
        // The base class handles the response first. The plugin is told only when the user id is
        // non-empty, so an id of "" skips the plugin and a null id would throw.
        super.onLoginResponse(userInfo);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (!userInfo.getUserId().isEmpty()) {
            LoginPlugin.getInstance().onLoginResponse(userInfo.getUserId(), userInfo.getAccessToken());
        }
    }

    @Override
    public void pay(Order order, final PayListener payListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // With no logged-in user in the base class, payment fails at once and the pay plugin is
        // never called.
        if (mUserInfo == null){
            Log.e("二验异常");
            payListener.payFail();
        }else {
            // Sends the user id, access token, the last stored role and the order. Only the
            // success path is wired back: the plugin's order id goes to paySuccess.
            PayPlugin.getInstance().pay(mContext, mUserInfo.getUserId(), mUserInfo.getAccessToken(), mRole, order, new OrderListener() {
                @Override
                public void onPay(String velvonexOrderId) {
                    Log.s(this + " onPaySuccess , velvonexOrderId:" + velvonexOrderId);
                    payListener.paySuccess(velvonexOrderId);
                }
            });
        }
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Resume is the only lifecycle event forwarded to both plugins, and PayPlugin receives no
        // context.
        LoginPlugin.getInstance().onResume(context);
        PayPlugin.getInstance().onResume();
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Activity results go only to the login plugin, with all four arguments passed through.
        LoginPlugin.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void exit(Context context, ExitListener exitListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The plugin is told about the exit before the exit dialog is shown on the given context.
        LoginPlugin.getInstance().exit();
        DialogUtils.getInstance().showExitDialog(context);
    }

    @Override
    public void uploadRoleInfo(int actionType, Role role) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The role is stored before it is reported, so the next pay call uses it whatever the
        // report's outcome.
        mRole = role;
        LoginPlugin.getInstance().reportRoleInfo(actionType, role);
    }

    @Override
    public void onCertified() {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Certification notices go straight to the login plugin, with no base-class call first.
        LoginPlugin.getInstance().onCertified();
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Like every lifecycle hook below, this one calls the base class before forwarding to the
        // login plugin.
        LoginPlugin.getInstance().onCreate(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        LoginPlugin.getInstance().onPause(context);
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        LoginPlugin.getInstance().onStop(context);
    }

    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        LoginPlugin.getInstance().onRestart(context);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Destruction is forwarded last, after the base class has handled it.
        LoginPlugin.getInstance().onDestroy(context);
    }

    @Override
    public void onStart(Context context) {
        super.onStart(context);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        LoginPlugin.getInstance().onStart(context);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        LoginPlugin.getInstance().onNewIntent(context);
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Permission results reach the login plugin in full, request code and arrays unchanged.
        LoginPlugin.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        super.onConfigurationChanged(context, newConfig);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        LoginPlugin.getInstance().onConfigurationChanged(context);
    }
}
