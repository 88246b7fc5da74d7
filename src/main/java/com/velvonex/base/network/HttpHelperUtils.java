/*
 * Wraps each backend call in a static method that fills a TreeMap of parameters, posts it through
 * HttpHelper and turns the reply into a fresh ResponseResult for the caller's HttpCallBack. The
 * init and device-activation calls parse nested JSON sections into ConfigInfo objects and store
 * each one with SharedPreferencesHelper, so other code reads those settings from preferences
 * rather than from the reply. The login calls record a request event and a success or failure
 * event through EventTrackingUtil. They also report their own status codes in place of the plain
 * 1/0 that most other calls use. The heartbeat, media-log and subscribe calls take no callback and
 * only log the reply, and a few calls hand the raw reply straight to the caller.
 */
package com.velvonex.base.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.ShareSwitch;
import com.velvonex.base.bean.ThirdAccountInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.statistics.EventConstants;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Base64;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.poplayer.PopLayerType;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包装所有Http请求内容的工具类
 */
public class HttpHelperUtils {
    public static final int NORMAL_ANNOUNCEMENT = 0;

    public static final int COUPON_ANNOUNCEMENT = 1;

    /**
     * Values for the "type" parameter of accountLogin. Type 1 adds "username" and type 2 adds
     * "phone". Any other value sends only "type" and "password".
     */
    public static final int ACCOUNT_LOGIN = 1;
    public static final int PHONE_LOGIN = 2;
    public static final int FORGET_PASSWORD = 3;
    public static final int PHONE_LOGIN_AND_REGISTER = 4;

    /**
     * Code types for sendCode and bindPhone. Both values make sendCode attach the access token.
     * The value 1 is shared with ACCOUNT_LOGIN and COUPON_ANNOUNCEMENT, so each constant only has
     * meaning inside the method that reads it.
     */
    public static final int BIND_PHONE = 1;
    public static final int REBIND_PHONE = 2;
    public static final int MINOR = 0;

    /**
     * Holds only static members, so the constructor is private and no instance is ever made.
     */
    private HttpHelperUtils() {

    }

    /**
     * 获取统计配置信息
     *
     * @param context      上下文
     * @param httpCallBack 回调函数
     */
    public static void getStatisticsInfo(final Context context, final HttpCallBack<JSONObject> httpCallBack) {
        // The result is created before the request and captured by the anonymous callback, which
        // fills it in later. Only the status and message are set here; the data field stays empty,
        // so callers learn the outcome from the status alone.
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        // Sends no parameters to the same init endpoint that getSDKConfigInfo uses; this method
        // reads only the "sdk" section of the reply and ignores the rest.
        HttpHelper.postRequest(context, Url.BY_INIT, new TreeMap<>(), "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getStatisticsInfo responseResult:" + responseResult);
                // Only status 1 counts as success here. Any other status is passed on as 0
                // together with the server's message.
                if (responseResult.getStatusCode() == 1) {
                    // On success the reply data is expected to be non-null. optJSONObject returns
                    // null when "sdk" is missing or is not an object, and the null check below
                    // covers that case.
                    JSONObject dataObj = responseResult.getData().optJSONObject("sdk");
                    // A missing "sdk" section leaves the object stored earlier in place.
                    if (dataObj != null) {
                        ConfigInfo.SDKStatisticsInfo sdkStatisticsInfo = new ConfigInfo.SDKStatisticsInfo();
                        // optInt yields 0 for a missing or non-numeric field, so only an explicit
                        // 1 turns reporting on. For example, "enable":2 or no field at all both
                        // give false.
                        sdkStatisticsInfo.setWhetherUseSdkReport(dataObj.optInt("enable") == 1);
                        sdkStatisticsInfo.setYybId(dataObj.optString("id"));
                        sdkStatisticsInfo.setYybSecret(dataObj.optString("secret"));
                        sdkStatisticsInfo.setYybDiscount(dataObj.optInt("discount"));
                        sdkStatisticsInfo.setActiveReportDeduction(dataObj.optInt("active_rm"));
                        sdkStatisticsInfo.setRegisterReportDeduction(dataObj.optInt("register_rm"));
                        sdkStatisticsInfo.setPayReportDeduction(dataObj.optInt("pay_rm"));
                        // Every field is rebuilt from this reply before saving, so a key missing
                        // from "sdk" is stored as 0 or an empty string rather than keeping an
                        // older value.
                        SharedPreferencesHelper.putObject(context, sdkStatisticsInfo);
                    }

                    result.setStatusCode(1);
                } else {
                    result.setStatusCode(0);
                    result.setMessage(responseResult.getMessage());
                }
                // Reached on both branches, so the caller gets exactly one callback per request.
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * 请求初始化参数
     *
     * @param context      上下文
     * @param httpCallBack 回调函数
     */
    public static void getSDKConfigInfo(final Context context, final HttpCallBack<JSONObject> httpCallBack) {
        // Same pattern as getStatisticsInfo: a local result is filled inside the callback and
        // carries only the status and message, never the config data itself.
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_INIT, new TreeMap<>(), "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getSDKConfigInfo responseResult:" + responseResult);
                // Each config section below is handled on its own. A missing section is skipped
                // and leaves whatever was stored for it earlier, while a present section is
                // rebuilt and overwrites the stored copy completely.
                if (responseResult.getStatusCode() == 1) {
                    //解析结果
                    JSONObject dataObj = responseResult.getData();
                    JSONObject urlObj = dataObj.optJSONObject("url");
                    //url信息
                    if (urlObj != null) {
                        // Every URL field is read with optString, so a key missing from "url" is
                        // saved as an empty string and replaces any earlier value for it.
                        ConfigInfo.UrlInfo urlInfo = new ConfigInfo.UrlInfo();
                        urlInfo.setAgreementConfirmUrl(urlObj.optString("agreement_confirm_url"));
                        urlInfo.setAgreementUpdateUrl(urlObj.optString("agreement_update_url"));
                        urlInfo.setRegisterUrl(urlObj.optString("register_agreement_url"));
                        urlInfo.setPrivacyTemplateUrl(urlObj.optString("privacy_template_url"));
                        urlInfo.setPrivacyUrl(urlObj.optString("privacy_agreement_url"));
                        urlInfo.setPermissionAgreementUrl(urlObj.optString("permission_agreement_url"));
                        urlInfo.setDeleteAgreementUrl(urlObj.optString("delete_agreement_url"));
                        // The pay URL is read from the key "go_url", not from a key named after
                        // the setter.
                        urlInfo.setPayUrl(urlObj.optString("go_url"));
                        urlInfo.setCertificationCustomerUrl(urlObj.optString("certification_customer_url"));
                        urlInfo.setCouponDescUrl(urlObj.optString("coupon_desc_url"));
                        urlInfo.setNoticeUrl(urlObj.optString("notice_url"));
                        urlInfo.setCouponNoticeUrl(urlObj.optString("coupon_notice_url"));
                        // The stored UrlInfo is what later screens read. Nothing in the reply is
                        // handed to the caller.
                        SharedPreferencesHelper.putObject(context, urlInfo);
                    }
                    //开关信息
                    JSONObject switchStatusObj = dataObj.optJSONObject("switch");
                    if (switchStatusObj != null) {
                        // Read from the reply root next to "switch", and read only when "switch"
                        // itself is present.
                        JSONObject switchParamObject = dataObj.optJSONObject("switch_param");
                        ConfigInfo.SwitchInfo switchInfo = new ConfigInfo.SwitchInfo();
                        // Each boolean switch is true only when its field equals 1; a missing
                        // field reads as 0 and gives false.
                        switchInfo.setShowOneKeyLogin(switchStatusObj.optInt("onekey") == 1);
                        switchInfo.setShowAgreementConfirm(switchStatusObj.optInt("agreement_confirm") == 1);
                        switchInfo.setShowPrivacy(switchStatusObj.optInt("privacy_agreement") == 1);
                        switchInfo.setShowUserProtocol(switchStatusObj.optInt("register_agreement") == 1);
                        switchInfo.setReShowPrivacy(switchStatusObj.optInt("privacy_agreement_remand") == 1);
                        switchInfo.setShowPermissionAgreement(switchStatusObj.optInt("permission_agreement") == 1);
                        // The two register-way fields are stored as raw integers, not reduced to
                        // booleans, so values other than 0 and 1 pass through unchanged.
                        switchInfo.setRegisterWay(switchStatusObj.optInt("reg_icon"));
                        switchInfo.setEmulatorRegisterWay(switchStatusObj.optInt("emulator_reg_icon"));
                        switchInfo.setWhetherUseXinchenPay(switchStatusObj.optInt("xc_pay") == 1);
                        // The one-key app id comes from the sibling "switch_param" object, not
                        // from "switch"; without that object it is empty.
                        switchInfo.setOneKeyAppId(switchParamObject != null ? switchParamObject.optString("onekey_appid") : "");
                        switchInfo.setQuickRegNeedSelect(switchStatusObj.optInt("quick_reg_need_select") == 1);
                        SharedPreferencesHelper.putObject(context, switchInfo);
                        // The tracking event receives the raw integer values of three switches,
                        // read again from the JSON, not the booleans derived above.
                        EventTrackingUtil.getInstance(context).saveEvent(
                                EventTrackingUtil.uploadProtocolSwitch(switchStatusObj.optInt("agreement_confirm"), switchStatusObj.optInt("privacy_agreement_remand"), switchStatusObj.optInt("quick_reg_need_select"))
                        );
                    }
                    //分享参数
                    JSONObject shareParamObject = dataObj.optJSONObject("share_param");
                    // The share settings are saved only when "share_param" is an object; each
                    // missing key becomes an empty string.
                    if (shareParamObject != null) {
                        ConfigInfo.ShareParamInfo shareParamInfo = new ConfigInfo.ShareParamInfo();
                        shareParamInfo.setUmengAppKey(shareParamObject.optString("umeng_app_key"));
                        shareParamInfo.setUmengWeiXinAppId(shareParamObject.optString("umeng_wx_app_id"));
                        shareParamInfo.setUmengWeiXinAppSecret(shareParamObject.optString("umeng_wx_app_secret"));
                        shareParamInfo.setUmengQQAppId(shareParamObject.optString("umeng_qq_app_id"));
                        shareParamInfo.setUmengQQAppSecret(shareParamObject.optString("umeng_qq_app_secret"));
                        shareParamInfo.setUmengSinaAppId(shareParamObject.optString("umeng_sina_app_id"));
                        shareParamInfo.setUmengSinaAppSecret(shareParamObject.optString("umeng_sina_app_secret"));
                        shareParamInfo.setUmengSinaAuthCallbackUrl(shareParamObject.optString("umeng_sina_auth_callback_url"));
                        SharedPreferencesHelper.putObject(context, shareParamInfo);
                    }
                    //公众号参数
                    JSONObject weixinParamObject = dataObj.optJSONObject("weixin_param");
                    // The subscription settings are nested two levels deep. They are saved only
                    // when both "weixin_param" and its "subscribe" object are present.
                    if (weixinParamObject != null) {
                        JSONObject subscribeObject = weixinParamObject.optJSONObject("subscribe");
                        if (subscribeObject != null) {
                            ConfigInfo.WeixinParamInfo weixinParamInfo = new ConfigInfo.WeixinParamInfo();
                            // The enable flag is written under its own preference key, outside the
                            // WeixinParamInfo object, so readers must fetch it separately.
                            SharedPreferencesHelper.save(context, "GONGZHONGHAO_TIPS_FLAG", subscribeObject.optInt("enable") == 1);
                            weixinParamInfo.setWeixinAccountIconUrl(subscribeObject.optString("offiaccount_icon"));
                            weixinParamInfo.setWeixinAccountName(subscribeObject.optString("offiaccount_name"));
                            weixinParamInfo.setWeixinAccountDesc(subscribeObject.optString("offiaccount_desc"));
                            weixinParamInfo.setWeixinAppId(subscribeObject.optString("appid"));
                            weixinParamInfo.setWeixinSubscribeMessageScene(subscribeObject.optString("scene"));
                            weixinParamInfo.setWeixinTemplateTd(subscribeObject.optString("template_id"));
                            SharedPreferencesHelper.putObject(context, weixinParamInfo);
                        }
                    }
                    JSONObject initParam = dataObj.optJSONObject("init_param");
                    // Holds a single value. A missing "permission_request_interval" is saved as 0.
                    if (initParam != null) {
                        ConfigInfo.InitParamInfo initParamInfo = new ConfigInfo.InitParamInfo();
                        initParamInfo.setPermissionRequestInterval(initParam.optInt("permission_request_interval"));
                        SharedPreferencesHelper.putObject(context, initParamInfo);
                    }
                    JSONArray popupParam = dataObj.optJSONArray("popup");
                    // The popup array is kept as JSON text under "PopupParam". An empty or missing
                    // array writes nothing, so the text from an earlier reply stays in place.
                    if (popupParam != null && popupParam.length() > 0) {
                        SharedPreferencesHelper.save(context, "PopupParam", popupParam.toString());
                    }
                    JSONObject adParamObject = dataObj.optJSONObject("ad_param");
                    // The ad settings are read from "ad_param" and then "topon_param"; if either
                    // object is missing, nothing is saved.
                    if (adParamObject != null) {
                        JSONObject toponParamObject = adParamObject.optJSONObject("topon_param");
                        if (toponParamObject != null) {
                            ConfigInfo.ToponParamInfo toponParamInfo = new ConfigInfo.ToponParamInfo();
                            toponParamInfo.setAppId(toponParamObject.optString("app_id"));
                            toponParamInfo.setAppKey(toponParamObject.optString("app_key"));
                            // placement_ids holds JSON text inside a string field, so it is parsed
                            // a second time into a Gson object. A missing field leaves it unset.
                            String placementIds = toponParamObject.optString("placement_ids");
                            if (!TextUtils.isEmpty(placementIds)) {
                                // Gson's parseString throws on malformed JSON, and getAsJsonObject
                                // throws when the text holds an array or a primitive. Neither is
                                // caught here, so the string must hold a JSON object.
                                toponParamInfo.setPlacementIds(JsonParser.parseString(placementIds).getAsJsonObject());
                            }
                            SharedPreferencesHelper.putObject(context, toponParamInfo);
                        }
                    }
                    // Success is reported even when every section was absent, because each section
                    // is optional.
                    result.setStatusCode(1);
                } else {
                    result.setStatusCode(0);
                    result.setMessage(responseResult.getMessage());
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * 设备激活接口
     *
     * @param context          上下文
     * @param thirdAccountList 第三方sdk账号信息
     * @param httpCallBack     回调函数
     */
    public static void deviceActive(final Context context, List<ThirdAccountInfo> thirdAccountList,
                                    final HttpCallBack<JSONObject> httpCallBack) {
        // Builds the "users" parameter as a map holding one "list" entry. When thirdAccountList is
        // null, an empty "users" map is still sent.
        TreeMap<String, Object> treeMap = new TreeMap<>();
        TreeMap<String, Object> userTreeMap = new TreeMap<>();
        if (thirdAccountList != null) {
            // Gson's JsonArray keeps the order of the input list. Two accounts, for example, give
            // a list of two objects, each with "access_token" and "type".
            JsonArray userInfosJsonArray = new JsonArray();
            for (int i = 0; i < thirdAccountList.size(); i++) {
                JsonObject tdJsonObj = new JsonObject();
                tdJsonObj.addProperty("access_token", thirdAccountList.get(i).getAccessToken());
                tdJsonObj.addProperty("type", thirdAccountList.get(i).getAccountType());
                userInfosJsonArray.add(tdJsonObj);
            }
            userTreeMap.put("list", userInfosJsonArray);
        }
        treeMap.put("users", userTreeMap);
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_DEVICE_ACTIVE, treeMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("deviceActive responseResult:" + responseResult);
                // Unlike most calls in this class, only status 0 is a failure here. Any other
                // status, not just 1, goes on to the parsing below.
                if (responseResult.getStatusCode() == 0) {
                    result.setStatusCode(0);
                    result.setMessage(responseResult.getMessage());
                    httpCallBack.onFinished(result);
                    return;
                }
                // Everything below assumes the reply data is a non-null object.
                JSONObject resultData = responseResult.getData();
                //处理开关登录账号
                dealSwitchLoginInfo(context, resultData);
                //日志开关
                JSONObject logObject = resultData.optJSONObject("log");
                // Each log switch is true only for an explicit 1, and the LogSwitchInfo is
                // replaced only when "log" is present.
                if (logObject != null) {
                    ConfigInfo.LogSwitchInfo logSwitchInfo = new ConfigInfo.LogSwitchInfo();
                    logSwitchInfo.setWhetherSendHeartbeat(logObject.optInt("online") == 1);
                    logSwitchInfo.setWhetherSendRoleInfo(logObject.optInt("role") == 1);
                    logSwitchInfo.setWhetherSendUserEvent(logObject.optInt("event") == 1);
                    logSwitchInfo.setWhetherSendAppLog(logObject.optInt("app") == 1);
                    SharedPreferencesHelper.putObject(context, logSwitchInfo);
                }
                //联系方式
                JSONObject contactObject = resultData.optJSONObject("contact");
                // The contact details are saved only when "contact" is an object. "mp" and
                // "mp_key" become empty strings when they are missing.
                if (contactObject != null) {
                    ConfigInfo.ContactInfo contactInfo = new ConfigInfo.ContactInfo();
                    contactInfo.setGongZhongHao(contactObject.optString("mp"));
                    contactInfo.setGameShortName(contactObject.optString("mp_key"));
                    SharedPreferencesHelper.putObject(context, contactInfo);
                }
                //游戏更新信息
                JSONObject gameUpdateObject = resultData.optJSONObject("up");
                // The update info is saved, and the force flag is sent to tracking as its raw
                // integer.
                if (gameUpdateObject != null) {
                    ConfigInfo.UpdateApkInfo updateApkInfo = new ConfigInfo.UpdateApkInfo();
                    updateApkInfo.setUpdate(gameUpdateObject.optInt("enable") == 1);
                    updateApkInfo.setForceUpdate(gameUpdateObject.optInt("force") == 1);
                    updateApkInfo.setPackageUrl(gameUpdateObject.optString("url"));
                    // The package size is kept as the string the server sends and is not parsed
                    // into a number.
                    updateApkInfo.setPackageSize(gameUpdateObject.optString("size"));
                    SharedPreferencesHelper.putObject(context, updateApkInfo);
                    EventTrackingUtil.getInstance(context).saveEvent(
                            EventTrackingUtil.uploadForceUpdateSwitch(gameUpdateObject.optInt("force"))
                    );
                }
                JSONObject loginPromptObject = resultData.optJSONObject("login_prompt");
                // "times" is stored as an integer and defaults to 0 when it is missing.
                if (loginPromptObject != null) {
                    ConfigInfo.TipsInfo tipsInfo = new ConfigInfo.TipsInfo();
                    tipsInfo.setShowLoginTips(loginPromptObject.optInt("enable") == 1);
                    tipsInfo.setLoginTimes(loginPromptObject.optInt("times"));
                    tipsInfo.setLoginTipsContent(loginPromptObject.optString("content"));
                    SharedPreferencesHelper.putObject(context, tipsInfo);
                }
                JSONObject deletePrompt = resultData.optJSONObject("delete_prompt");
                if (deletePrompt != null) {
                    ConfigInfo.DeleteTipsInfo deleteTipsInfo = new ConfigInfo.DeleteTipsInfo();
                    deleteTipsInfo.setDeleteTipsContent(deletePrompt.optString("content"));
                    SharedPreferencesHelper.putObject(context, deleteTipsInfo);
                }
                // 请求到的支付状态查询次数和查询间隔
                JSONObject orderPollingObject = resultData.optJSONObject("order_polling");
                // Order polling count and interval are stored as received. A missing field gives
                // 0, so readers of PayConfigInfo see 0 rather than a default.
                if (orderPollingObject != null) {
                    ConfigInfo.PayConfigInfo payConfigInfo = new ConfigInfo.PayConfigInfo();
                    payConfigInfo.setOrderPollingTimes(orderPollingObject.optInt("times"));
                    payConfigInfo.setOrderPollingInterval(orderPollingObject.optInt("interval"));
                    SharedPreferencesHelper.putObject(context, payConfigInfo);
                }
                // Reports 1 for any non-zero status that reached this point, not just the server's
                // own status value.
                result.setStatusCode(1);
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * 处理开关登录账号
     *
     * @param context        上下文
     * @param responseResult 接口返回数据
     */
    private static void dealSwitchLoginInfo(Context context, JSONObject responseResult) {
        // Once the flag is true, no later activation reply can change it or add accounts through
        // this method.
        boolean whetherSwitchLogin = SharedPreferencesHelper.getBoolean(context, "IS_USE_XC_LOGIN");
        if (whetherSwitchLogin) {
            //已开启开关登录则不再处理
            return;
        }
        if (responseResult == null) {
            return;
        }
        // All three early returns leave the stored flag untouched, so a reply without "users"
        // keeps the previous state.
        JSONObject userObj = responseResult.optJSONObject("users");
        if (userObj == null) {
            return;
        }
        boolean isSwitchLogin = userObj.optInt("enable") == 1;
        // The flag is stored before the account list is read. A response with enable 1 and an
        // empty or missing list still marks switch login as on, and later calls then skip the import.
        SharedPreferencesHelper.save(context, "IS_USE_XC_LOGIN", isSwitchLogin);
        if (!isSwitchLogin) {
            return;
        }
        // Declared outside the loop but replaced on each pass, so each array entry gets its own
        // User object.
        User user;
        JSONArray xcAccountList = userObj.optJSONArray("list");
        if (xcAccountList == null) {
            return;
        }
        // Each entry is handled on its own. A JSONException on one entry is printed and the loop
        // moves on to the next.
        for (int i = 0; i < xcAccountList.length(); i++) {
            try {
                JSONObject userInfo = (JSONObject) xcAccountList.get(i);
                user = new User();
                // Missing username or password fields are saved as empty strings, not skipped.
                user.setUserName(userInfo.optString("username", ""));
                user.setPassword(userInfo.optString("password", ""));
                UserDao userDao = UserDao.getInstance(context);
                // saveUser is called once per entry. How duplicate names are handled depends on
                // UserDao.
                userDao.saveUser(user);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Sends the current role and server details so the server can return the float-menu items, and
     * passes the reply data to the caller only on success.
     */
    public static void getFloatMenuItem(final Context context, Role role, String accessToken, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("access_token", accessToken);
        // Falls back to the integer 0 when the specific server id is null or empty; otherwise the
        // id string is sent. For example, "" sends 0 and "s12" sends "s12".
        postMap.put("specific_server_id", role.getSpecificServerId() != null && !role.getSpecificServerId().isEmpty() ? role.getSpecificServerId() : 0);
        postMap.put("server_id", role.getServerId());
        postMap.put("server_name", role.getServerName());
        postMap.put("server_at", role.getServerStartTime());
        postMap.put("role_id", role.getRoleId());
        postMap.put("role_name", role.getRoleName());
        postMap.put("role_level", role.getRoleLevel());
        postMap.put("role_created_at", role.getRoleCreateTime());
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_FLOAT_WINDOW, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getFloatMenuItem responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setStatusCode(0);
                    result.setMessage(responseResult.getMessage());
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * Requests a verification code. The caller gets no data, only status 1 or 0 with the server
     * message.
     */
    public static void sendCode(final Context context, String phone, int type, String accessToken,
                                final HttpCallBack<String> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("phone", phone);
        postMap.put("type", type);
        //type 1:绑定手机验证码 2:修改绑定手机验证码 3:忘记密码验证码
        if (type == BIND_PHONE || type == REBIND_PHONE) {
            postMap.put("access_token", accessToken);
        }
        final ResponseResult<String> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_SEND_CODE, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                if (responseResult.getStatusCode() == 1) {
                    result.setStatusCode(1);
                } else {
                    result.setStatusCode(0);
                    result.setMessage(responseResult.getMessage());
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * 游客获取账号密码
     *
     * @param context      上下文
     * @param httpCallBack 回调函数
     */
    public static void generateAccount(final Context context, final HttpCallBack<User> httpCallBack) {
        // Fetches a username and password from the server and hands them to the caller inside a
        // User. Nothing is stored and no tracking event is sent.
        final ResponseResult<User> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_GENERATE_ACCOUNT, new TreeMap<>(), "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("generateAccount responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    User user = new User();
                    // optString gives an empty string for a missing field, so a success reply
                    // without credentials still produces a User with empty fields.
                    user.setUserName(responseResult.getData().optString("username"));
                    user.setPassword(responseResult.getData().optString("password"));
                    result.setData(user);
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * 游客快速登录
     *
     * @param context      上下文
     * @param httpCallBack 回调函数
     */
    public static void quickAccount(final Context context, final HttpCallBack<User> httpCallBack) {
        //上报游客快速登录接口请求
        EventTrackingUtil.getInstance(context).saveEvent(
                EventTrackingUtil.xcLoginRequest(EventConstants.XC_LOGIN_QUICK)
        );
        // The request event is saved before the post, so it is recorded even if the request never
        // returns.
        final ResponseResult<User> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_QUICK_LOGIN, new TreeMap<>(), "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("quickLogin responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    //上报游客快速登录接口返回
                    EventTrackingUtil.getInstance(context).saveEvent(
                            EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_QUICK, EventConstants.SUCCEED, "")
                    );
                    User user = new User();
                    user.setAuthorizeCode(responseResult.getData().optString("authorize_code"));
                    user.setUserName(responseResult.getData().optString("username"));
                    user.setPassword(responseResult.getData().optString("password"));
                    // The account is marked as newly registered, and its user type is set to 1.
                    user.setRegister(true);
                    user.setUserType(1);
                    result.setData(user);
                    // Success is reported as 6 and failure as 7, not as 1 and 0, so callers must
                    // compare against these values.
                    result.setStatusCode(6);
                } else {
                    //上报游客快速登录接口返回
                    EventTrackingUtil.getInstance(context).saveEvent(
                            EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_QUICK, EventConstants.FAIL, responseResult.getMessage())
                    );
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(7);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * 游客注册
     *
     * @param context      上下文
     * @param httpCallBack 回调函数
     */
    public static void accountRegister(final Context context, String username, String password, final HttpCallBack<User> httpCallBack) {
        //上报游客注册接口请求
        EventTrackingUtil.getInstance(context).saveEvent(
                EventTrackingUtil.xcLoginRequest(EventConstants.XC_REGISTER_ACCOUNT)
        );
        // The typed username and password are sent. The returned User takes its name and password
        // from the reply, not from these arguments.
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("username", username);
        postMap.put("password", password);
        final ResponseResult<User> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_ACCOUNT_REGISTER, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("accountRegister responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    //上报游客注册接口返回
                    EventTrackingUtil.getInstance(context).saveEvent(
                            EventTrackingUtil.xcLoginResult(EventConstants.XC_REGISTER_ACCOUNT, EventConstants.SUCCEED, "")
                    );
                    User user = new User();
                    user.setAuthorizeCode(responseResult.getData().optString("authorize_code"));
                    user.setUserName(responseResult.getData().optString("username"));
                    user.setPassword(responseResult.getData().optString("password"));
                    user.setRegister(true);
                    result.setData(user);
                    // Uses its own status pair: 9 for success and 10 for failure.
                    result.setStatusCode(9);
                } else {
                    //上报游客注册接口返回
                    EventTrackingUtil.getInstance(context).saveEvent(
                            EventTrackingUtil.xcLoginResult(EventConstants.XC_REGISTER_ACCOUNT, EventConstants.FAIL, responseResult.getMessage())
                    );
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(10);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * 账号登录接口
     *
     * @param context      上下文
     * @param type         登录类型
     * @param username     账号
     * @param httpCallBack 回调函数
     */
    public static void accountLogin(final Context context, int type, String username, String phone, String password, final HttpCallBack<String> httpCallBack) {
        //上报账号登录接口请求
        EventTrackingUtil.getInstance(context).saveEvent(
                EventTrackingUtil.xcLoginRequest(EventConstants.XC_LOGIN_ACCOUNT)
        );
        TreeMap<String, Object> postMap = new TreeMap<>();
        //登录类型 1:账号 2:手机号
        postMap.put("type", type);
        // Only one identity field is sent. Type 1 adds the username and type 2 adds the phone; the
        // phone argument is ignored for type 1 and the username for type 2.
        if (type == ACCOUNT_LOGIN) {
            postMap.put("username", username);
        }
        if (type == PHONE_LOGIN) {
            postMap.put("phone", phone);
        }
        postMap.put("password", password);
        final ResponseResult<String> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_ACCOUNT_LOGIN, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("accountLogin responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    //上报账号登录接口返回
                    EventTrackingUtil.getInstance(context).saveEvent(
                            EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_ACCOUNT, EventConstants.SUCCEED, "")
                    );
                    // The callback's data is only the authorize code string, not a User.
                    result.setData(responseResult.getData().optString("authorize_code"));
                    // Success is 11 and failure is 12. The failure branch also copies the response
                    // code so callers can tell server error kinds apart.
                    result.setStatusCode(11);
                } else {
                    //上报账号登录接口返回
                    EventTrackingUtil.getInstance(context).saveEvent(
                            EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_ACCOUNT, EventConstants.FAIL, responseResult.getMessage())
                    );
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(12);
                    result.setResponseCode(responseResult.getResponseCode());
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * 手机号登录
     *
     * @param context      上下文
     * @param phone        手机号
     * @param code         验证码
     * @param httpCallBack 回调函数
     */
    public static void phoneLogin(final Context context, String phone, String code, final HttpCallBack<User> httpCallBack) {
        //上报手机号登录接口请求
        EventTrackingUtil.getInstance(context).saveEvent(
                EventTrackingUtil.xcLoginRequest(EventConstants.XC_LOGIN_PHONE)
        );
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("phone", phone);
        postMap.put("code", code);
        final ResponseResult<User> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_PHONE_LOGIN, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("phoneLogin responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    //上报手机号登录接口返回
                    EventTrackingUtil.getInstance(context).saveEvent(
                            EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_PHONE, EventConstants.SUCCEED, "")
                    );
                    JSONObject resultData = responseResult.getData();
                    User user = new User();
                    user.setAuthorizeCode(responseResult.getData().optString("authorize_code"));
                    user.setUserName(responseResult.getData().optString("username"));
                    // "is_first" equal to 1 means the phone login created the account; only then
                    // is the password copied and status 13 used. Any other value gives status 15
                    // with no password.
                    if (resultData.optInt("is_first") == 1) {
                        user.setRegister(true);
                        user.setPassword(responseResult.getData().optString("password"));
                        result.setStatusCode(13);
                    } else {
                        user.setRegister(false);
                        result.setStatusCode(15);
                    }
                    result.setData(user);
                } else {
                    //上报手机号登录接口返回
                    EventTrackingUtil.getInstance(context).saveEvent(
                            EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_PHONE, EventConstants.FAIL, responseResult.getMessage())
                    );
                    result.setMessage(responseResult.getMessage());
                    // Status 16 covers every failure of this call.
                    result.setStatusCode(16);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * 一键登录
     *
     * @param context      上下文
     * @param token        一键登录拉起后获取到的token
     * @param httpCallBack 回调函数
     */
    public static void oneKeyLogin(final Context context, String token,
                                   final HttpCallBack<User> httpCallBack) {
        //上报一键登录接口请求
        EventTrackingUtil.getInstance(context).saveEvent(
                EventTrackingUtil.xcLoginRequest(EventConstants.XC_LOGIN_ONE_KEY)
        );
        final TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("token", token);
        // The login type is fixed at 1 for this call.
        treeMap.put("type", 1);
        final ResponseResult<User> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_ONE_KEY_LOGIN, treeMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("oneKeyLogin responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    //上报一键登录接口返回
                    EventTrackingUtil.getInstance(context).saveEvent(
                            EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_ONE_KEY, EventConstants.SUCCEED, "")
                    );
                    JSONObject resultData = responseResult.getData();
                    User user = new User();
                    user.setAuthorizeCode(resultData.optString("authorize_code"));
                    user.setUserName(resultData.optString("username"));
                    // The same split as phoneLogin, with its own codes: 17 when "is_first" is 1
                    // and the password is set, 19 otherwise, and 20 on failure.
                    if (resultData.optInt("is_first") == 1) {
                        user.setPassword(resultData.optString("password"));
                        user.setRegister(true);
                        result.setStatusCode(17);
                    } else {
                        user.setRegister(false);
                        result.setStatusCode(19);
                    }
                    result.setData(user);
                } else {
                    //上报一键登录接口返回
                    EventTrackingUtil.getInstance(context).saveEvent(
                            EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_ONE_KEY, EventConstants.FAIL, responseResult.getMessage())
                    );
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(20);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * 授权码登录
     *
     * @param context      上下文
     * @param authorizeKey 授权码
     * @param httpCallBack 回调函数
     */
    public static void autoLogin(final Context context, String authorizeKey,
                                 final HttpCallBack<User> httpCallBack) {
        //上报自动登录接口请求
        EventTrackingUtil.getInstance(context).saveEvent(
                EventTrackingUtil.xcLoginRequest(EventConstants.XC_LOGIN_AUTO)
        );
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("authorize_code", authorizeKey);
        final ResponseResult<User> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_AUTO_LOGIN, treeMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("autoLogin responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    //上报自动登录接口返回
                    EventTrackingUtil.getInstance(context).saveEvent(
                            EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_AUTO, EventConstants.SUCCEED, "")
                    );
                    JSONObject resultData = responseResult.getData();
                    User user = new User();
                    // Only the authorize code from the reply is kept. Username and password are
                    // not filled in, and register is false.
                    user.setAuthorizeCode(resultData.optString("authorize_code"));
                    user.setRegister(false);
                    result.setData(user);
                    // Success is 21 and failure is 22.
                    result.setStatusCode(21);
                } else {
                    //上报自动登录接口返回
                    EventTrackingUtil.getInstance(context).saveEvent(
                            EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_AUTO, EventConstants.FAIL, responseResult.getMessage())
                    );
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(22);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * Exchanges an authorize code for a token. The caller supplies the time and sign values.
     */
    public static void tokenVerify(final Context context, String authorizeCode,
                                   int appId, String time, String sign,
                                   final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("authorize_code", authorizeCode);
        postMap.put("app_id", appId);
        postMap.put("time", time);
        postMap.put("sign", sign);
        HttpHelper.postRequest(context, Url.BY_CHANGE_TOKEN, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("tokenVerify responseResult:" + responseResult);
                // The raw reply is passed on unchanged, with its status, data and message as
                // HttpHelper produced them, and no local result is built.
                httpCallBack.onFinished(responseResult);
            }
        });
    }

    public static void getUserInfo(final Context context, String accessToken,
                                   final HttpCallBack<User> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("access_token", accessToken);
        final ResponseResult<User> result = new ResponseResult<>();
        // Uses HttpPopLayerCallBack with the user-limit pop-layer tag and false as its third
        // argument. The pop-layer show time passed to onFinished is not used here.
        HttpHelper.postRequest(context, Url.BY_USER_INFO_DETAIL, postMap, "", "", new HttpPopLayerCallBack<JSONObject>(context, PopLayerType.USER_LIMIT.getTag(), false) {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult, long popLayerShowTime) {
                Log.s("getUserInfo responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    JSONObject userJsonObject = responseResult.getData().optJSONObject("user");
                    // A User is returned on success even when "user", "certification" or "vip" is
                    // missing; each absent section simply leaves its fields at their defaults.
                    User user = new User();
                    if (userJsonObject != null) {
                        user.setUserName(userJsonObject.optString("username"));
                        user.setPhoneNumber(userJsonObject.optString("phone"));
                        user.setRealName(userJsonObject.optString("real_name"));
                        user.setIdCard(userJsonObject.optString("id_card"));
                        user.setAge(userJsonObject.optInt("age"));
                        // "is_adult" and the two two-week flags are read as JSON booleans, while
                        // "need_phone" is an integer compared with 1, so the server must send each
                        // in that form.
                        user.setAdult(userJsonObject.optBoolean("is_adult"));
                        user.setInterval(userJsonObject.optInt("interval"));
                        user.setShowBindPhoneView(userJsonObject.optInt("need_phone") == 1);
                        user.setWhetherChangePassword(userJsonObject.optBoolean("change_password_2week"));
                        user.setWhetherBindPhone(userJsonObject.optBoolean("bind_phone_2week"));
                        // The random value is saved to preferences apart from the User, and only
                        // when the "user" section is present.
                        SharedPreferencesHelper.save(context, "USER_RANDOM", userJsonObject.optString("random"));
                    }
                    JSONObject certificationJsonObject = responseResult.getData().optJSONObject("certification");
                    if (certificationJsonObject != null) {
                        user.setAuthIdentity(certificationJsonObject.optInt("auth_identity"));
                        user.setCountryCertification(certificationJsonObject.optInt("country_certification") == 1);
                        user.setStrictTouristMode(certificationJsonObject.optInt("strict_tourist_mode") == 1);
                        user.setCertificationStatus(certificationJsonObject.optInt("certification_status"));
                        user.setPi(certificationJsonObject.optString("certification_pi"));
                        //实名失败信息及更新时限
                        user.setCertificationFailureTime(certificationJsonObject.optInt("certification_failure_time"));
                        user.setCertificationFailureContent(certificationJsonObject.optString("certification_failure_content"));
                        // The tracking event includes three minor-restriction flags that are not
                        // copied onto the User.
                        EventTrackingUtil.getInstance(context).saveEvent(
                                EventTrackingUtil.uploadRealNameSwitch(
                                        certificationJsonObject.optInt("auth_identity"),
                                        certificationJsonObject.optInt("country_certification"),
                                        certificationJsonObject.optInt("strict_tourist_mode"),
                                        certificationJsonObject.optInt("restrict_minor_play"),
                                        certificationJsonObject.optInt("restrict_minor_recharge"),
                                        certificationJsonObject.optInt("restrict_minor_login")
                                )
                        );
                    }
                    JSONObject vipJsonObject = responseResult.getData().optJSONObject("vip");
                    if (vipJsonObject != null) {
                        user.setVipLevel(vipJsonObject.optInt("vip_level"));
                        // VIP scores are read as doubles. optDouble gives NaN, not 0, when a field
                        // is missing.
                        user.setVipScore(vipJsonObject.optDouble("vip_score"));
                        user.setVipNextScore(vipJsonObject.optDouble("vip_next_score"));
                    }
                    result.setData(user);
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * Resets the password using a code sent to the phone. The access token is sent as well, and
     * only the status and message come back.
     */
    public static void forgetPassword(final Context context, String accessToken, String phone, String code, String newPassword, final HttpCallBack<String> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("access_token", accessToken);
        postMap.put("phone", phone);
        postMap.put("code", code);
        postMap.put("password", newPassword);
        final ResponseResult<String> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_FORGET_PASSWORD, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("forgetPassword responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * 向服务器发送心跳,获取心跳频率
     *
     * @param context       上下文
     * @param user          用户对象
     * @param si            si参数
     * @param isAdult       是否成年，-1时不上报
     * @param totalDuration 今日游戏时长，-1时不上报
     */
    public static void sendHeartbeat(final Context context, User user, String si, final int isAdult, final int totalDuration) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("access_token", user.getAccessToken());
        postMap.put("interval", user.getInterval());
        postMap.put("si", si);
        //实名状态为0时上报0，否则上报2
        postMap.put("certification_status", user.getCertificationStatus() == 0 ? 0 : 2);
        postMap.put("certification_pi", user.getPi());
        // -1 marks a field to leave out. isAdult -1 drops "is_adult", totalDuration -1 drops
        // "total_duration", and 0 is still sent.
        if (isAdult != -1) {
            postMap.put("is_adult", isAdult);
        }
        if (totalDuration != -1) {
            postMap.put("total_duration", totalDuration);
        }
        // There is no caller callback. The pop-layer callback for the user-limit tag receives the
        // reply, and this method only logs it.
        HttpHelper.postRequest(context, Url.BY_HEARTBEAT, postMap, "", "", new HttpPopLayerCallBack<JSONObject>(context, PopLayerType.USER_LIMIT.getTag()) {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult, long popLayerShowTime) {
                Log.s("getGameTimeHeartbeatRate responseResult:" + responseResult);
            }
        });
    }

    /**
     * Uploads role state for the given action type, and passes the reply data to the caller only
     * on success.
     */
    public static void uploadPlayerData(final Context context, int actionType, String accessToken, Role role, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("access_token", accessToken);
        postMap.put("action", actionType);
        postMap.put("server_id", role.getServerId());
        postMap.put("server_name", role.getServerName());
        postMap.put("role_id", role.getRoleId());
        postMap.put("role_name", role.getRoleName());
        postMap.put("role_level", role.getRoleLevel());
        postMap.put("vip_level", role.getVipLevel());
        postMap.put("balance", role.getBalance());
        postMap.put("party_name", role.getPartyName());
        // Same fallback as getFloatMenuItem: the integer 0 when the specific server id is null or
        // empty, otherwise the string.
        postMap.put("specific_server_id", role.getSpecificServerId() != null && !role.getSpecificServerId().isEmpty() ? role.getSpecificServerId() : 0);
        postMap.put("role_create_time", role.getRoleCreateTime());
        postMap.put("role_update_time", role.getRoleUpdateTime());
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_ROLE_LOG, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("uploadPlayerData responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * Reports a user up or down action with session and certification details. Only the status and
     * message go back to the caller.
     */
    public static void uploadUserUpDownLog(final Context context, User user, int actionType, String si, final HttpCallBack<String> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("access_token", user.getAccessToken());
        postMap.put("action", actionType);
        postMap.put("si", si);
        // Uses the same mapping as sendHeartbeat: 0 stays 0 and any other status sends 2.
        postMap.put("certification_status", user.getCertificationStatus() == 0 ? 0 : 2);
        postMap.put("certification_pi", user.getPi());
        final ResponseResult<String> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_UPLOAD_USER_UP_DOWN_LOG, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("uploadUserUpDownLog responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * Checks the code against the check-code endpoint with the type fixed to BIND_PHONE.
     */
    public static void bindPhone(final Context context, String accessToken, String phone, String authCode,
                                 final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("access_token", accessToken);
        postMap.put("phone", phone);
        postMap.put("code", authCode);
        postMap.put("type", BIND_PHONE);
        ResponseResult<String> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_CHECK_CODE, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("checkCode responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    result.setData("");
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(responseResult);
            }
        });
    }

    public static void getOrderStatus(final Context context, final String accessToken, final List<String> orderIds, final HttpCallBack<JSONArray> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("access_token", accessToken);
        // The whole list of order ids goes in one parameter, so one request covers many orders.
        postMap.put("numbers", orderIds);
        ResponseResult<JSONArray> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_ORDER_QUERY, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getOrderStatus responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    JSONObject content = responseResult.getData();
                    // Returns the "go" array. optJSONArray yields null when it is missing, so a
                    // success can carry null data.
                    result.setData(content.optJSONArray("go"));
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * Passes the coupon-list data straight through on success.
     */
    public static void getCouponList(final Context context, String accessToken, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("access_token", accessToken);
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_COUPON_LIST, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getCouponList responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * Redeems a coupon code and passes the reply data through on success.
     */
    public static void getCoupon(final Context context, String accessToken, String couponCode, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("access_token", accessToken);
        postMap.put("code", couponCode);
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_GET_COUPON, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getCoupon responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * Fetches the automatically received coupons and passes the reply data through on success.
     */
    public static void getAutoReceivedCouponList(final Context context, String accessToken, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("access_token", accessToken);
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_AUTO_GET_COUPON, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getAutoReceivedCouponList responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * 向服务器请求订单
     *
     * @param context      上下文
     * @param accessToken  用户登录凭证
     * @param type         订单类型
     * @param orderId      订单号
     * @param subtype      子类型，-1时不上报
     * @param httpCallBack 回调函数
     */
    public static void getOrder(final Context context, String accessToken, int type, String orderId,
                                int subtype, final HttpCallBack<JSONObject> httpCallBack) {
        // Delegates with an empty extend string, which the full overload treats as "leave out
        // extend".
        getOrder(context, accessToken, type, orderId, subtype, "", httpCallBack);
    }

    public static void getOrder(final Context context, String accessToken, final int type, String orderId, int subtype,
                                String extendData, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("access_token", accessToken);
        postMap.put("type", type);
        postMap.put("number", orderId);
        // A subtype of -1 leaves "subtype" out, and an empty extend leaves "extend" out. Other
        // values, including subtype 0, are sent.
        if (subtype != -1) {
            postMap.put("subtype", subtype);
        }
        if (!"".equals(extendData)) {
            postMap.put("extend", extendData);
        }
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_ORDER, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getOrder responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * Trades a login code for data that is passed through to the caller on success.
     */
    public static void oauth(final Context context, String loginCode, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("login_code", loginCode);
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_OAUTH, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("oauth responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    public static void initOrder(final Context context, final Order order, final Role role, int age, String accessToken,
                                 final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("access_token", accessToken);
        // The game's own order id is sent as "out_number", and the server's order number comes
        // back in the reply's "go" object.
        postMap.put("out_number", order.getCpOrderId());
        postMap.put("total", order.getMoney());
        postMap.put("server_id", role.getServerId());
        postMap.put("server_name", role.getServerName());
        postMap.put("role_id", role.getRoleId());
        postMap.put("role_name", role.getRoleName());
        postMap.put("level", role.getRoleLevel());
        postMap.put("vip_level", role.getVipLevel());
        postMap.put("product_id", order.getProductId());
        postMap.put("product_name", order.getProductName());
        postMap.put("notify", order.getNotifyUrl());
        postMap.put("extend", order.getPayExtraData());
        // An age of -1 leaves "age" out; any other value, including 0, is sent.
        if (age != -1) {
            postMap.put("age", age);
        }
        // The order-creation event is saved before the post, so it is recorded whatever the
        // outcome.
        EventTrackingUtil.getInstance(context).saveEvent(
                EventTrackingUtil.createOrder(role.getRoleId(), role.getServerId(), order.getProductId(), order.getCpOrderId())
        );
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_GET_ORDER, postMap, "", "", new HttpPopLayerCallBack<JSONObject>(context, PopLayerType.USER_LIMIT.getTag()) {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult, long popLayerShowTime) {
                Log.s("initOrder responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    // Starts empty, so the success event gets an empty number when "go" or its
                    // "number" is missing.
                    String payOrderId = "";
                    JSONObject orderJsonObject = responseResult.getData().optJSONObject("go");
                    if (orderJsonObject != null) {
                        payOrderId = orderJsonObject.optString("number");
                    }
                    EventTrackingUtil.getInstance(context).saveEvent(
                            EventTrackingUtil.orderResult(EventConstants.SUCCEED, payOrderId, "")
                    );
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    EventTrackingUtil.getInstance(context).saveEvent(
                            EventTrackingUtil.orderResult(EventConstants.FAIL, "", responseResult.getMessage())
                    );
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                // The hasUrl flag is copied on both branches, so callers can check it after a
                // failure too.
                result.setHasUrl(responseResult.hasUrl());
                httpCallBack.onFinished(result);
            }
        });
    }

    public static void notifySendProduct(final Context context, String accessToken, String orderId, String payProof, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("access_token", accessToken);
        treeMap.put("number", orderId);
        treeMap.put("verify_code", payProof);
        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        // Uses postOtherRequest with a String callback and null in the two slots where other calls
        // pass empty strings. The reply body is parsed here rather than by HttpHelper.
        HttpHelper.postOtherRequest(context, Url.BY_SEND_PAY_PROOF, treeMap, null, null, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                if (result.getStatusCode() == 1) {
                    Log.s("notifySendProduct result:" + result);
                    JSONObject content = null;
                    try {
                        // A body that is not valid JSON leaves content null, which the check below
                        // turns into failure.
                        content = new JSONObject(result.getData());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Success needs transport status 1 and an inner "code" of 200. For example,
                    // {"code":500} or a missing code gives status 0, and no message is set in
                    // either case.
                    if (content == null || content.optInt("code") != 200) {
                        responseResult.setStatusCode(0);
                    } else {
                        responseResult.setStatusCode(1);
                    }
                    httpCallBack.onFinished(responseResult);
                } else {
                    responseResult.setStatusCode(0);
                    httpCallBack.onFinished(responseResult);
                }
            }
        });
    }

    /**
     * Builds a ShareSwitch from the reply. The result is success whenever the request succeeds,
     * even when sharing is off.
     */
    public static void getShareConfigInfo(final Context context, final HttpCallBack<ShareSwitch> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        final ResponseResult<ShareSwitch> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_SHARE_INFO, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.d("getShareConfigInfo responseResult:" + responseResult);

                if (responseResult.getStatusCode() == 1) {
                    JSONObject jsonObject = responseResult.getData();
                    ShareSwitch shareSwitch = new ShareSwitch();
                    boolean isShareOpen = jsonObject.optInt("enable") == 1;
                    shareSwitch.setOpen(isShareOpen);
                    // Content is read only when sharing is on, so a closed switch returns a
                    // ShareSwitch with its other fields at their defaults.
                    if (isShareOpen) {
                        JSONObject contentJsonObj = jsonObject.optJSONObject("content");
                        if (contentJsonObj != null) {

                            // has() is true for any value under the key, so "display_template" and
                            // "qr_code" must hold objects for the reads below to work.
                            if (contentJsonObj.has("display_template")) {
                                JSONObject templateJsonObj = contentJsonObj.optJSONObject("display_template");
                                shareSwitch.setLine1(templateJsonObj.optString("line1"));
                                shareSwitch.setLine2(templateJsonObj.optString("line2"));

                            }

                            if (contentJsonObj.has("qr_code")) {
                                JSONObject qrCodeJsonObj = contentJsonObj.optJSONObject("qr_code");
                                shareSwitch.setQRCodeSwitch(qrCodeJsonObj.optInt("enable") == 1);
                                shareSwitch.setQRCodeUrl(qrCodeJsonObj.optString("qrcode_url"));
                                shareSwitch.setHandleCpPic(qrCodeJsonObj.optInt("only_use_cp_picture") == 1);
                            }

                            // Each platform's raw JSON object is stored in the platform-info map
                            // under "wechat", "qq" or "weibo". A non-object value is skipped.
                            if (contentJsonObj.has("wechat")) {
                                JSONObject wechatJsonObj = contentJsonObj.optJSONObject("wechat");
                                if (wechatJsonObj != null) {
                                    shareSwitch.getSharePlatformInfo().put("wechat", wechatJsonObj);
                                }
                            }

                            if (contentJsonObj.has("qq")) {
                                JSONObject qqJsonObj = contentJsonObj.optJSONObject("qq");
                                if (qqJsonObj != null) {
                                    shareSwitch.getSharePlatformInfo().put("qq", qqJsonObj);
                                }

                            }
                            if (contentJsonObj.has("weibo")) {
                                JSONObject weiboJsonObj = contentJsonObj.optJSONObject("weibo");
                                if (weiboJsonObj != null) {
                                    shareSwitch.getSharePlatformInfo().put("weibo", weiboJsonObj);
                                }
                            }
                        }
                    }
                    result.setData(shareSwitch);
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * Takes no parameters and passes the reply data through on success.
     */
    public static void getMicroGameUrl(final Context context, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_GET_MICRO_GAME_URL, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getMicroGameUrl responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * Sends free text under the key "context" and logs the reply at normal or error level; nothing
     * is returned.
     */
    public static void uploadMediaLog(final Context context, String content) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("context", content);
        HttpHelper.postRequest(context, Url.BY_LOG_APP, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                if (responseResult.getStatusCode() == 1) {
                    Log.s("uploadMediaLog result:" + responseResult);
                } else {
                    Log.e("uploadMediaLog result:" + responseResult);
                }
            }
        });
    }

    public static void getVipInfo(Context context, String accessToken, String serverId, String specificServerId, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("access_token", accessToken);
        postMap.put("server_id", serverId);
        // Unlike the role-based calls, the fallback here is the string "0", not the integer 0,
        // because the id arrives as a string.
        postMap.put("specific_server_id", specificServerId == null || specificServerId.isEmpty() ? "0" : specificServerId);
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_GET_VIP_INFO, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.d("getVipInfo responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * Passes the message-list data straight through on success.
     */
    public static void getMessageList(Context context, String accessToken, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("access_token", accessToken);
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_GET_MESSAGE_LIST, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.d("getMessageList responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * Fire-and-forget: the reply is only logged, so callers cannot tell whether the notice was
     * accepted.
     */
    public static void notifySubscribe(Context context, String accessToken, int type, String openId, String reserved) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        postMap.put("access_token", accessToken);
        postMap.put("type", type);
        postMap.put("openid", openId);
        postMap.put("reserved", reserved);
        HttpHelper.postRequest(context, Url.BY_NOTIFY_SUBSCRIBE, postMap, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.d("notifySubscribe responseResult:" + responseResult);
            }
        });
    }

    public static void getPopupList(Context context, int scene, String extend, String accessToken, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> postMap = new TreeMap<>();
        // The scene goes in as "scene1". For scene 1 or lower no access token is sent; for example
        // scene 2 adds it.
        postMap.put("scene1", scene);
        if (!TextUtils.isEmpty(extend)) {
            // A non-empty extend is Base64-encoded from its bytes in the platform default charset.
            // An empty or null extend leaves the key out.
            postMap.put("extend", Base64.encode(extend.getBytes()));
        }
        if (scene > 1) {
            postMap.put("access_token", accessToken);
        }
        // This overload of postRequest takes an extra true flag that the other calls in this class
        // do not pass, and the raw reply goes straight to the caller.
        HttpHelper.postRequest(context, Url.BY_POPUP, postMap, "", "", true, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.d("getPopOverInfo responseResult:" + responseResult);
                httpCallBack.onFinished(responseResult);
            }
        });
    }

}
