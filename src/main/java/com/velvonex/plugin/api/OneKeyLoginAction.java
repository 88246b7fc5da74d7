/*
 * Connects a phone-number one-key login SDK to the app's own login screens and server login.
 * initShanYan reads the saved URL and switch config, starts the SDK, and pre-fetches phone info
 * once init reports code 1022. openLoginAuth picks one of four auth-page layouts and opens the
 * page. A confirmed login sends the SDK token to the server, and
 * AccountAction.getInstance().handlerResult receives the resulting user. initShanYan should run
 * before openLoginAuth, because the layouts built by commonConfig link to the URLs it stores on
 * the shared singleton.
 */
package com.velvonex.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.base.BaseAction;
import com.velvonex.plugin.login.base.BaseActionListener;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.sdk.mkt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose fields carry state between SDK initialisation, building the auth page and the
 * server login callbacks.
 */
public class OneKeyLoginAction extends BaseAction {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static OneKeyLoginAction onekeyLoginAction;
    /**
     * Set by initShanYan before its app-id check, so the privacy links get their values even when
     * one-key login is switched off; they stay null if initShanYan never ran.
     */
    private String mPrivacyUrl;
    private String mRegisterUrl;
    /**
     * User returned by the latest server login; the permission listener in oneKeyLogin reads it
     * after the HTTP callback has returned.
     */
    private User mUser;

    private OneKeyLoginAction() {
    }

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static OneKeyLoginAction getInstance() {
        if (onekeyLoginAction == null) {
            onekeyLoginAction = new OneKeyLoginAction();
        }
        return onekeyLoginAction;
    }

    /**
     * A null or empty app id ends the method after the URLs are stored, so the SDK is never
     * initialised and no pre-fetch happens.
     */
    public void initShanYan(final Context context) {
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper
                .getObject(context, ConfigInfo.UrlInfo.class);
        mPrivacyUrl = urlInfo.getPrivacyUrl();
        mRegisterUrl = urlInfo.getRegisterUrl();

        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(context, ConfigInfo.SwitchInfo.class);
        String shanYanAppId = switchInfo.getOneKeyAppId();
        if (shanYanAppId == null || shanYanAppId.isEmpty()) {
            return;
        }
        OneKeyLoginManager.getInstance().setDebug(true);
        OneKeyLoginManager.getInstance().init(context, shanYanAppId, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.d("闪验初始化, code:" + code + ", result:" + result);
                // Only init code 1022 starts the pre-fetch; any other code is only logged.
                if (code == 1022) {
                    getPhoneInfo(context);
                }
            }
        });
    }

    /**
     * Stores HAS_PHONE_INFO as true only for code 1022 and false otherwise, overwriting the value
     * from any earlier call.
     */
    private void getPhoneInfo(final Context context) {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                Log.d("闪验预取号, code:" + code + ", result:" + result);
                SharedPreferencesHelper.save(context, "HAS_PHONE_INFO", code == 1022);
            }
        });
    }

    /**
     * MetaInfo.hasShowLogo chooses between the logo and no-logo layouts, and the SDK gets both a
     * portrait and a landscape config each time.
     */
    public void openLoginAuth(final Context context) {
        if (MetaInfo.hasShowLogo(context)) {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(getPortraitUIWithLogo(context),
                    getLandscapeUIWithLogo(context));
        } else {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(getPortraitUINoLogo(context),
                    getLandscapeUINoLogo(context));
        }

        // Both SDK callbacks below dismiss this dialog, so it closes whichever callback fires
        // first.
        LoadingDialog.showLoadingDialog(context);
        OneKeyLoginManager.getInstance()
                .openLoginAuth(false, new OpenLoginAuthListener() {
                    @Override
                    public void getOpenLoginAuthStatus(int code, String result) {
                        LoadingDialog.dismissLoadingDialog();
                        Log.d("getOpenLoginAuthStatus, code:" + code + ", result:" + result);
                        // If the auth page fails to open (any code other than 1000), the user goes
                        // to LoginIndexActivity instead, with no extra intent flags.
                        if (code != 1000) {
                            Intent intent = new Intent();
                            intent.setClass(context, LoginIndexActivity.class);
                            context.startActivity(intent);
                        }
                    }
                }, new OneKeyLoginListener() {
                    @Override
                    public void getOneKeyLoginStatus(int code, String result) {
                        LoadingDialog.dismissLoadingDialog();
                        Log.d("getOneKeyLoginStatus, code:" + code + ", result:" + result);
                        // On code 1000 a click event with value 15 is recorded, and the result
                        // string, which is expected to be JSON, is handed to the server login.
                        if (code == 1000) {
                            EventTrackingUtil.getInstance(context).saveEvent(
                                    EventTrackingUtil.onClickXcLoginButton(15));
                            oneKeyLogin(context, result);
                        } else {
                            ToastUtil.getInstance(context).showLongToast("一键登录失败, 请使用其他方式登录");
                        }
                    }
                });

    }

    /**
     * Sends the "token" field of the SDK result to the server. If the JSON is malformed, only the
     * stack trace is printed: the auth page stays open and no server call is made.
     */
    private void oneKeyLogin(final Context context, String result) {
        try {
            JSONObject object = new JSONObject(result);
            HttpHelperUtils.oneKeyLogin(context, object.optString("token"),
                    new HttpCallBack<User>() {
                        @Override
                        public void onFinished(ResponseResult<User> responseResult) {
                            Log.d("oneKeyLogin:" + responseResult);
                            int statusCode = responseResult.getStatusCode();
                            // Status 20 leaves the auth page open, hides its loading indicator and
                            // returns before mUser changes, so the user can retry.
                            if (statusCode == 20) {
                                OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                                ToastUtil.getInstance(context).showLongToast("一键登录失败，请切换到手机卡的网络后再次尝试或选择其他登录方式~");
                                return;
                            }
                            // Every other status closes the auth page and marks the returned user
                            // with type 3 before routing.
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                            mUser = responseResult.getData();
                            mUser.setUserType(3);
                            // Status 17 first asks to save the account image, and AccountAction
                            // gets 17 whether the request is granted or denied. Any other status
                            // reaches AccountAction as 19; for example, a status of 0 calls
                            // handlerResult(19, user).
                            if (statusCode == 17) {
                                saveQuickAccountImage(context, mUser, new BaseActionListener() {
                                    @Override
                                    public void onGranted() {
                                        ToastUtil.getInstance(context).showShortToast("账号密码已保存在手机图库中");
                                        AccountAction.getInstance().handlerResult(statusCode, mUser);
                                    }

                                    @Override
                                    public void onDenied() {
                                        AccountAction.getInstance().handlerResult(statusCode, mUser);
                                    }
                                });
                            } else {
                                AccountAction.getInstance().handlerResult(19, mUser);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the parts shared by all four auth-page layouts. The background and button drawables
     * are looked up by name, and the custom text layout is inflated with no parent, so its layout
     * params are set here and centre it horizontally. The slogan offset set here is overridden by
     * each layout method.
     */
    private ShanYanUIConfig.Builder commonConfig(final Context mContext) {
        Resources resources = mContext.getResources();
        int drawableId = ResourceUtils.getDrawableId(mContext, "jh_activity_bg");
        Drawable background = resources.getDrawable(drawableId);
        int loginBtnId = ResourceUtils.getDrawableId(mContext, "jh_onekeylogin_bg");
        Drawable loginBtn = resources.getDrawable(loginBtnId);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        RelativeLayout customerLayout = (RelativeLayout) inflater.inflate(R.layout.customer_login_text,
                null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        customerLayout.setLayoutParams(layoutParams);

        return new ShanYanUIConfig.Builder()
                .setAuthBGImgPath(background) // 授权页面背景图
                .setAuthNavHidden(true) // 导航栏是否隐藏
                .setNavReturnImgHidden(true) // 隐藏返回键
                .setNumberSize(27) // 号码栏字体大小
                .setSloganOffsetY(154)
                .setSloganTextSize(14)
                .setSloganTextColor(Color.parseColor("#BBBBBB"))
                .setLogBtnWidth(290) // 登录按钮宽
                .setLogBtnHeight(60) // 登录按钮高
                .setLogBtnTextSize(18) // 登录按钮字体大小
                .setLogBtnImgPath(loginBtn) // 登录按钮背景图片
                .setLogBtnTextColor(Color.parseColor("#7B4114"))
                .setPrivacyOffsetX(10) // 隐私栏左边距
                .setPrivacyOffsetGravityLeft(true) // 勾选框和隐私栏是否靠左
                .setPrivacyGravityHorizontalCenter(false) // 隐私栏是否居中
                .setPrivacySmhHidden(false)
                .setPrivacyState(false)// 勾选框默认状态
                .setCheckBoxWH(14, 14) // 勾选框尺寸
                .setcheckBoxOffsetXY(2, 8) // 单选框偏移量
                .setPrivacyText("登录即同意", "、", "和", "", "")
                .setAppPrivacyOne("用户协议", mRegisterUrl)
                .setAppPrivacyTwo("隐私条款", mPrivacyUrl)
                .setPrivacyCustomToastText("请先同意用户协议哦")
                .setPrivacyTextSize(14)
                .setPrivacyNavTextColor(Color.parseColor("#8B8B8B"))
                .setBackPressedAvailable(false)
                .setRelativeCustomView(customerLayout, true, 0, 0, 0, 0, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // A tap on the custom view records the choice event, then routes with the
                        // Context given to commonConfig, not the one passed to this callback.
                        loginWayEvent(context);
                        otherLogin(mContext);
                    }
                });
    }

    /**
     * With no latest user for argument 0, it opens LoginIndexActivity. Otherwise it clears
     * IS_SWITCH_ACCOUNT and opens AccountLoginActivity for user type 1 or PhoneLoginActivity for
     * any other type; a type-3 user saved by one-key login therefore lands on PhoneLoginActivity.
     */
    public void otherLogin(Context context) {
        User user = UserDao.getInstance(context).getLatestLoginUser(0);
        if (user == null) {
            startActivity(context, LoginIndexActivity.class);
        } else {
            SharedPreferencesHelper.save(context, "IS_SWITCH_ACCOUNT", false);
            if (user.getUserType() == 1) {
                startActivity(context, AccountLoginActivity.class);
            } else {
                startActivity(context, PhoneLoginActivity.class);
            }
        }
    }

    private void loginWayEvent(Context context) {
        // The first value of the event is 1 while NO_FIRST_LOGIN reads false and 2 once it reads
        // true; the other two values are always 3 and 5.
        if (!SharedPreferencesHelper.getBoolean(context, "NO_FIRST_LOGIN")) {
            EventTrackingUtil.getInstance(context).saveEvent(
                    EventTrackingUtil.xcLoginChoose(1, 3, 5));
        } else {
            EventTrackingUtil.getInstance(context).saveEvent(
                    EventTrackingUtil.xcLoginChoose(2, 3, 5));
        }
    }


    /**
     * The context must be an Activity, because the cast after startActivity turns off the
     * transition animation. FLAG_ACTIVITY_NEW_TASK is set on every screen started this way.
     */
    private void startActivity(final Context context, Class tClass) {
        Intent intent = new Intent();
        intent.setClass(context, tClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Portrait dialog of 320 by 384. The 51-high logo at offset 25 ends at 76, and below it sit
     * the number field at 114, the slogan at 154 and the button at 199.
     */
    private ShanYanUIConfig getPortraitUIWithLogo(Context context) {
        int logoDrawableId = ResourceUtils.getDrawableId(context, "jh_logo");
        Drawable logoDrawable = context.getResources().getDrawable(logoDrawableId);
        ShanYanUIConfig.Builder builder = commonConfig(context);
        return builder.setDialogTheme(true, 320, 384, 0, 0, false)
                .setLogoImgPath(logoDrawable)
                .setLogoWidth(114)
                .setLogoHeight(51)
                .setLogoOffsetY(25)
                .setNumFieldOffsetY(114) // 号码栏y坐标
                .setSloganOffsetY(154)
                .setLogBtnOffsetY(199) // 登录按钮y坐标
                .setPrivacyOffsetBottomY(25) // 隐私栏距底部的距离
                .build();
    }

    /**
     * The landscape dialog is wider (335) and 38 shorter (346). The number field and slogan move
     * up 23 (to 91 and 131) and the button moves up 28 (to 171).
     */
    private ShanYanUIConfig getLandscapeUIWithLogo(Context context) {
        int logoDrawableId = ResourceUtils.getDrawableId(context, "jh_logo");
        Drawable logoDrawable = context.getResources().getDrawable(logoDrawableId);
        ShanYanUIConfig.Builder builder = commonConfig(context);
        return builder.setDialogTheme(true, 335, 346, 0, 0, false)
                .setLogoImgPath(logoDrawable)
                .setLogoWidth(114)
                .setLogoHeight(51)
                .setLogoOffsetY(25)
                .setNumFieldOffsetY(91)
                .setSloganOffsetY(131)
                .setLogBtnOffsetY(171)
                .setPrivacyOffsetBottomY(25)
                .build();
    }

    /**
     * Without a logo the dialog is 50 shorter than the portrait logo version (334), and each
     * offset is 50 lower: 64, 104 and 149.
     */
    private ShanYanUIConfig getPortraitUINoLogo(Context context) {
        ShanYanUIConfig.Builder builder = commonConfig(context);
        return builder.setDialogTheme(true, 320, 334, 0, 0, false)
                .setNumFieldOffsetY(64)
                .setSloganOffsetY(104)
                .setLogBtnOffsetY(149)
                .setPrivacyOffsetBottomY(25)
                .build();
    }

    /**
     * The same 50 reduction applied to the landscape logo layout: the height becomes 296 and the
     * offsets become 41, 81 and 121.
     */
    private ShanYanUIConfig getLandscapeUINoLogo(Context context) {
        ShanYanUIConfig.Builder builder = commonConfig(context);
        return builder.setDialogTheme(true, 335, 296, 0, 0, false)
                .setNumFieldOffsetY(41)
                .setSloganOffsetY(81)
                .setLogBtnOffsetY(121)
                .setPrivacyOffsetBottomY(25)
                .build();
    }

}
