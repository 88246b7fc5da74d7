/*
 * Central list of server endpoint URLs, plus the switch between the main and spare hosts. Each
 * endpoint constant is concatenated once, when the class initializes, so the constants never
 * change afterwards. The spare host is reached only because HttpHelper.postRequest rewrites the
 * BASE_URL part of a URL at send time while useSpareUrl is true.
 */
package com.velvonex.base.network;

import com.velvonex.base.url.RequestUrl;

/**
 * Constants without the public modifier are package-private and usable only within
 * com.velvonex.base.network. BY_EVENT_TRACK is the one endpoint built on
 * RequestUrl.EVENT_TRACK_URL instead of BASE_URL, so the spare-host rewrite changes it only if
 * that base contains BASE_URL.
 */
public class Url {

    /**
     * A single process-wide flag shared by every request. HttpHelper sets it to true after the
     * first failed postRequest on the main host, and nothing here sets it back. The switch
     * therefore lasts for the rest of the process unless other code resets it.
     */
    public static boolean useSpareUrl = false;

    /**
     * Returns the host that postRequest substitutes for BASE_URL: SPARE_URL while the flag is set,
     * and BASE_URL otherwise.
     */
    public static String getDomainUrl() {
        if (useSpareUrl) {
            return RequestUrl.SPARE_URL;
        }
        return RequestUrl.BASE_URL;
    }

    /**
     * 初始化
     */
    public static final String BY_INIT = RequestUrl.BASE_URL + "/app/init";
    /**
     * 激活设备
     */
    static final String BY_DEVICE_ACTIVE = RequestUrl.BASE_URL + "/app/active";
    /**
     * 获取悬浮窗配置
     */
    static final String BY_FLOAT_WINDOW = RequestUrl.BASE_URL + "/app/float";

    /**
     * 短信发送
     */
    static final String BY_SEND_CODE = RequestUrl.BASE_URL + "/app/sms";

    /**
     * 短信验证
     */
    static final String BY_CHECK_CODE = RequestUrl.BASE_URL + "/app/code";

    /**
     * 生成账号
     */
    static final String BY_GENERATE_ACCOUNT = RequestUrl.BASE_URL + "/account/generate";

    /**
     * 快速登录
     */
    static final String BY_QUICK_LOGIN = RequestUrl.BASE_URL + "/account/quick";

    /**
     * 账号注册
     */
    static final String BY_ACCOUNT_REGISTER = RequestUrl.BASE_URL + "/account/register";

    /**
     *  账号登录服务器URL
     */
    static final String BY_ACCOUNT_LOGIN = RequestUrl.BASE_URL + "/account/login";

    /**
     * 手机号登录
     */
    static final String BY_PHONE_LOGIN = RequestUrl.BASE_URL + "/account/phoneLogin";

    /**
     *  自动登录
     */
    static final String BY_AUTO_LOGIN = RequestUrl.BASE_URL + "/account/autoLogin";

    /**
     *  一键登录
     */
    static final String BY_ONE_KEY_LOGIN = RequestUrl.BASE_URL + "/account/oneKeyLogin";

    /**
     *  主动切换 token
     */
    static final String BY_CHANGE_TOKEN = RequestUrl.BASE_URL + "/account/token";

    /**
     * 获取用户信息
     */
    public static final String BY_USER_INFO_DETAIL = RequestUrl.BASE_URL + "/profile/detail";

    /**
     * 找回密码
     */
    static final String BY_FORGET_PASSWORD = RequestUrl.BASE_URL + "/profile/forgetPassword";

    /**
     * 实名认证
     */
    public static final String BY_CERTIFICATION = RequestUrl.BASE_URL + "/profile/auth";

    /**
     * 心跳
     */
    public static final String BY_HEARTBEAT = RequestUrl.BASE_URL + "/log/online";

    /**
     * 上传角色日志
     */
    static final String BY_ROLE_LOG = RequestUrl.BASE_URL + "/log/role";

    /**
     * 上传用户事件日志
     */
    static final String BY_UPLOAD_USER_UP_DOWN_LOG = RequestUrl.BASE_URL + "/log/event";

    /**
     * 根据订单号查询订单
     */
    static final String BY_ORDER_QUERY = RequestUrl.BASE_URL + "/go/status";

    /**
     * 获取优惠券列表
     */
    static final String BY_COUPON_LIST = RequestUrl.BASE_URL + "/coupon/list";

    /**
     * 领取优惠券
     */
    static final String BY_GET_COUPON = RequestUrl.BASE_URL + "/coupon/exchange";

    /**
     *  自动领取优惠券
     */
    static final String BY_AUTO_GET_COUPON = RequestUrl.BASE_URL + "/coupon/autoExchange";

    /**
     * 提交订单
     */
    static final String BY_ORDER = RequestUrl.BASE_URL + "/go/place";

    /**
     * 第三方登录
     */
    static final String BY_OAUTH = RequestUrl.BASE_URL + "/account/thirdLogin";

    /**
     * 获取订单信息
     */
    public static final String BY_GET_ORDER = RequestUrl.BASE_URL + "/go/init";

    /**
     * 提交支付凭证
     */
    static final String BY_SEND_PAY_PROOF = RequestUrl.BASE_URL + "/go/verify";

    /**
     * 日志上传
     */
    static final String BY_LOG_APP = RequestUrl.BASE_URL + "/log/app";

    /**
     * 获取小游戏地址
     */
    static final String BY_GET_MICRO_GAME_URL = RequestUrl.BASE_URL + "/app/micro";

    /**
     * 获取分享信息
     */
    static final String BY_SHARE_INFO = RequestUrl.BASE_URL + "/app/share";

    /**
     * 获取VIP信息
     */
    static final String BY_GET_VIP_INFO = RequestUrl.BASE_URL + "/app/vip";

    /**
     * 获取消息列表
     */
    static final String BY_GET_MESSAGE_LIST = RequestUrl.BASE_URL + "/profile/message";

    /**
     * 通知订阅
     */
    static final String BY_NOTIFY_SUBSCRIBE = RequestUrl.BASE_URL + "/profile/subscribe";

    /**
     * 事件追踪
     */
    public static final String BY_EVENT_TRACK = RequestUrl.EVENT_TRACK_URL + "/api/v1/sdk/report";

    /**
     * 获取浮层配置
     */
    static final String BY_POPUP = RequestUrl.BASE_URL + "/app/popup";

}
