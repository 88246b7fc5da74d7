/*
 * Drives the account flow for the host game: it picks a login screen or an automatic token login
 * from the most recently stored user and two stored flags, turns server status codes into
 * registration, success and failure handling, and tears down state on logout. One shared instance
 * holds the game context, the caller's listeners, the user from the last successful login and the
 * float menu manager. setGameContext must run before login, because the flags, dialogs and
 * activity launches all use that context. onLoginResponse relies on loginSuccess having set
 * mLoginUser earlier, and logout sets IS_SWITCH_ACCOUNT so the next login call opens a login
 * screen instead of logging in automatically.
 */
package com.velvonex.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.callback.UserActionListener;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.exception.VelvonexRuntimeException;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.ActionBus;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.StateManager;
import com.velvonex.base.webview.JsImplManager;
import com.velvonex.base.widget.poplayer.PopLayerManager;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.base.widget.poplayer.RequestPopLayerHelper;
import com.velvonex.plugin.callback.LoginListener;
import com.velvonex.plugin.callback.LogoutListener;
import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.plugin.login.base.BaseAction;
import com.velvonex.plugin.login.ui.AccountInfoErrorTipActivity;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AutoLoginTipDialog;
import com.velvonex.plugin.login.ui.LoginFailTipActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;

public class AccountAction extends BaseAction implements UserActionListener {

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static AccountAction instance;
    private LoginListener mLoginListener;
    private LogoutListener mLogoutListener;
    /**
     * Stored record reloaded in onLoginResponse and later read by clearTempAccount and
     * onCertified.
     */
    private User mCurrentUser;
    private FloatMenuManager mFloatMenuManager;
    /**
     * Host context from setGameContext; startActivity and logout cast it to Activity.
     */
    private Context mGameContext;
    /**
     * User from the last successful handlerResult; onLoginResponse copies its authorize code,
     * password, register flag and user type onto the stored record.
     */
    private User mLoginUser;

    public static AccountAction getInstance() {
        if (instance == null) {
            instance = new AccountAction();
        }
        return instance;
    }

    void setGameContext(Context gameContext) {
        this.mGameContext = gameContext;
    }

    public Context getGameContext() {
        return mGameContext;
    }

    /**
     * 登录
     */
    void login(Context context, LoginListener loginListener) {
        if (loginListener == null) {
            throw new VelvonexRuntimeException("LoginListener不能为空");
        }
        mLoginListener = loginListener;
        // IS_SWITCH_ACCOUNT is set by logout and by a failed auto-login, and cleared below once
        // read, so it forces a manual login screen for one login call only.
        boolean isSwitchAccount =
                SharedPreferencesHelper.getBoolean(mGameContext, "IS_SWITCH_ACCOUNT", false);

        // A null result means no account has been stored yet, so a first-time login screen is
        // chosen.
        User user = UserDao.getInstance(context).getLatestLoginUser(0);
        //登录事件
        loginActiveEvent(context);
        if (user == null) {
            //判断能不能一键登录
            if (SharedPreferencesHelper.getObject(context, ConfigInfo.SwitchInfo.class)
                    .isShowOneKeyLogin()) {
                EventTrackingUtil.getInstance(mGameContext)
                        .saveEvent(EventTrackingUtil.xcLoginChoose(1, 2, 6));
                OneKeyLoginAction.getInstance().openLoginAuth(context);
            } else {
                startActivity(new Bundle(), LoginIndexActivity.class);
            }
        } else {
            if (!isSwitchAccount) {
                boolean whetherSwitchLogin =
                        SharedPreferencesHelper.getBoolean(mGameContext, "IS_USE_XC_LOGIN");
                // With IS_USE_XC_LOGIN on and no authorize code on the stored user there is no
                // token to auto-login with, so the account login screen opens.
                if (whetherSwitchLogin && user.getAuthorizeCode() == null) {
                    startActivity(new Bundle(), AccountLoginActivity.class);
                } else {
                    autoLogin(user);
                }
            } else {
                // Cleared first so the login call after this one can auto-login again.
                SharedPreferencesHelper.save(mGameContext, "IS_SWITCH_ACCOUNT", false);
                // User type picks the screen: 1 opens account login, 3 opens one-key login when
                // the switch allows it, and any other case opens phone login.
                if (user.getUserType() == 1) {
                    startActivity(new Bundle(), AccountLoginActivity.class);
                } else if (user.getUserType() == 3
                        && SharedPreferencesHelper.getObject(mGameContext, ConfigInfo.SwitchInfo.class)
                        .isShowOneKeyLogin()) {
                    //判断能不能一键登录
                    EventTrackingUtil.getInstance(mGameContext)
                            .saveEvent(EventTrackingUtil.xcLoginChoose(2, 2, 6));
                    OneKeyLoginAction.getInstance().openLoginAuth(context);
                } else {
                    startActivity(new Bundle(), PhoneLoginActivity.class);
                }
            }
        }
    }

    /**
     * 自动登录
     *
     * @param user
     */
    private void autoLogin(final User user) {
        // Set before the request; logout resets it to false.
        SharedPreferencesHelper.save(mGameContext, "IS_AUTO_LOGIN", true);
        HttpHelperUtils.autoLogin(mGameContext, user.getAuthorizeCode(),
                new HttpCallBack<User>() {
                    @Override
                    public void onFinished(ResponseResult<User> result) {
                        int statusCode = result.getStatusCode();
                        // Only 21 counts as success here; the stored user takes the fresh
                        // authorize code and register flag from the response before it is passed
                        // on.
                        if (statusCode == 21) {
                            user.setAuthorizeCode(result.getData()
                                    .getAuthorizeCode());
                            user.setRegister(result.getData().isRegister());
                            handlerResult(statusCode, user);
                        } else {
                            Toast.makeText(mGameContext, result.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();
                            // Setting the flag makes the repeated login call open a login screen
                            // rather than auto-login again; handlerResult then gets an empty User
                            // with the failing code.
                            SharedPreferencesHelper.save(mGameContext, "IS_SWITCH_ACCOUNT", true);
                            login(mGameContext, mLoginListener);
                            handlerResult(statusCode, new User());
                        }
                    }
                });
    }

    /**
     * 登录返回结果处理
     *
     * @param statusCode
     * @param user
     */
    public void handlerResult(int statusCode, User user) {
        // Registration callbacks fire first for their subset of codes, then the same code picks
        // success, the failure streak or the password-error streak; any other code is ignored. For
        // 13, onRegisterSuccess fires and then loginSuccess; for 12, no registration callback
        // fires and the failure count rises.
        onRegister(statusCode);
        if (statusCode == 6 || statusCode == 9
                || statusCode == 11 || statusCode == 13
                || statusCode == 15
                || statusCode == 17
                || statusCode == 19 || statusCode == 21) {
            loginSuccess(user);
        } else if (statusCode == 7 || statusCode == 10
                || statusCode == 12 || statusCode == 14
                || statusCode == 16
                || statusCode == 18
                || statusCode == 20 || statusCode == 22) {
            whetherShowLoginFailTip();
        } else if (statusCode == 8) {
            whetherShowPasswordErrorTip();
        }
    }

    /**
     * 注册回调
     */
    private void onRegister(int statusCode) {
        // The success codes here (6, 9, 13, 17) are a subset of the login success codes, and the
        // failure codes (7, 10, 14, 18) a subset of the login failure codes.
        if (statusCode == 6 || statusCode == 9
                || statusCode == 13 || statusCode == 17) {
            if (mLoginListener != null) {
                mLoginListener.onRegisterSuccess();
            }
        } else if (statusCode == 7 || statusCode == 10
                || statusCode == 14 || statusCode == 18) {
            if (mLoginListener != null) {
                mLoginListener.onRegisterFail();
            }
        }
    }

    /**
     * 登录成功
     *
     * @param user
     */
    private void loginSuccess(User user) {
        // Kept for onLoginResponse; both streak counters go back to zero so a later run of
        // failures is counted afresh.
        this.mLoginUser = user;
        showAutoLoginTip(user);
        SharedPreferencesHelper.save(mGameContext, "LOGIN_FAIL_COUNT", 0);
        SharedPreferencesHelper.save(mGameContext, "ACCOUNT_INFO_ERROR_FAIL_COUNT", 0);
        mLoginListener.onLoginSuccess(user.getAuthorizeCode());
        EventTrackingUtil.getInstance(mGameContext).saveEvent(EventTrackingUtil.xcAgentLoginResult(1));
    }

    /**
     * 显示自动登录弹窗
     *
     * @param user
     */
    private void showAutoLoginTip(final User user) {
        new AutoLoginTipDialog(getGameContext(), user,
                new AutoLoginTipDialog.OnSwitchAccountListener() {
                    @Override
                    public void onSwitchAccount() {
                        // Switching account from the dialog runs a full logout with the stored
                        // logout listener, which may still be null.
                        logout(mGameContext, mLogoutListener);
                    }
                }).show();
    }

    /**
     * 登录失败
     */
    private void whetherShowLoginFailTip() {
        // Counts consecutive non-password failures and resets the password-error counter, so the
        // two streaks never mix. With 2 stored, the count becomes 3, the counter goes back to 0
        // and the fail tip screen opens; otherwise the new count is saved.
        int loginFailCount = SharedPreferencesHelper.getInt(mGameContext, "LOGIN_FAIL_COUNT", 0);
        loginFailCount++;
        SharedPreferencesHelper.save(mGameContext, "ACCOUNT_INFO_ERROR_FAIL_COUNT", 0);
        //如果登录失败三次弹出提示
        if (loginFailCount == 3) {
            SharedPreferencesHelper.save(mGameContext, "LOGIN_FAIL_COUNT", 0);
            startActivity(new Bundle(), LoginFailTipActivity.class);
        } else {
            SharedPreferencesHelper.save(mGameContext, "LOGIN_FAIL_COUNT", loginFailCount);
        }
    }

    /**
     * 密码错误
     */
    private void whetherShowPasswordErrorTip() {
        // Same pattern for status 8: the general fail counter is reset, and the third consecutive
        // 8 resets this counter and opens the account-info error screen.
        int accountInfoErrorFailCount = SharedPreferencesHelper.getInt(mGameContext,
                "ACCOUNT_INFO_ERROR_FAIL_COUNT", 0);
        accountInfoErrorFailCount++;
        SharedPreferencesHelper.save(mGameContext, "LOGIN_FAIL_COUNT", 0);
        //如果登录失败三次提示密码错误
        if (accountInfoErrorFailCount == 3) {
            SharedPreferencesHelper.save(mGameContext, "ACCOUNT_INFO_ERROR_FAIL_COUNT", 0);
            startActivity(new Bundle(), AccountInfoErrorTipActivity.class);
        } else {
            SharedPreferencesHelper.save(mGameContext, "ACCOUNT_INFO_ERROR_FAIL_COUNT",
                    accountInfoErrorFailCount);
        }
    }

    /**
     * Passes the bundle under "action_params"; the cast requires the game context to be an
     * Activity, and the zero transition turns off the switch animation.
     */
    private void startActivity(Bundle bundle, Class tClass) {
        Intent intent = new Intent();
        intent.putExtra("action_params", bundle);
        intent.setClass(getGameContext(), tClass);
        getGameContext().startActivity(intent);
        ((Activity) getGameContext()).overridePendingTransition(0, 0);
    }

    /**
     * The first role report creates the float menu, which shows itself once its init succeeds;
     * later reports only update the role on the existing manager.
     */
    private void setFloatManager(Role role) {
        if (mFloatMenuManager != null) {
            mFloatMenuManager.setRoleInfo(role);
        } else {
            mFloatMenuManager = new FloatMenuManager(mGameContext, role,
                    new FloatMenuManager.FloatMenuListener() {
                        @Override
                        public void onInitSuccess() {
                            if (mFloatMenuManager != null) {
                                mFloatMenuManager.show();
                            }
                        }

                        @Override
                        public void onLogoutSuccess() {
                            // A logout from the float menu is forwarded only when a logout
                            // listener has been registered.
                            if (mLogoutListener != null) {
                                logout(mGameContext, mLogoutListener);
                            }
                        }
                    });
        }
    }

    /**
     * actionType is not read; each report only feeds the float menu.
     */
    void reportRoleInfo(int actionType, Role role) {
        setFloatManager(role);
    }

    /**
     * 登出
     */
    void logout(Context context, final LogoutListener logoutListener) {
        // Makes the next login open a login screen and undoes the flag set by autoLogin.
        SharedPreferencesHelper.save(context, "IS_SWITCH_ACCOUNT", true);
        SharedPreferencesHelper.save(context, "IS_AUTO_LOGIN", false);
        JsImplManager.getInstance().unSubscribe(this);
        if (mFloatMenuManager != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFloatMenuManager.destroyFloatWindow();
                    mFloatMenuManager = null;
                }
            });
        }
        StateManager.getInstance().setLoginState(false);
        PopLayerManager.getInstance(context).interrupt();
        // It is called even when no float menu exists. A null listener skips only the notification.
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
    }

    void setLogoutListener(LogoutListener logoutListener) {
        this.mLogoutListener = logoutListener;
    }

    void onLoginResponse(Context context, String uid, String accessToken) {
        // From now on loginActiveEvent records login screen displays with value 2.
        SharedPreferencesHelper.save(context, "NO_FIRST_LOGIN", true);
        // Reloads the latest stored user and merges the host's uid and token with the credentials
        // kept in mLoginUser, so this must follow a successful handlerResult in the same session.
        mCurrentUser = UserDao.getInstance(mGameContext).getLatestLoginUser(0);
        mCurrentUser.setUserId(uid);
        mCurrentUser.setAccessToken(accessToken);
        mCurrentUser.setAuthorizeCode(mLoginUser.getAuthorizeCode());
        mCurrentUser.setPassword(mLoginUser.getPassword());
        mCurrentUser.setRegister(mLoginUser.isRegister());
        mCurrentUser.setUserType(mLoginUser.getUserType());
        UserDao.getInstance(mGameContext).updateUser(mCurrentUser);

        // Needs mCurrentUser assigned above.
        clearTempAccount();
        JsImplManager.getInstance().subscribe(this);
        StateManager.getInstance().setLoginState(true);
        // Registers a callback on ACTION_POPUP that requests the post-login pop layer whenever
        // that action fires.
        ActionBus.getInstance().add("ACTION_POPUP", new ActionBus.OnActionCallBack() {
            @Override
            public void onEvent() {
                RequestPopLayerHelper requestPopLayerHelper = new RequestPopLayerHelper();
                requestPopLayerHelper.request(mGameContext, PopLayerType.LOGIN_AFTER, "");
            }
        });
    }

    private void clearTempAccount() {
        // Channel "800" returns early and keeps stored users; any other channel calls
        // deleteUserWithoutId with the current user name.
        if ("800".equals(MetaInfo.getChannelId(mGameContext))) {
            return;
        }
        String userName = mCurrentUser.getUserName();
        UserDao.getInstance(mGameContext).deleteUserWithoutId(userName);
    }

    /**
     * Reads mCurrentUser, so onLoginResponse must have run first.
     */
    void onCertified() {
        UserDao.getInstance(mGameContext).updateCertificationStatus(mCurrentUser);
        if (mFloatMenuManager != null) {
            mFloatMenuManager.onCertified();
        }
    }

    public void onResume() {
        if (mFloatMenuManager != null) {
            mFloatMenuManager.onResume();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFloatMenuManager != null) {
            mFloatMenuManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onOneKeyRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {
        Log.d(this + ":onRequestPermissionsResult");
        OneKeyLoginAction.getInstance().onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    /**
     * 判断登录界面激活事件
     *
     * @param context
     */
    private void loginActiveEvent(Context context) {
        // Records 1 until onLoginResponse stores NO_FIRST_LOGIN, then 2 for every later display.
        if (!SharedPreferencesHelper.getBoolean(context, "NO_FIRST_LOGIN")) {
            EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.xcShowLogin(1));
        } else {
            EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.xcShowLogin(2));
        }
    }

    @Override
    public void openCoupon() {
        // The UI work below needs runOnUiThread, so a non-Activity context does nothing.
        if (!(mGameContext instanceof Activity)) {
            return;
        }
        ((Activity) mGameContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFloatMenuManager != null) {
                    // Simulates a click on menu item 0, then treats the current container as the
                    // personal center and selects the coupon entry once it reports init success.
                    mFloatMenuManager.getFloatWindow().getOnMenuClickListener().onItemClick(0);
                    final PersonalCenterContainer personalCenterContainer = (PersonalCenterContainer) mFloatMenuManager.getCurrentContainer();
                    personalCenterContainer.setPersonalCenterListener(new PersonalCenterContainer.PersonalCenterListener() {
                        @Override
                        public void initSuccess() {
                            personalCenterContainer.couponSelected();
                        }
                    });
                }
            }
        });
    }
}
