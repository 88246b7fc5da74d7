/*
 * Shared login-flow logic for the account screens: moving between the login, register,
 * quick-account and protocol activities, quick-game and account login over HTTP, and event
 * tracking. Network results go back through the inherited action.handlerResult as a status code
 * and a User, and a successful result also finishes the screen. A loading dialog is shown before
 * each quick-account or account-login request and hidden first in its callback. Screen switches go
 * through BaseActivity.startActivity, which finishes this activity when its first argument is
 * true.
 */
package com.velvonex.plugin.login.base;

import android.os.Bundle;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.api.AccountAction;
import com.velvonex.plugin.api.OneKeyLoginAction;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AccountRegisterActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.plugin.login.ui.ProtocolActivity;
import com.velvonex.plugin.login.ui.QuickAccountActivity;

public abstract class BaseAccountActivity extends BaseActivity {

    /**
     * Each jump replaces the current screen (finish is true) and passes an empty bundle, except in
     * the quick-account case.
     */
    protected void jumpToAccountLoginActivity() {
        Bundle bundle = new Bundle();
        startActivity(true, bundle, AccountLoginActivity.class);
    }

    protected void jumpToPhoneLoginActivity() {
        Bundle bundle = new Bundle();
        startActivity(true, bundle, PhoneLoginActivity.class);
    }

    protected void jumpToAccountRegisterActivity() {
        Bundle bundle = new Bundle();
        startActivity(true, bundle, AccountRegisterActivity.class);
    }

    protected void jumpToQuickAccountActivity(User user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER", user);
        startActivity(true, bundle, QuickAccountActivity.class);
    }

    /**
     * The URL is used as a format string whose placeholder receives MetaInfo.hasShowLogo for this
     * activity. The protocol screen opens on top without finishing this one.
     */
    protected void openProtocol(int flag, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("PROTOCOL_FLAG", flag);
        bundle.putString(
                "PROTOCOL_URL", String.format(url, MetaInfo.hasShowLogo(this)));
        startActivity(false, bundle, ProtocolActivity.class);
    }

    protected void quickGame() {
        // Repeated taps in quick succession are ignored before any tracking or request happens.
        if (LimitFastCallUtil.isFastCall()) {
            return;
        }
        EventTrackingUtil.getInstance(this)
                .saveEvent(EventTrackingUtil.onClickXcLoginButton(13));
        ConfigInfo.SwitchInfo switchInfo =
                SharedPreferencesHelper.getObject(BaseAccountActivity.this, ConfigInfo.SwitchInfo.class);
        boolean isQuickRegNeedSelect = switchInfo.isQuickRegNeedSelect();
        // When the switch asks for selection, a generated account is shown on the quick-account
        // screen; otherwise the quickAccount request is sent at once.
        if (isQuickRegNeedSelect) {
            generateAccount();
        } else {
            showMyDialog();
            HttpHelperUtils.quickAccount(
                    BaseAccountActivity.this,
                    new HttpCallBack<User>() {
                        @Override
                        public void onFinished(ResponseResult<User> responseResult) {
                            hideMyDialog();
                            int statusCode = responseResult.getStatusCode();
                            // Status 6 is the only success path here: it saves the account image
                            // before reporting and closing. Any other status reports an empty User
                            // and keeps the screen open.
                            if (statusCode == 6) {
                                finishQuickGame(statusCode, responseResult.getData());
                            } else {
                                showToast(responseResult.getMessage());
                                action.handlerResult(statusCode, new User());
                            }
                        }
                    });
        }
    }

    private void generateAccount() {
        HttpHelperUtils.generateAccount(
                this,
                new HttpCallBack<User>() {
                    @Override
                    public void onFinished(ResponseResult<User> responseResult) {
                        // A status of 0 only shows the server message; any other status opens the
                        // quick-account screen with the returned user.
                        if (responseResult.getStatusCode() == 0) {
                            ToastUtil.getInstance(BaseAccountActivity.this).showShortToast(responseResult.getMessage());
                            return;
                        }
                        jumpToQuickAccountActivity(responseResult.getData());
                    }
                });
    }

    /**
     * The same status and user are reported, and the screen finishes, whether storage permission
     * is granted or denied; only a grant adds the saved-to-gallery toast.
     */
    private void finishQuickGame(int statusCode, User user) {
        action.saveQuickAccountImage(
                BaseAccountActivity.this,
                user,
                new BaseActionListener() {
                    @Override
                    public void onGranted() {
                        showToast("账号密码已保存在手机图库中");
                        action.handlerResult(statusCode, user);
                        finish();
                    }

                    @Override
                    public void onDenied() {
                        action.handlerResult(statusCode, user);
                        finish();
                    }
                });
    }

    protected void accountLogin(User user) {
        showMyDialog();
        HttpHelperUtils.accountLogin(
                this,
                user.getUserType(),
                user.getUserName(),
                user.getPhoneNumber(),
                user.getPassword(),
                new HttpCallBack<String>() {
                    @Override
                    public void onFinished(ResponseResult<String> responseResult) {
                        hideMyDialog();
                        int statusCode = responseResult.getStatusCode();
                        // Status 11 means success: the returned data becomes the user's authorize
                        // code, the user is marked as not newly registered, and the screen closes.
                        if (statusCode == 11) {
                            // 登录成功
                            user.setAuthorizeCode(responseResult.getData());
                            user.setRegister(false);
                            action.handlerResult(statusCode, user);
                            finish();
                        } else {
                            showToast(responseResult.getMessage());
                            // 请求超时
                            if (responseResult.getResponseCode() == 408) {
                                // An HTTP 408 response is reported as status 8 instead of the
                                // server's own status.
                                statusCode = 8;
                            }
                            // 登录失败的错误次数
                            int accountErrorCount =
                                    SharedPreferencesHelper.getInt(BaseAccountActivity.this, "ACCOUNT_INFO_ERROR_FAIL_COUNT", 0);
                            // The stored failure count is only read here; at exactly 2 the screen
                            // finishes before the failure is reported.
                            if (accountErrorCount == 2) {
                                finish();
                            }
                            action.handlerResult(statusCode, new User());
                        }
                    }
                });
    }

    /**
     * 获取注册方式，模拟器与真机分别取各自的配置
     */
    protected int getRegisterWay() {
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(BaseAccountActivity.this, ConfigInfo.SwitchInfo.class);
        int registerWay;
        // A checkIsEmulator result of "0" selects the ordinary register way; any other result
        // selects the emulator register way.
        if ("0".equals(DeviceInfo.checkIsEmulator(this))) {
            registerWay = switchInfo.getRegisterWay();
        } else {
            registerWay = switchInfo.getEmulatorRegisterWay();
        }
        return registerWay;
    }

    protected void backToOneKeyLogin() {
        // Reopens the one-key login authorization on the game context, then closes this screen.
        OneKeyLoginAction.getInstance().openLoginAuth(AccountAction.getInstance().getGameContext());
        finish();
    }

    /**
     * 记录登录方式选择事件，区分是否首次登录
     */
    protected void loginWayEvent(int page, int loginType) {
        // The first argument to xcLoginChoose is 1 while the NO_FIRST_LOGIN flag is unset and 2
        // once it is set.
        if (!SharedPreferencesHelper.getBoolean(BaseAccountActivity.this, "NO_FIRST_LOGIN")) {
            EventTrackingUtil.getInstance(this).saveEvent(EventTrackingUtil.xcLoginChoose(1, page, loginType));
        } else {
            EventTrackingUtil.getInstance(this).saveEvent(EventTrackingUtil.xcLoginChoose(2, page, loginType));
        }
    }

}
