/*
 * Holds string keys for user, device, login-credential, certification, minor-restriction and
 * first-run values. Every value except USER_NAME's ("username") is the constant's name in lower
 * case.
 */
package com.velvonex.base.utils;

public class Constants {

    // 用户名
    public static final String USER_NAME = "username";
    // 密码
    public static final String PASSWORD = "password";
    // 手机号
    public static final String PHONE = "phone";
    // 授权码
    public static final String AUTHORIZE_CODE = "authorize_code";
    // 验证码
    public static final String CODE = "code";
    /**
     * The key "extra" is defined here without any accompanying comment.
     */
    public static final String EXTRA = "extra";
    // 设备的 AAID、OAID、VAID
    public static final String ANDROID_AAID = "android_aaid";
    /**
     * Three separate keys, one for each of the identifiers listed in the comment above.
     */
    public static final String ANDROID_OAID = "android_oaid";
    public static final String ANDROID_VAID = "android_vaid";
    // 登录凭证
    public static final String ACCESS_TOKEN = "access_token";
    /**
     * "verify_code" is a separate key from CODE's "code"; the two are not interchangeable.
     */
    public static final String VERIFY_CODE = "verify_code";
    public static final String TYPE = "type";
    // 认证
    public static final String CERTIFICATION = "certification";
    /**
     * These certification keys share the "certification_" prefix, from status through failure
     * content.
     */
    public static final String CERTIFICATION_STATUS = "certification_status";
    public static final String CERTIFICATION_PI = "certification_pi";
    public static final String CERTIFICATION_FAILURE_TIME = "certification_failure_time";
    public static final String CERTIFICATION_FAILURE_CONTENT = "certification_failure_content";
    public static final String COUNTRY_CERTIFICATION = "country_certification";
    public static final String STRICT_TOURIST_MODE = "strict_tourist_mode";
    public static final String AUTH_IDENTITY = "auth_identity";

    /**
     * These three restriction keys differ only by suffix: login, play or recharge.
     */
    public static final String RESTRICT_MINOR_LOGIN = "restrict_minor_login";
    // 防沉迷
    public static final String RESTRICT_MINOR_PLAY = "restrict_minor_play";

    public static final String RESTRICT_MINOR_RECHARGE = "restrict_minor_recharge";
    // 是否第一次
    public static final String IS_FIRST = "is_first";
}
