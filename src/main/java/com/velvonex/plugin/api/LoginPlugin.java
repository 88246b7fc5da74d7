/*
 * Gives the host game one static entry point and forwards each call to the shared AccountAction
 * with the context stored by init. init must come first: it sets up the one-key login and WeChat
 * SDKs, binds the game context, reports success to the listener and records an init event. login,
 * logout, setLogoutListener, onLoginResponse, reportRoleInfo and onCertified use mAccountAction
 * directly and so need init to have run, while the result hooks check for null and the remaining
 * lifecycle hooks only log.
 */
package com.velvonex.plugin.api;

import android.content.Context;
import android.content.Intent;

import com.velvonex.base.bean.Role;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.plugin.callback.InitListener;
import com.velvonex.plugin.callback.LoginListener;
import com.velvonex.plugin.callback.LogoutListener;
import com.velvonex.plugin.utils.WeChatUtil;

public class LoginPlugin {

    /**
     * Created eagerly when the class loads, so getInstance needs no lazy check.
     */
    private static final LoginPlugin mLoginPlugin = new LoginPlugin();
    private Context mContext;
    private AccountAction mAccountAction;

    private LoginPlugin() {

    }


    public static LoginPlugin getInstance() {
        return mLoginPlugin;
    }


    /**
     * Binds the game context on AccountAction; its login flow reads preferences and starts
     * activities through this context.
     */
    private void initAction(Context context) {
        WeChatUtil.getInstance().initWeChatSDK(context);
        mAccountAction = AccountAction.getInstance();
        mAccountAction.setGameContext(context);
    }


    public void init(Context context, InitListener initListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mContext = context;

        // One-key login is set up before AccountAction is bound.
        OneKeyLoginAction.getInstance().initShanYan(context);

        initAction(context);

        //初始化回调
        initListener.initSuccess();
        EventTrackingUtil.getInstance(context)
                .saveEvent(EventTrackingUtil.xcInitResult(1, ""));

    }

    public void login(LoginListener loginListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // mAccountAction is assigned only in init, so calling login before init fails.
        mAccountAction.login(mContext, loginListener);
    }

    public void logout(LogoutListener logoutListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Uses the context from init, which AccountAction casts to Activity when a float menu
        // exists.
        mAccountAction.logout(mContext, logoutListener);
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mAccountAction.setLogoutListener(logoutListener);
    }

    public void onLoginResponse(String uid, String accessToken) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Must follow a successful login in this session, since AccountAction merges uid and token
        // with the credentials kept from that login.
        mAccountAction.onLoginResponse(mContext, uid, accessToken);
    }

    public void reportRoleInfo(int actionType, Role role) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mAccountAction.reportRoleInfo(actionType, role);
    }

    public void onCertified() {
        mAccountAction.onCertified();
    }

    /**
     * This and the other hooks without a forward only log the call.
     */
    public void exit() {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    public void onResume(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // These hooks check for null, so calling them before init only logs.
        if (mAccountAction != null) {
            mAccountAction.onResume();
        }
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (mAccountAction != null) {
            mAccountAction.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCreate(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }




    public void onPause(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    public void onStop(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    public void onRestart(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    public void onDestroy(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }


    public void onStart(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    public void onNewIntent(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (mAccountAction != null) {
            mAccountAction.onOneKeyRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }
}
