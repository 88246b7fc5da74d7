/*
 * Abstract base that runs the SDK's init, login, logout, exit, role upload and Activity lifecycle,
 * sending each call either to the Channel from ChannelManager or to SwitchXinChenUtil, depending
 * on SDKJudgeUtils flags. Init is a chain of async callbacks: init fetches SDK config, then
 * showAgreement, getOAID, checkPermissions, requestActive, checkUpdate and channelInit. Each step
 * starts the next from its callback, and a failure goes to mInitListener. initProject must have
 * run first, because it sets mChannel and mPermissionUtil, which later steps dereference.
 * Subclasses supply realLogin and pay. Their login result comes back through onLoginResponse,
 * which fills the shared mUserInfo that logout, role upload and pay queries read.
 */
package com.velvonex.core.parse.project;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.ThirdAccountInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.callback.IOAIDGetter;
import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.ActionBus;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.PermissionUtil;
import com.velvonex.base.utils.SDKJudgeUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.StrUtil;
import com.velvonex.base.utils.TimeUtil;
import com.velvonex.base.utils.UserInfoManager;
import com.velvonex.base.webview.BaseWebChromeClient;
import com.velvonex.base.webview.JsImplManager;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.base.widget.poplayer.RequestPopLayerHelper;
import com.velvonex.core.account.AccountAction;
import com.velvonex.core.agreement.AgreementAction;
import com.velvonex.core.agreement.AgreementListener;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.callback.UserInfoListener;
import com.velvonex.core.certification.UserOnAndOffLineAction;
import com.velvonex.core.heartbeat.GameTimeHeartbeatTask;
import com.velvonex.core.order.OrderAction;
import com.velvonex.core.parse.channel.Channel;
import com.velvonex.core.parse.channel.ChannelManager;
import com.velvonex.core.parse.init.InitManager;
import com.velvonex.core.role.UploadRoleAction;
import com.velvonex.core.social.ShareAction;
import com.velvonex.core.social.ShareListener;
import com.velvonex.core.social.ShareSwitchListener;
import com.velvonex.core.update.UpdateAction;
import com.velvonex.core.update.UpdateListener;
import com.velvonex.core.utils.SwitchXinChenUtil;

import java.util.List;

import org.json.JSONObject;

public abstract class Project {
    /**
     * Set by init and used by almost every method, so init must come before login, logout or
     * lifecycle calls; getOAID and share cast it to Activity.
     */
    protected Context mContext;
    /**
     * Assigned once by initProject from ChannelManager; every non-switch branch dereferences it.
     */
    protected Channel mChannel;
    /**
     * Created lazily by getUserInfo and filled in place by onLoginResponse; realLogout and
     * uploadRoleInfo skip their uploads while it is null.
     */
    private UserInfo mUserInfo;
    /**
     * Holds the decorated listener stored by login, kept protected so subclass realLogin code can
     * report to it.
     */
    protected LoginListener mLoginListener;
    /**
     * Last role passed to uploadRoleInfo, kept protected for subclasses.
     */
    protected Role mRole;
    /**
     * Assigned in init before the config request, since onLoginResponse and realLogout call it
     * without a null check.
     */
    private OrderAction mOrderAction;
    /**
     * Assigned in init; requestActive and onLoginResponse read it.
     */
    private AccountAction mAccountAction;
    private ProjectDecorator projectDecorator;
    /**
     * Cached so the object unsubscribed in logout is the same one subscribed in onLoginResponse.
     */
    private com.velvonex.base.callback.LogoutListener mJsLogoutListener;
    /**
     * Decorated listener from setLogoutListener; logoutCallBack reports to it.
     */
    private LogoutListener mLogoutListener;
    private PermissionUtil mPermissionUtil;
    /**
     * Decorated init listener; every step in the init chain reports its failure here, and
     * channelInit reports its success here.
     */
    private InitListener mInitListener;
    /**
     * Guards initProject so the channel and permission helper are set up once.
     */
    private boolean hasInit;

    /**
     * Creates the decorator on first use and reuses it, so init, login, logout, role upload and
     * privacy checks all go through one instance.
     */
    protected ProjectDecorator getProjectDecorator() {
        if (projectDecorator == null) {
            projectDecorator = new ProjectDecorator();
        }
        return projectDecorator;
    }

    /**
     * 获取OAID
     */
    private void getOAID(Context context) {
        // The OAID is fetched only when nothing is cached; otherwise the chain goes straight on to
        // checkPermissions.
        String android_oaid = SharedPreferencesHelper.getString(context, "android_oaid");
        if (StrUtil.isEmpty(android_oaid)) {
            DeviceInfo.getOAID(context, new IOAIDGetter() {
                @Override
                public void onOAIDGetComplete(final String oaid) {
                    //回到主线程
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("getOAID onOAIDGetComplete, oaid is " + oaid);
                            Log.d(Thread.currentThread().getName());
                            // Only a successful result is cached, so after an error the next init
                            // tries the fetch again.
                            SharedPreferencesHelper.save(context, "android_oaid", oaid);
                            checkPermissions();
                        }
                    });
                }

                // An error does not stop init: checkPermissions still runs, just without a cached
                // OAID.
                @Override
                public void onOAIDGetError(final Exception error) {
                    //回到主线程
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("getOAID onOAIDGetError error, msg is " + String.valueOf(error));
                            checkPermissions();
                        }
                    });
                }
            });
        } else {
            Log.d("get OAID from SharedPreferences");
            checkPermissions();
        }

    }

    /**
     * 检查权限
     */
    private void checkPermissions() {
        // The manifest flag turns off the permission request entirely and goes straight to
        // activation.
        if (MetaInfo.readBooleanValue(mContext, "VELVONEX_NO_REQUEST_PERMISSION")) {
            requestActive();
        } else {
            // The stored time is in seconds and is written only on denial, so the interval
            // throttles asking again after a refusal; a grant stores nothing.
            int lastTime = SharedPreferencesHelper.getInt(mContext, "LAST_REQUEST_PHONE_STATUS_PERMISSION_TIME");
            int nowTime = TimeUtil.unixTime();
            Log.d("last request phone permission time is " + (nowTime - lastTime));

            ConfigInfo.InitParamInfo initParamInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.InitParamInfo.class);
            // The interval is in hours. For example, a 48 hour interval gives 172800 seconds, and
            // a denial 100000 seconds ago fails the check, so the request is skipped.
            if (nowTime - lastTime > initParamInfo.getPermissionRequestInterval() * 3600) {
                //申请权限
                EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.requestPermission(Manifest.permission.READ_PHONE_STATE));
                // Granted, denied and skipped cases all end in requestActive, so the permission
                // outcome never blocks activation.
                mPermissionUtil.requestPermissions(mContext, new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        Log.d("project request READ_PHONE_STATE onGranted");
                        EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.permissionRequestResult(Manifest.permission.READ_PHONE_STATE, 1));
                        requestActive();

                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        Log.d("project request READ_PHONE_STATE onDenied");
                        EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.permissionRequestResult(Manifest.permission.READ_PHONE_STATE, 0));

                        SharedPreferencesHelper.save(mContext, "LAST_REQUEST_PHONE_STATUS_PERMISSION_TIME", TimeUtil.unixTime());
                        requestActive();
                    }
                });
            } else {
                requestActive();
            }
        }
    }

    /**
     * 激活接口
     */
    private void requestActive() {
        // Third-party account info is sent with the device activation request.
        List<ThirdAccountInfo> thirdAccountList = mAccountAction.getThirdAccountList(mContext);
        HttpHelperUtils.deviceActive(mContext, thirdAccountList, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // Only status 1 counts as success here, unlike the config request in init, where
                // only status 0 fails.
                if (responseResult.getStatusCode() == 1) {
                    //设置开关sdk标志
                    SDKJudgeUtils.setSwitchSDKFlag(mContext);
                    PluginManager.getInstance().onInit(mContext);
                    checkUpdate();
                } else {
                    Log.e("激活接口错误:" + responseResult.getMessage());
                    // Activation failure ends the init chain with error code 0 and the server
                    // message.
                    mInitListener.initFail(0, responseResult.getMessage());
                }
            }
        });
    }

    /**
     * Synchronized together with hasInit, so concurrent or repeated calls keep the first channel
     * and helper.
     */
    synchronized void initProject() {
        if (hasInit) {
            return;
        }
        mChannel = ChannelManager.getInstance().getChannel();
        mPermissionUtil = new PermissionUtil();
        hasInit = true;
    }

    /**
     * Never returns null: the first call creates an empty UserInfo, and later calls return the
     * same object.
     */
    public UserInfo getUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        return mUserInfo;
    }

    /**
     * SDK初始化
     */
    public void init(final Context context, InitListener initListener) {
        // A null from the decorator aborts init without calling any listener.
        Log.d(this.getClass().getSimpleName() + " init");
        mContext = context;
        mInitListener = getProjectDecorator().init(initListener);
        if (mInitListener == null) {
            return;
        }
        EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.invokeAgentSDKInit());
        // Order and account helpers are taken here, before any async step, because later callbacks
        // dereference them.
        mOrderAction = OrderAction.getInstance();
        mAccountAction = AccountAction.getInstance();
        HttpHelperUtils.getSDKConfigInfo(context, new HttpCallBack<JSONObject>() {

            @Override
            public void onFinished(ResponseResult<JSONObject> response) {
                // Status 0 fails init; any other status continues the chain.
                if (response.getStatusCode() == 0) {
                    mInitListener.initFail(0, response.getMessage());
                } else {
                    //把旧用户表数据复制到中间用户表
                    UserDao.getInstance(context).copyXcUserTableToMiddleUserTable();
                    showAgreement();
                }
            }
        });
    }

    /**
     * 展示协议，同意后获取OAID
     */
    private void showAgreement() {
        // Init continues only through agree; nothing in this class advances the chain otherwise.
        AgreementAction.getInstance().dealAgreement(mContext, new AgreementListener() {
            @Override
            public void agree() {
                Log.d("user agree agreement");
                // The OAID fetch is async, so the device events below are saved and reporting is
                // scheduled before it finishes.
                getOAID(mContext);
                //上报设备信息
                EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.checkSimulator());
                EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.getPhoneInfo());
                EventTrackingUtil.getInstance(mContext).scheduleReportData();
            }
        }, false);
    }

    /**
     * 检查分享开关
     *
     * @param shareSwitchListener
     */
    public void checkShareSwitch(ShareSwitchListener shareSwitchListener) {
        // Passes the listener straight to ShareAction, using the stored mContext.
        ShareAction.getInstance().getShareConfigInfo(mContext, shareSwitchListener);
    }

    /**
     * 检测更新
     */
    private void checkUpdate() {
        // Channel init starts only from updateFinish, so init waits for the update check to end.
        UpdateAction.getInstance().checkUpdate(mContext, new UpdateListener() {
            @Override
            public void updateFinish() {
                channelInit(mContext, mInitListener);
            }
        });
    }

    /**
     * sdk 渠道初始化
     *
     * @param context
     * @param initListener
     */
    private void channelInit(Context context, final InitListener initListener) {
        // Both branches set InitManager's state before notifying the listener, so a listener that
        // checks the state sees the result. Only the channel branch records an initResult event.
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)) {
            SwitchXinChenUtil.getInstance().initXinChen(context, new InitListener() {
                @Override
                public void initSuccess() {
                    InitManager.getInstance().setInitState(true);
                    initListener.initSuccess();
                }

                @Override
                public void initFail(int errorCode, String message) {
                    InitManager.getInstance().setInitState(false);
                    initListener.initFail(errorCode, message);
                }
            });
        } else {
            mChannel.init(context, new InitListener() {
                @Override
                public void initSuccess() {
                    InitManager.getInstance().setInitState(true);
                    EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.initResult(1, ""));
                    initListener.initSuccess();
                }

                @Override
                public void initFail(int errorCode, String errorMsg) {
                    InitManager.getInstance().setInitState(false);
                    EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.initResult(0, errorMsg));
                    initListener.initFail(errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * 登录
     */
    public void login(LoginListener loginListener) {
        // The caller's listener is decorated and stored before any async work, so realLogin can
        // use mLoginListener.
        mLoginListener = getProjectDecorator().login(loginListener);
        //登录前弹窗
        RequestPopLayerHelper requestPopLayerHelper = new RequestPopLayerHelper();
        // realLogin runs whether or not the pre-login popup was shown, since isShow is ignored.
        requestPopLayerHelper.request(mContext, PopLayerType.LOGIN_BEFORE, "", new RequestPopLayerHelper.CallBack() {
            @Override
            public void onResult(boolean isShow) {
                realLogin();
            }
        });
    }

    protected abstract void realLogin();

    /**
     * 登录二验成功回调
     *
     * @param userInfo
     */
    public void onLoginResponse(UserInfo userInfo) {
        // The decorator is told first, even when verification has failed.
        Log.s("onLoginResponse, userInfo is " + userInfo);

        getProjectDecorator().onLoginResponse(userInfo);
        // An empty user id only logs, and no listener is called. getUserId must not be null here.
        if (userInfo.getUserId().isEmpty()) {
            Log.e("onLoginResponse 二验失败");
        } else {
            // The shared mUserInfo is updated in place rather than replaced, so objects already
            // holding it see the new id and token.
            UserInfoManager.getInstance().onLoginResponse(userInfo);
            JsImplManager.getInstance().subscribe(getJsLogoutListener());
            mUserInfo = getUserInfo();
            mUserInfo.setUniqueId(userInfo.getUserId());
            mUserInfo.setUserId(userInfo.getUserId());
            mUserInfo.setAccessToken(userInfo.getAccessToken());
            // Order polling starts right after login and stops in realLogout.
            mOrderAction.startPolling(mContext, mUserInfo);
            // The rest of the login flow runs only after the account is saved, inside this
            // callback.
            mAccountAction.saveAccountInfo(mContext, mUserInfo, new UserInfoListener() {
                @Override
                public void onSaveUserInfo(final User user) {
                    //上报上线状态
                    UserOnAndOffLineAction.getInstance().uploadUserInfo(mContext, mUserInfo, UserOnAndOffLineAction.ONLINE);
                    // A popup step is registered under ACTION_POPUP. Both branches below call next
                    // on the same key after notifying the login target, and the step calls next
                    // itself when done.
                    ActionBus.getInstance().init("ACTION_POPUP");
                    ActionBus.getInstance().add("ACTION_POPUP", new ActionBus.OnActionCallBack() {
                        @Override
                        public void onEvent() {
                            //弹窗结束后，未成年用户开启游戏时长心跳
                            RequestPopLayerHelper requestPopLayerHelper = new RequestPopLayerHelper();
                            requestPopLayerHelper.showPopLayer(mContext, PopLayerType.USER_LIMIT, new RequestPopLayerHelper.CallBack() {
                                @Override
                                public void onResult(boolean isShow) {
                                    // The heartbeat starts only if the save returned a user, the
                                    // latest login user's certification status is 0 or 1, and that
                                    // user is not adult. For example, status 1 with isAdult false
                                    // starts it; status 2 skips it.
                                    if (user != null) {
                                        User latestLoginUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
                                        if (latestLoginUser != null && (
                                                latestLoginUser.getCertificationStatus() == 0
                                                        || latestLoginUser.getCertificationStatus() == 1)) {
                                            if (!latestLoginUser.isAdult()) {
                                                GameTimeHeartbeatTask.getInstance().startGameTimeHeartBeat(mContext, mUserInfo, -1, -1);
                                            }
                                        }
                                    }
                                    // next is called whatever the popup or certification outcome,
                                    // so later queued steps are not held up.
                                    ActionBus.getInstance().next("ACTION_POPUP");
                                }
                            });
                        }
                    });
                    // In switch mode the channel and plugins are not told of the login; otherwise
                    // both are.
                    if (SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)) {
                        SwitchXinChenUtil.getInstance().onLoginResponse(mContext, mUserInfo);
                        ActionBus.getInstance().next("ACTION_POPUP");
                    } else {
                        mChannel.onLoginResponse(mUserInfo);
                        PluginManager.getInstance().onLoginResponse(mContext, mUserInfo);
                        ActionBus.getInstance().next("ACTION_POPUP");
                    }
                }

            });
        }
    }

    /**
     * 获取JS端的注销回调接口
     *
     * @return
     */
    public com.velvonex.base.callback.LogoutListener getJsLogoutListener() {
        // onLogout from the web layer goes back into logout, while onCertified always goes to
        // mChannel, even in switch mode.
        if (mJsLogoutListener == null) {
            mJsLogoutListener = new com.velvonex.base.callback.LogoutListener() {
                @Override
                public void onLogout() {
                    Log.d("logout by h5");
                    logout();
                }

                @Override
                public void onCertified() {
                    Log.d("certified by h5");
                    mChannel.onCertified();
                }
            };
        }
        return mJsLogoutListener;
    }

    /**
     * 注销账号
     */
    public void logout() {
        // The JS listener is unsubscribed before the logout is sent on.
        JsImplManager.getInstance().unSubscribe(getJsLogoutListener());
        getProjectDecorator().logout();
        // In switch mode logoutCallBack is passed in directly. Otherwise mChannel.logout reports
        // through the logoutCallBack that setLogoutListener registered, and only this path records
        // logoutResult(3).
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)) {
            SwitchXinChenUtil.getInstance().logout(mContext, logoutCallBack);
        } else {
            EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.logoutResult(3));
            mChannel.logout();
        }
    }

    /**
     * Success runs the shared cleanup in realLogout with the stored listener; failure is only
     * forwarded.
     */
    LogoutListener logoutCallBack = new LogoutListener() {
        @Override
        public void onLogoutSuccess() {
            realLogout(mLogoutListener);
        }

        @Override
        public void onLogoutFail() {
            mLogoutListener.onLogoutFail();
        }
    };

    /**
     * 注销回调
     *
     * @param logoutListener
     */
    public void setLogoutListener(LogoutListener logoutListener) {
        // Needs mContext and mChannel, so it belongs after initProject and init. In switch mode
        // SwitchXinChenUtil gets the caller's original listener, not the decorated one or
        // logoutCallBack.
        mLogoutListener = getProjectDecorator().setLogoutListener(logoutListener);
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)) {
            SwitchXinChenUtil.getInstance().setLogoutListener(logoutListener);
        } else {
            mChannel.setLogoutListener(logoutCallBack);
        }
    }

    private void realLogout(LogoutListener logoutListener) {
        // The heartbeat and order polling always stop. The offline upload needs mUserInfo, which
        // is kept afterwards, so getUserInfo still returns the last login's values.
        GameTimeHeartbeatTask.getInstance().stopGameTimeHeartbeat();
        if (mUserInfo != null) {
            //上传退出提示 登出
            UserOnAndOffLineAction.getInstance().uploadUserInfo(mContext, mUserInfo, UserOnAndOffLineAction.OFFLINE);
        }
        mOrderAction.stopPolling();
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
        // Share cleanup runs after the caller is notified.
        ShareAction.getInstance().onStop();
    }

    /**
     * 支付
     *
     * @param order
     * @param listener
     */
    public abstract void pay(Order order, PayListener listener);

    /**
     * 退出游戏
     */
    public void exit(Context context, ExitListener exitListener) {
        // Plugins get onExit only on success; cancel is forwarded untouched. The switch branch
        // passes mContext to plugins, and the channel branch passes the given context.
        Log.d(this.getClass().getSimpleName() + " exit");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(context)) {
            SwitchXinChenUtil.getInstance().exit(context, new ExitListener() {
                @Override
                public void exitSuccess() {
                    PluginManager.getInstance().onExit(mContext);
                    exitListener.exitSuccess();
                }

                @Override
                public void exitCancel() {
                    exitListener.exitCancel();
                }
            });
        } else {
            mChannel.exit(context, new ExitListener() {
                @Override
                public void exitSuccess() {
                    PluginManager.getInstance().onExit(context);
                    exitListener.exitSuccess();
                }

                @Override
                public void exitCancel() {
                    exitListener.exitCancel();
                }
            });
        }
    }

    /**
     * 上传角色信息
     *
     * @param role
     * @param actionType
     */
    public void uploadRoleInfo(Role role, int actionType) {
        // The decorator is notified before anything else. The role is stored and handed to the JS
        // layer in every case.
        getProjectDecorator().uploadRoleInfo();
        Log.d(this.getClass().getSimpleName() + " uploadRoleInfo, actionType is " + actionType + ", role is " + role);
        mRole = role;
        JsImplManager.getInstance().addRoleInfo(role);
        //流水统计
        if (mUserInfo != null) {
            UploadRoleAction.getInstance().uploadPlayerData(mContext, actionType, mUserInfo.getAccessToken(), role);
        }
        //actionType为1时初始化分享
        if (actionType == 1) {
            ShareAction.getInstance().init(mContext);
        }
        ShareAction.getInstance().uploadRoleInfo(role);
        // Login switch mode sends the role only to SwitchXinChenUtil, pay switch mode sends it to
        // both, and otherwise only the channel gets it.
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)) {
            SwitchXinChenUtil.getInstance().uploadRoleInfo(mContext, actionType, role);
        } else if (SDKJudgeUtils.whetherSwitchXinchenPay(mContext)) {
            SwitchXinChenUtil.getInstance().uploadRoleInfo(mContext, actionType, role);
            mChannel.uploadRoleInfo(actionType, role);
        } else {
            mChannel.uploadRoleInfo(actionType, role);
        }
    }

    /**
     * 显示隐私
     */
    public void showPrivacy() {
        // The decorator's return value decides whether the channel shows privacy.
        if (getProjectDecorator().showPrivacy()) {
            mChannel.showPrivacy();
        }
    }

    /**
     * 分享
     */
    public void share(int shareChannel, byte[] cpShareBitmapByte, ShareListener shareListener) {
        // mContext is cast to Activity, so it must be one when sharing.
        ShareAction.getInstance().share((Activity) mContext, shareChannel, cpShareBitmapByte, shareListener);
    }

    /**
     * 支付回调
     */
    public void onPayResponse() {
        // getUserInfo makes mUserInfo non-null; orders are queried only when a token exists, that
        // is after a login filled it.
        mUserInfo = getUserInfo();
        String accessToken = mUserInfo.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            OrderAction.getInstance().queryOrder(mContext, accessToken);
        }
    }

    /**
     * 查询未完成的订单
     */
    public void obtainOwnedPurchases(CallBackListener<List<String>> listener) {
        // Passes straight to the channel, even in switch mode.
        mChannel.obtainOwnedPurchases(listener);
    }

    /**
     * 获取App Id
     */
    public String getAppId(Context context) {
        // Reads from MetaInfo with the given context and does not depend on init.
        return MetaInfo.getAppId(context);
    }

    /**
     * 获取渠道Id
     */
    public String getChannelId(Context context) {
        return MetaInfo.getChannelId(context);
    }

    /**
     * 获取Package Id
     */
    public String getPackageId(Context context) {
        return MetaInfo.getPackageId(context);
    }

    public void onCreate(Activity activity) {
        // Lifecycle calls go to SwitchXinChenUtil in login switch mode and to the channel
        // otherwise; plugins also get create, resume, pause and destroy.
        Log.d(this.getClass().getSimpleName() + " onCreate");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onCreate(activity);
        } else {
            mChannel.onCreate(activity);
        }
        PluginManager.getInstance().onCreate(activity);
    }

    public void onStart(Activity activity) {
        Log.d(this.getClass().getSimpleName() + " onStart");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onStart(activity);
        } else {
            mChannel.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        Log.d(this.getClass().getSimpleName() + " onRestart");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onRestart(activity);
        } else {
            mChannel.onRestart(activity);
        }
        // Sharing gets restart in every mode.
        ShareAction.getInstance().onRestart();
    }

    public void onResume(Activity activity) {
        Log.d(this.getClass().getSimpleName() + " onResume");

        // The web chrome client resumes first, in every mode.
        BaseWebChromeClient.onResume();
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onResume(activity);
        } else if (SDKJudgeUtils.whetherSwitchXinchenPay(mContext)) {
            SwitchXinChenUtil.getInstance().onResume(activity);
            mChannel.onResume(activity);
        } else {
            mChannel.onResume(activity);
        }
        PluginManager.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        Log.d(this.getClass().getSimpleName() + " onPause");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onPause(activity);
        } else {
            mChannel.onPause(activity);
        }
        PluginManager.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        Log.d(this.getClass().getSimpleName() + " onStop");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onStop(activity);
        } else {
            mChannel.onStop(activity);
        }
        // Sharing stops in every mode, just as realLogout stops it.
        ShareAction.getInstance().onStop();
    }

    public void onDestroy(Activity activity) {
        Log.d(this.getClass().getSimpleName() + "onDestroy");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onDestroy(activity);
        } else {
            mChannel.onDestroy(activity);
        }
        // Sharing is destroyed before plugins.
        ShareAction.getInstance().onDestroy();
        PluginManager.getInstance().onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(this.getClass().getSimpleName() + " onActivityResult");
        // Web file-chooser results are handled first, then the routed target, then sharing.
        BaseWebChromeClient.onActivityResult(requestCode, resultCode, data);
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        } else {
            mChannel.onActivityResult(activity, requestCode, resultCode, data);
        }
        ShareAction.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(this.getClass().getSimpleName() + " onRequestPermissionsResult");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } else {
            mChannel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        ShareAction.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go last to mPermissionUtil, the same instance that made the READ_PHONE_STATE
        // request in checkPermissions.
        mPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d(this.getClass().getSimpleName() + " onConfigurationChanged");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onConfigurationChanged(activity, newConfig);
        } else {
            mChannel.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(this.getClass().getSimpleName() + " onNewIntent");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onNewIntent(activity, intent);
        } else {
            mChannel.onNewIntent(activity, intent);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Log.d(this.getClass().getSimpleName() + " onWindowFocusChanged");
        // Always goes to the channel, with no switch check.
        mChannel.onWindowFocusChanged(activity, hasFocus);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Log.d(this.getClass().getSimpleName() + " onSaveInstanceState");
        // Always goes to the channel, with no switch check.
        mChannel.onSaveInstanceState(activity, outState);
    }
}
