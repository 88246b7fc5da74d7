/*
 * Holds only compile-time constants, with no state or methods: string keys and module identifiers,
 * plus integer and string codes grouped under the section headers.
 */
package com.velvonex.base.statistics;

public class EventConstants {

    //渠道
    public static final String CHANNEL = "channel";
    //模块
    public static final String MODULE = "module";
    //信息
    public static final String INFOMATION = "information";
    //场景
    public static final String SCENE = "scene";

    /*-----------------模块定义-----------------*/
    //初始化上报
    public static final String MODULE_INIT = "agentsdk_init";
    //登录
    public static final String MODULE_LOGIN = "agentsdk_login";
    //实名认证
    public static final String MODULE_REALNAME = "agentsdk_realname";
    //支付上报
    public static final String MODULE_PAY = "agentsdk_pay";
    //登录上报
    public static final String MODULE_XC_LOGIN = "xcsdk_login";
    //支付上报
    public static final String MODULE_XC_PAY = "xcsdk_pay";
    //渠道通知
    public static final String MODULE_AGENT_NOTIFY = "agentsdk_notify";
    //小朝SDK通知
    public static final String MODULE_XC_NOTIFY = "xcsdk_notify";
    //隐私数据
    public static final String MODULE_PRIVACY = "privacy_information";

    /*-----------------------登录上报---------------------*/
    //1=首次注册，2=账号注册登录，3=手机注册登录，4=自动登录，12=手机登录，13=快速登录，15=一键登录,`14=账号登录
    public static final String XC_LOGIN_TYPE = "login_type";
    /**
     * The login codes are sparse, not a range. The values 1, 4, 12, 13, 14 and 15 are defined
     * here, so checks should compare against these constants rather than a min–max bound.
     */
    public static final int XC_LOGIN_ACCOUNT = 1;
    public static final int XC_LOGIN_PHONE = 12;
    public static final int XC_LOGIN_QUICK = 13;
    public static final int XC_LOGIN_ONE_KEY = 15;
    public static final int XC_LOGIN_AUTO = 4;
    public static final int XC_REGISTER_ACCOUNT = 14;

    /*---------------------------支付上报-----------------------*/
    public static final String PRODUCT_ID = "product_id";
    public static final String GAME_ORDER_ID = "game_order_id";

    //充值场景
    public static final String PAY_SCENE = "pay_scene";
    //支付方式：5=微信，6=支付宝
    public static final int XC_PAY_WECHAT = 5;
    public static final int XC_PAY_ALI = 6;
    //支付场景 1=游戏内，其他待提
    public static final int PAY_SCENE_GAME = 1;

    /*---------------------------支付上报-------------------------*/
    public static final String ACTION = "action";//状态，是否成功
    public static final String ROLE_ID = "role_id";//玩家id
    public static final String SERVER_ID = "server_id";//区服id

    /*----------------------退出游戏上报--------------------------*/
    //退出场景1=点击sdk界面的退出，2=cp调用logout的
    public static final String TYPE = "type";

    public static final int EXIT_GAME = 3;

    /*----------------------渠道通知--------------------------*/
    public static final String RESULT = "result";//结果
    public static final String FAIL_DETAIL = "fail_detail";//失败原因

    /**
     * These equal the 1 and 0 that BasePlugin passes as the pay status for success and failure.
     * They also match the values its register hook derives from a true or false status.
     */
    public static final int SUCCEED = 1;
    public static final int FAIL = 0;

    //agent/cp 类型（1-CP调用，2-激活code通知，3-渠道主动通知, 4-渠道调用）
    public static final String AGENT = "agent";
    public static final int CP_CALL = 1;

    //CP调用登录参数注释 agent
    public static final int AGENT_CALL_LOGOUT = 3;

    /*-----------------------游戏初始化调用（指通过xcSdk.init()主动发起信息上报）-----------------------*/
    //安装初始化调用
    public static final int FIRST_ACTIVE = 1;//首次启动激活
    public static final int PRIVACY_UPDATE = 2;//隐私协议更新激活
    //线下游戏调试SDK的初始化
    public static final String XCSDK = "xcsdk";

    /*-----------------------选择渠道登录-----------------------*/
    public static final int XC_PAGE_BUTTON_QUICK = 3;
    public static final int XC_PAGE_FIRST_REGISTER = 1;
    public static final int XC_PAGE_ACCOUNT_REGISTER_LOGIN = 2;
    public static final int XC_PAGE_PHONE_REGISTER_LOGIN = 3;
    public static final int XC_USER_PROTOCOL_DIALOG = 3;
    /**
     * Unlike the int codes around it, this is a String. It must be matched with equals on string
     * data, or converted before it is compared with an int.
     */
    public static final String QUICK_REG_PROTOCOL_SWITCH = "3";
    public static final int XC_PAGE_BUTTON_ACCOUNT = 1;
    public static final int XC_PAGE_BUTTON_PHONE = 2;
    public static final int XC_PAGE_BUTTON_OTHER = 5;
    public static final int XC_PAGE_BUTTON_ALREADY_ACCOUNT = 4;
    public static final int XC_PAGE_BUTTON_ONEKEY = 6;

    /*-----------------------隐私协议-----------------------*/
    public static final int XC_PRIVACY_PROTOCOL_DIALOG = 4;
    /**
     * Both switches here are Strings too; "1" and "2" do not equal the ints 1 and 2 without
     * conversion.
     */
    public static final String AGREEMENT_CONFIRM_SWITCH = "1";
    public static final String PRIVACY_AGREEMENT_REMAND_SWITCH = "2";

    /*-----------------------近期登录用户-----------------------*/
    public static final int XC_PERSON_CENTER_SWITCH_ACCOUNT = 2;
    /**
     * These 1 and 2 repeat the values of XC_PERSON_CENTER_SWITCH_ACCOUNT and
     * XC_LOGIN_TIPS_SWITCH_ACCOUNT, so the same rule holds: read them only together with their
     * key.
     */
    public static final int XC_LOGIN_TYPE_FIRST = 1;
    public static final int XC_LOGIN_TYPE_NO_FIRST = 2;
    public static final int XC_LOGIN_TIPS_SWITCH_ACCOUNT = 1;

    /*----30次奖励判定不再根据此字段获取-----*/
    //兑换码：1000，20000，50000
    public static final String COUPON_CODE = "coupon_code";
}
