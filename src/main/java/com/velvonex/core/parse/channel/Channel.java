/*
 * Base class for channel adapters. Subclasses must implement login, logout, pay and exit. Most
 * other methods are empty hooks or only store state for subclasses to use. init keeps the context
 * that showPrivacy later needs, onLoginResponse keeps the user, and getAge returns -1 until a
 * subclass sets mAge.
 */
package com.velvonex.core.parse.channel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.core.agreement.AgreementAction;
import com.velvonex.core.agreement.AgreementListener;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

import java.util.List;

/**
 * 平台适配器基类
 */

public abstract class Channel {
    /**
     * Stored by setLogoutListener for subclasses to call; this class never calls it.
     */
    protected LogoutListener mLogoutListener;
    /**
     * Set only by init; it stays null if a subclass overrides init without calling super.
     */
    protected Context mContext;
    protected UserInfo mUserInfo;
    /**
     * -1 until a subclass assigns an age.
     */
    protected int mAge = -1;


    /**
     * 初始化接口
     *
     * @param context 上下文
     * @param initListener 渠道方初始化结果回调
     */
    public void init(Context context, InitListener initListener) {
        // The base version only keeps the context and never calls initListener; an override must report
        // the init result itself.
        mContext = context;
    }

    /**
     * 登录结束后的调用接口<br>
     *
     * @param userInfo 用户信息
     */
    public void onLoginResponse(UserInfo userInfo) {
        // Subclasses read mUserInfo after login; the base class does nothing else with it.
        mUserInfo = userInfo;
    }

    /**
     * 实名认证结果回调<br>
     */
    public void onCertified() {
    }

    public void setLogoutListener(LogoutListener l) {
        mLogoutListener = l;
    }

    /**
     * 登录接口
     *
     * @param callBackListener 用户信息登录结果回调
     */
    public abstract void login(CallBackListener<LoginInfo> callBackListener);

    /**
     * 注销接口
     */
    public abstract void logout();

    /**
     * 支付接口
     *
     * @param order    订单信息
     * @param listener 状态回调接口
     */
    public abstract void pay(Order order, PayListener listener);

    /**
     * 上报角色信息
     *
     * @param actionType 角色行为类型
     */
    public void uploadRoleInfo(int actionType, Role roleInfo) {

    }


    public void showPrivacy() {
        // Uses the context saved by init, so init must run first. The agree callback is empty, so
        // agreeing triggers no further action here.
        AgreementAction.getInstance().dealAgreement(mContext, new AgreementListener() {
            @Override
            public void agree() {

            }
        }, true);
    }

    /**
     * 返回用户年龄
     */
    public int getAge() {
        return mAge;
    }

    /**
     * 非消耗查询内购商品
     */
    public void obtainOwnedPurchases(CallBackListener<List<String>> callBackListener) {
    }


    /**
     * 生命周期的回调
     */

    public void onCreate(Context context) {

    }

    /**
     * Empty, like every lifecycle hook below; a subclass overrides only the ones it needs.
     */
    public void onStart(Context context) {

    }

    public void onResume(Context context) {

    }

    public void onPause(Context context) {

    }

    public void onStop(Context context) {

    }

    public void onRestart(Context context) {

    }

    public void onDestroy(Context context) {

    }

    public void onNewIntent(Context context, Intent intent) {

    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {

    }


    public void onWindowFocusChanged(Context context, boolean hasFocus) {

    }

    public void onSaveInstanceState(Context context, Bundle outState) {

    }

    /**
     * 在退出时调用。
     */
    public abstract void exit(final Context context, ExitListener exitListener);
}
