/*
 * Wraps the caller's init, login, logout and pay listeners in proxy listeners that record the SDK
 * lifecycle stage in SdkStatusManager before forwarding each callback. Each entry method stores
 * the caller's listener in a field and returns the proxy, which must be handed to whatever reports
 * the result. The proxy reads that field only when it fires, so a later call to the same method
 * redirects earlier proxies to the newest listener. The isInitSuccess flag is set only by the init
 * proxy and gates login, onLoginResponse, logout and uploadRoleInfo, so init must report success
 * first.
 */
package com.velvonex.core.parse.project;

import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.exception.VelvonexRuntimeException;
import com.velvonex.base.utils.SdkStatusManager;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

public class ProjectDecorator {
    /**
     * Set true only when the init proxy receives initSuccess, and reset by initFail; the guards
     * below and showPrivacy read it.
     */
    private boolean isInitSuccess = false;
    private InitListener realInitListener;
    private LoginListener realLoginListener;
    private LogoutListener realLogoutListener;
    private PayListener realPayListener;

    // Stores the numeric SDK lifecycle stage in the shared status manager
    private void onLifecycleChange(int status) {
        SdkStatusManager.getInterface().setSdkLifecycle(status);
    }

    /**
     * Once init has succeeded, the new listener is answered at once and null is returned, so
     * callers must handle getting no proxy. Otherwise the stage moves to LIFECYCLE_INIT, and both
     * outcomes of the proxy move it to LIFECYCLE_INITED; only the flag tells success from failure.
     */
    public InitListener init(InitListener initListener) {
        if (isInitSuccess) {
            initListener.initSuccess();
            return null;
        }
        this.realInitListener = initListener;
        onLifecycleChange(SdkStatusManager.LIFECYCLE_INIT);
        return new InitListener() {
            @Override
            public void initSuccess() {
                onLifecycleChange(SdkStatusManager.LIFECYCLE_INITED);
                isInitSuccess = true;
                if (realInitListener != null) {
                    realInitListener.initSuccess();
                }
            }

            @Override
            public void initFail(int errorCode, String errorDescription) {
                onLifecycleChange(SdkStatusManager.LIFECYCLE_INITED);
                isInitSuccess = false;
                if (realInitListener != null) {
                    realInitListener.initFail(errorCode, errorDescription);
                }
            }
        };
    }

    /**
     * Throws before any state change if init has not succeeded. A successful login leaves the
     * stage at LIFECYCLE_LOGIN, because LIFECYCLE_LOGGED is set only by onLoginResponse. A failed
     * login asks the status manager to fall back.
     */
    public LoginListener login(LoginListener loginListener) {
        if (!isInitSuccess) {
            throw new VelvonexRuntimeException("invoke login, sdk not init");
        }
        this.realLoginListener = loginListener;
        onLifecycleChange(SdkStatusManager.LIFECYCLE_LOGIN);
        return new LoginListener() {
            @Override
            public void onLoginSuccess(String authorizeCode) {
                if (realLoginListener != null) {
                    realLoginListener.onLoginSuccess(authorizeCode);
                }
            }

            @Override
            public void onLoginFail(int errorCode, String errorDescription) {
                SdkStatusManager.getInterface().fallbackLifecycle();
                if (realLoginListener != null) {
                    realLoginListener.onLoginFail(errorCode, errorDescription);
                }
            }
        };
    }

    public void onLoginResponse(UserInfo userInfo) {
        if (!isInitSuccess) {
            throw new VelvonexRuntimeException("invoke onLoginResponse, sdk not init");
        }
        // An empty user id counts as a failed verification, so the stage falls back instead of
        // reaching LIFECYCLE_LOGGED.
        if (userInfo.getUserId().isEmpty()) {
            com.velvonex.base.utils.Log.e("onLoginResponse 二验失败");
            SdkStatusManager.getInterface().fallbackLifecycle();
            return;
        }
        onLifecycleChange(SdkStatusManager.LIFECYCLE_LOGGED);
    }

    public void logout() {
        if (!isInitSuccess) {
            throw new VelvonexRuntimeException("invoke logout, sdk not init");
        }
        // Only logs. The stage returns to LIFECYCLE_INITED only when the proxy from
        // setLogoutListener receives onLogoutSuccess.
        com.velvonex.base.utils.Log.d("logout by admin");
    }

    /**
     * Needs no prior init. A failed logout is forwarded without touching the lifecycle.
     */
    public LogoutListener setLogoutListener(LogoutListener logoutListener) {
        this.realLogoutListener = logoutListener;
        return new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                onLifecycleChange(SdkStatusManager.LIFECYCLE_INITED);
                if (realLogoutListener != null) {
                    realLogoutListener.onLogoutSuccess();
                }
            }

            @Override
            public void onLogoutFail() {
                if (realLogoutListener != null) {
                    realLogoutListener.onLogoutFail();
                }
            }
        };
    }

    /**
     * Unlike login, pay has no init guard. Either result falls back from LIFECYCLE_PAY before the
     * caller is told.
     */
    public PayListener pay(PayListener payListener) {
        this.realPayListener = payListener;
        onLifecycleChange(SdkStatusManager.LIFECYCLE_PAY);
        return new PayListener() {

            @Override
            public void paySuccess(String orderID) {
                SdkStatusManager.getInterface().fallbackLifecycle();
                if (realPayListener != null) {
                    realPayListener.paySuccess(orderID);
                }
            }

            @Override
            public void payFail() {
                SdkStatusManager.getInterface().fallbackLifecycle();
                if (realPayListener != null) {
                    realPayListener.payFail();
                }
            }
        };
    }

    public void uploadRoleInfo() {
        if (!isInitSuccess) {
            throw new VelvonexRuntimeException("invoke uploadRoleInfo, sdk not init");
        }

    }
    /**
     * Returns the init-success flag unchanged.
     */
    public boolean showPrivacy() {
        return isInitSuccess;
    }
}
