/*
 * Holds the string keys under which the app stores flags, counters, times and identifiers in the
 * shared preferences file. Each key string equals its constant name, so renaming a string would
 * orphan values already stored on devices. SDKJudgeUtils reads IS_USE_XC_LOGIN to turn on
 * login-and-pay switching. UDIDUtil keeps its generated device ID, including the check digit,
 * under UDID.
 */
package com.velvonex.base.utils;

/**
 * SharedPreferences的key
 */

public class SharedPreferencesKey {

    // 隐私协议是否同意了的标记
    public static final String PRIVACY_PROTOCOL = "PRIVACY_PROTOCOL";

    // 是否同意了隐私协议
    public static final String IS_PRIVACY_AGREED = "IS_PRIVACY_AGREED";

    // 软更新状态下,是否发送通知
    public static final String SOFT_UPDATE_NOTIFY = "SOFT_UPDATE_NOTIFY";

    // 后台下载的ID
    public static final String UPDATE_DOWNLOAD_ID = "UPDATE_DOWNLOAD_ID";


    // 登录了多少次
    public static final String LOGIN_TIMES = "LOGIN_TIMES";

    // 公众号提示标记
    public static final String GONGZHONGHAO_TIPS_FLAG = "GONGZHONGHAO_TIPS_FLAG";

    // 通知消息数量
    public static final String MSG_COUNT = "MSG_COUNT";

    // 是否第一次使用app
    public static final String NO_FIRST_LOGIN = "NO_FIRST_LOGIN";

    // 上次请求权限的时间
    public static final String LAST_REQUEST_STORAGE_PERMISSION_TIME = "LAST_REQUEST_STORAGE_PERMISSION_TIME";
    /**
     * Shares the last-request-time comment above, and applies it to the phone status permission.
     */
    public static final String LAST_REQUEST_PHONE_STATUS_PERMISSION_TIME = "LAST_REQUEST_PHONE_STATUS_PERMISSION_TIME";

    // 登录失败的次数
    public static final String LOGIN_FAIL_COUNT = "LOGIN_FAIL_COUNT";

    // 自动登录开关
    public static final String IS_AUTO_LOGIN = "IS_AUTO_LOGIN";

    // 是否点击了切换按钮
    public static final String IS_SWITCH_ACCOUNT = "IS_SWITCH_ACCOUNT";


    // 是否展示翻转账号信息的提示
    public static final String NO_SHOW_FLIP_TIPS = "NO_SHOW_FLIP_TIPS";

    // 华为补单次数
    public static final String HUAWEI_REPLENISHMENT_ORDER_COUNT = "HUAWEI_REPLENISHMENT_ORDER_COUNT";


    // 是否使用心巢登录
    public static final String IS_USE_XC_LOGIN = "IS_USE_XC_LOGIN";

    // 收集过手机号码信息
    public static final String HAS_PHONE_INFO = "HAS_PHONE_INFO";

    // 用户唯一标识
    public static final String CLIENTID = "CLIENTID";

    // 登录校验的结果
    public static final String AUTH_IDENTITY = "AUTH_IDENTITY";

    // 用户随机数
    public static final String USER_RANDOM = "USER_RANDOM";

    // 用户设备ID
    public static final String UDID = "UDID";

    // 账号信息错误的失败次数
    public static final String ACCOUNT_INFO_ERROR_FAIL_COUNT = "ACCOUNT_INFO_ERROR_FAIL_COUNT";


}
