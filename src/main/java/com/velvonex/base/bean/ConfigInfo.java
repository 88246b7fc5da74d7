/*
 * Holds the settings blocks of one configuration payload in static nested holder classes: feature
 * switches, links, sharing and messaging ids, contact and upgrade details, tips, order polling,
 * init timing, log switches, ad ids and report deductions. Each nested class only stores values,
 * through private fields with paired getters and setters, and has no logic, validation or shared
 * state. No nested class refers to another. Because they are static, each one is created on its
 * own, without an outer ConfigInfo instance, and the outer class has no fields. Strings start as
 * "", numbers at 0 and booleans at false, except where noted below, so a field that is never set
 * keeps that default.
 */
package com.velvonex.base.bean;

import com.google.gson.JsonObject;

/**
 * Json中data字段下面的参数类
 */
public class ConfigInfo {

    /**
     * 开关字段参数类
     */
    public static class SwitchInfo {
        /**
         * 一键登录相关开关
         */
        private boolean isShowOneKeyLogin = false;
        /**
         * Like the flag above, this flag and the four after it start false, so each feature stays
         * off until a setter turns it on. The setters do not check one flag against another, so
         * isReShowPrivacy can be true while isShowPrivacy is false.
         */
        private boolean isShowAgreementConfirm = false;
        private boolean isShowPrivacy = false;
        private boolean isShowUserProtocol = false;
        private boolean isReShowPrivacy = false;
        private boolean isShowPermissionAgreement = false;
        /**
         * Starts as "" rather than null, so getOneKeyAppId returns a non-null string unless
         * setOneKeyAppId is given null, which the setter stores without a check.
         */
        private String oneKeyAppId = "";
        /** 快速注册时是否需要用户先进行选择 **/
        private boolean isQuickRegNeedSelect = false;

        /**
         * 注册登录相关开关
         */
        private int registerWay;
        /**
         * 用于模拟器的注册登录方式
         * */
        private int emulatorRegisterWay;


        /**
         * 支付相关开关
         */
        private boolean whetherUseXinchenPay;


        /**
         * The boolean accessors follow the is/set bean pattern. The field isShowOneKeyLogin maps
         * to isShowOneKeyLogin() and setShowOneKeyLogin(), so the "is" prefix appears in the
         * getter name but not in the setter name.
         */
        public boolean isShowOneKeyLogin() {
            return isShowOneKeyLogin;
        }

        public void setShowOneKeyLogin(boolean showOneKeyLogin) {
            isShowOneKeyLogin = showOneKeyLogin;
        }

        public boolean isShowAgreementConfirm() {
            return isShowAgreementConfirm;
        }

        public void setShowAgreementConfirm(boolean showAgreementConfirm) {
            isShowAgreementConfirm = showAgreementConfirm;
        }

        public boolean isShowPrivacy() {
            return isShowPrivacy;
        }

        public void setShowPrivacy(boolean showPrivacy) {
            isShowPrivacy = showPrivacy;
        }

        public boolean isShowUserProtocol() {
            return isShowUserProtocol;
        }

        public void setShowUserProtocol(boolean showUserProtocol) {
            isShowUserProtocol = showUserProtocol;
        }

        public boolean isReShowPrivacy() {
            return isReShowPrivacy;
        }

        public void setReShowPrivacy(boolean reShowPrivacy) {
            isReShowPrivacy = reShowPrivacy;
        }

        public boolean isShowPermissionAgreement() {
            return isShowPermissionAgreement;
        }

        public void setShowPermissionAgreement(boolean showPermissionAgreement) {
            isShowPermissionAgreement = showPermissionAgreement;
        }

        /**
         * registerWay is a bare int with no constants or range check in this class. An instance
         * whose setRegisterWay was never called returns 0.
         */
        public int getRegisterWay() {
            return registerWay;
        }

        public void setRegisterWay(int registerWay) {
            this.registerWay = registerWay;
        }

        /**
         * Kept apart from registerWay. This getter returns only its own field and never falls back
         * to registerWay, so it returns 0 when unset even if registerWay holds another value.
         */
        public int getEmulatorRegisterWay() {
            return emulatorRegisterWay;
        }

        public void setEmulatorRegisterWay(int emulatorRegisterWay) {
            this.emulatorRegisterWay = emulatorRegisterWay;
        }

        /**
         * Uses a get prefix on a boolean, unlike the is-style accessors above. The field has no
         * initializer, so it reads false until it is set.
         */
        public boolean getWhetherUseXinchenPay() {
            return whetherUseXinchenPay;
        }

        public void setWhetherUseXinchenPay(boolean whetherUseXinchenPay) {
            this.whetherUseXinchenPay = whetherUseXinchenPay;
        }

        public String getOneKeyAppId() {
            return oneKeyAppId;
        }

        /**
         * Stores whatever is passed, null included, so the "" default holds only until this setter
         * runs.
         */
        public void setOneKeyAppId(String oneKeyAppId) {
            this.oneKeyAppId = oneKeyAppId;
        }

        public boolean isQuickRegNeedSelect() {
            return isQuickRegNeedSelect;
        }

        public void setQuickRegNeedSelect(boolean quickRegNeedSelect) {
            isQuickRegNeedSelect = quickRegNeedSelect;
        }

        @Override
        public String toString() {
            // Prints six of the eleven fields. isShowAgreementConfirm, isShowPermissionAgreement,
            // registerWay, emulatorRegisterWay and whetherUseXinchenPay do not appear.
            // isQuickRegNeedSelect is wrapped in single quotes like a string, so with it set true
            // the text ends in ", isQuickRegNeedSelect='true'}".
            return "SwitchInfo{" +
                    "isShowOneKeyLogin=" + isShowOneKeyLogin +
                    ", isShowPrivacy=" + isShowPrivacy +
                    ", isShowUserProtocol=" + isShowUserProtocol +
                    ", isReShowPrivacy=" + isReShowPrivacy +
                    ", oneKeyAppId='" + oneKeyAppId + '\'' +
                    ", isQuickRegNeedSelect='" + isQuickRegNeedSelect + '\'' +
                    '}';
        }
    }

    /**
     * url字段参数类
     */
    public static class UrlInfo {
        /**
         * 注册登录相关协议链接
         */
        private String agreementConfirmUrl = "";
        /**
         * Every link field starts as "", so its getter returns "" rather than null until a setter
         * stores another value. No setter checks the URL format.
         */
        private String agreementUpdateUrl = "";
        private String registerUrl = "";
        private String privacyTemplateUrl = "";
        private String privacyUrl = "";

        /**
         * 权限申请相关链接
         */
        private String permissionAgreementUrl = "";

        /**
         * 删号相关链接
         */
        private String deleteAgreementUrl = "";

        /**
         * 支付相关链接
         */
        private String payUrl = "";

        /**
         * 获取认证相关链接
         */
        private String certificationCustomerUrl = "";

        /**
         * 领券相关链接
         */
        private String couponDescUrl = "";
        /**
         * These two links are separate from couponDescUrl, and each getter returns only its own
         * field. Setting one therefore leaves the others at "".
         */
        private String noticeUrl = "";
        private String couponNoticeUrl = "";


        public String getAgreementConfirmUrl() {
            return agreementConfirmUrl;
        }

        public void setAgreementConfirmUrl(String agreementConfirmUrl) {
            this.agreementConfirmUrl = agreementConfirmUrl;
        }

        public String getAgreementUpdateUrl() {
            return agreementUpdateUrl;
        }

        public void setAgreementUpdateUrl(String agreementUpdateUrl) {
            this.agreementUpdateUrl = agreementUpdateUrl;
        }

        public String getRegisterUrl() {
            return registerUrl;
        }

        public void setRegisterUrl(String registerUrl) {
            this.registerUrl = registerUrl;
        }

        public String getPrivacyTemplateUrl() {
            return privacyTemplateUrl;
        }

        public void setPrivacyTemplateUrl(String privacyTemplateUrl) {
            this.privacyTemplateUrl = privacyTemplateUrl;
        }

        public String getPermissionAgreementUrl() {
            return permissionAgreementUrl;
        }

        public void setPermissionAgreementUrl(String permissionAgreementUrl) {
            this.permissionAgreementUrl = permissionAgreementUrl;
        }

        public String getDeleteAgreementUrl() {
            return deleteAgreementUrl;
        }

        public void setDeleteAgreementUrl(String deleteAgreementUrl) {
            this.deleteAgreementUrl = deleteAgreementUrl;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }

        public void setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public void setPayUrl(String payUrl) {
            this.payUrl = payUrl;
        }

        public String getCertificationCustomerUrl() {
            return certificationCustomerUrl;
        }

        public void setCertificationCustomerUrl(String certificationCustomerUrl) {
            this.certificationCustomerUrl = certificationCustomerUrl;
        }

        public String getCouponDescUrl() {
            return couponDescUrl;
        }

        public void setCouponDescUrl(String couponDescUrl) {
            this.couponDescUrl = couponDescUrl;
        }

        public String getNoticeUrl() {
            return noticeUrl;
        }

        public void setNoticeUrl(String noticeUrl) {
            this.noticeUrl = noticeUrl;
        }

        public String getCouponNoticeUrl() {
            return couponNoticeUrl;
        }

        public void setCouponNoticeUrl(String couponNoticeUrl) {
            this.couponNoticeUrl = couponNoticeUrl;
        }

        @Override
        public String toString() {
            // The printed text starts at registerUrl, so agreementConfirmUrl and
            // agreementUpdateUrl are left out. The other ten link fields each appear in single
            // quotes, and an unset one shows as ''.
            return "UrlInfo{" +
                    "registerUrl='" + registerUrl + '\'' +
                    ", privacyTemplateUrl='" + privacyTemplateUrl + '\'' +
                    ", privacyUrl='" + privacyUrl + '\'' +
                    ", permissionAgreementUrl='" + permissionAgreementUrl + '\'' +
                    ", deleteAgreementUrl='" + deleteAgreementUrl + '\'' +
                    ", payUrl='" + payUrl + '\'' +
                    ", certificationCustomerUrl='" + certificationCustomerUrl + '\'' +
                    ", couponDescUrl='" + couponDescUrl + '\'' +
                    ", noticeUrl='" + noticeUrl + '\'' +
                    ", couponNoticeUrl='" + couponNoticeUrl + '\'' +
                    '}';
        }
    }

    /**
     * sdk分享字段参数类
     */
    public static class ShareParamInfo {
        /**
         * The eight strings are stored as given. Each id and its matching secret are set by
         * separate setters, so one value of a pair can be filled while the other stays "".
         */
        private String umengAppKey = "";
        private String umengWeiXinAppId = "";
        private String umengWeiXinAppSecret = "";
        private String umengQQAppId = "";
        private String umengQQAppSecret = "";
        private String umengSinaAppId = "";
        private String umengSinaAppSecret = "";
        private String umengSinaAuthCallbackUrl = "";

        public String getUmengAppKey() {
            return umengAppKey;
        }

        public void setUmengAppKey(String umengAppKey) {
            this.umengAppKey = umengAppKey;
        }

        public String getUmengWeiXinAppId() {
            return umengWeiXinAppId;
        }

        public void setUmengWeiXinAppId(String umengWeiXinAppId) {
            this.umengWeiXinAppId = umengWeiXinAppId;
        }

        public String getUmengWeiXinAppSecret() {
            return umengWeiXinAppSecret;
        }

        public void setUmengWeiXinAppSecret(String umengWeiXinAppSecret) {
            this.umengWeiXinAppSecret = umengWeiXinAppSecret;
        }

        public String getUmengQQAppId() {
            return umengQQAppId;
        }

        public void setUmengQQAppId(String umengQQAppId) {
            this.umengQQAppId = umengQQAppId;
        }

        public String getUmengQQAppSecret() {
            return umengQQAppSecret;
        }

        public void setUmengQQAppSecret(String umengQQAppSecret) {
            this.umengQQAppSecret = umengQQAppSecret;
        }

        public String getUmengSinaAppId() {
            return umengSinaAppId;
        }

        public void setUmengSinaAppId(String umengSinaAppId) {
            this.umengSinaAppId = umengSinaAppId;
        }

        public String getUmengSinaAppSecret() {
            return umengSinaAppSecret;
        }

        public void setUmengSinaAppSecret(String umengSinaAppSecret) {
            this.umengSinaAppSecret = umengSinaAppSecret;
        }

        public String getUmengSinaAuthCallbackUrl() {
            return umengSinaAuthCallbackUrl;
        }

        public void setUmengSinaAuthCallbackUrl(String umengSinaAuthCallbackUrl) {
            this.umengSinaAuthCallbackUrl = umengSinaAuthCallbackUrl;
        }

        @Override
        public String toString() {
            // Prints all eight values in full, each in single quotes, in declaration order.
            return "ShareParamInfo{" +
                    "umengAppKey='" + umengAppKey + '\'' +
                    ", umengWeiXinAppId='" + umengWeiXinAppId + '\'' +
                    ", umengWeiXinAppSecret='" + umengWeiXinAppSecret + '\'' +
                    ", umengQQAppId='" + umengQQAppId + '\'' +
                    ", umengQQAppSecret='" + umengQQAppSecret + '\'' +
                    ", umengSinaAppId='" + umengSinaAppId + '\'' +
                    ", umengSinaAppSecret='" + umengSinaAppSecret + '\'' +
                    ", umengSinaAuthCallbackUrl='" + umengSinaAuthCallbackUrl + '\'' +
                    '}';
        }
    }

    /**
     * 微信组件服务字段参数类
     */
    public static class WeixinParamInfo {
        /**
         * Six strings, each defaulting to "". No setter trims or validates its input.
         */
        private String weixinAccountIconUrl = "";
        private String weixinAccountName = "";
        private String weixinAccountDesc = "";
        private String weixinAppId = "";
        private String weixinSubscribeMessageScene = "";
        private String weixinTemplateTd = "";

        public String getWeixinAccountIconUrl() {
            return weixinAccountIconUrl;
        }

        public void setWeixinAccountIconUrl(String weixinAccountIconUrl) {
            this.weixinAccountIconUrl = weixinAccountIconUrl;
        }

        public String getWeixinAccountName() {
            return weixinAccountName;
        }

        public void setWeixinAccountName(String weixinAccountName) {
            this.weixinAccountName = weixinAccountName;
        }

        public String getWeixinAccountDesc() {
            return weixinAccountDesc;
        }

        public void setWeixinAccountDesc(String weixinAccountDesc) {
            this.weixinAccountDesc = weixinAccountDesc;
        }

        public String getWeixinAppId() {
            return weixinAppId;
        }

        public void setWeixinAppId(String weixinAppId) {
            this.weixinAppId = weixinAppId;
        }

        public String getWeixinSubscribeMessageScene() {
            return weixinSubscribeMessageScene;
        }

        public void setWeixinSubscribeMessageScene(String weixinSubscribeMessageScene) {
            this.weixinSubscribeMessageScene = weixinSubscribeMessageScene;
        }

        public String getWeixinTemplateTd() {
            return weixinTemplateTd;
        }

        public void setWeixinTemplateTd(String weixinTemplateTd) {
            this.weixinTemplateTd = weixinTemplateTd;
        }

        @Override
        public String toString() {
            // Lists all six fields in single quotes. For a new instance each one shows as ''.
            return "WeixinParamInfo{" +
                    "weixinAccountIconUrl='" + weixinAccountIconUrl + '\'' +
                    ", weixinAccountName='" + weixinAccountName + '\'' +
                    ", weixinAccountDesc='" + weixinAccountDesc + '\'' +
                    ", weixinAppId='" + weixinAppId + '\'' +
                    ", weixinSubscribeMessageScene='" + weixinSubscribeMessageScene + '\'' +
                    ", weixinTemplateTd='" + weixinTemplateTd + '\'' +
                    '}';
        }
    }

    /**
     * 联系客服字段参数类
     */
    public static class ContactInfo {
        /**
         * ContactInfo does not override toString, so printing it gives Object's default text, the
         * class name and a hash code, not these two values.
         */
        private String gongZhongHao = "";
        private String gameShortName = "";

        public String getGongZhongHao() {
            return gongZhongHao;
        }

        public void setGongZhongHao(String gongZhongHao) {
            this.gongZhongHao = gongZhongHao;
        }

        public String getGameShortName() {
            return gameShortName;
        }

        public void setGameShortName(String gameShortName) {
            this.gameShortName = gameShortName;
        }
    }

    /**
     * 升级字段参数类
     */
    public static class UpdateApkInfo {
        /**
         * isUpdate and isForceUpdate are stored independently. Nothing here makes isUpdate true
         * when isForceUpdate is set, so a caller that needs both must read both getters.
         */
        private boolean isUpdate = false;
        private boolean isForceUpdate = false;
        private String packageUrl = "";
        /**
         * packageSize is kept as a String, so any numeric use needs parsing by the caller.
         */
        private String packageSize = "";

        public String getPackageUrl() {
            return packageUrl;
        }

        public void setPackageUrl(String packageUrl) {
            this.packageUrl = packageUrl;
        }

        public String getPackageSize() {
            return packageSize;
        }

        public void setPackageSize(String packageSize) {
            this.packageSize = packageSize;
        }

        public boolean isForceUpdate() {
            return isForceUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            isForceUpdate = forceUpdate;
        }

        public boolean isUpdate() {
            return isUpdate;
        }

        public void setUpdate(boolean update) {
            isUpdate = update;
        }

        @Override
        public String toString() {
            // Prints all four fields in declaration order. An instance where only setUpdate(true)
            // was called gives "UpdateApkInfo{isUpdate=true, isForceUpdate=false, packageUrl='',
            // packageSize=''}".
            return "UpdateApkInfo{" +
                    "isUpdate=" + isUpdate +
                    ", isForceUpdate=" + isForceUpdate +
                    ", packageUrl='" + packageUrl + '\'' +
                    ", packageSize='" + packageSize + '\'' +
                    '}';
        }
    }

    /**
     * 账号中心提示字段参数类
     */
    public static class TipsInfo {
        /**
         * The three values are independent. The flag, the count and the text can each be set
         * without the others, and a new instance holds false, 0 and "".
         */
        private boolean showLoginTips = false;
        private int loginTimes;
        private String loginTipsContent = "";

        public boolean isShowLoginTips() {
            return showLoginTips;
        }

        public void setShowLoginTips(boolean showLoginTips) {
            this.showLoginTips = showLoginTips;
        }

        public int getLoginTimes() {
            return loginTimes;
        }

        public void setLoginTimes(int loginTimes) {
            this.loginTimes = loginTimes;
        }

        public String getLoginTipsContent() {
            return loginTipsContent;
        }

        public void setLoginTipsContent(String loginTipsContent) {
            this.loginTipsContent = loginTipsContent;
        }

        @Override
        public String toString() {
            // A new instance prints "TipsInfo{showLoginTips=false, loginTimes=0,
            // loginTipsContent=''}". The string field is quoted and the other two are not.
            return "TipsInfo{" +
                    "showLoginTips=" + showLoginTips +
                    ", loginTimes=" + loginTimes +
                    ", loginTipsContent='" + loginTipsContent + '\'' +
                    '}';
        }
    }

    /**
     * 删号弹出提示内容参数类
     */
    public static class DeleteTipsInfo {
        /**
         * Holds a single string defaulting to "". The class has no toString override, so printing
         * it shows Object's default text.
         */
        private String deleteTipsContent = "";

        public String getDeleteTipsContent() {
            return deleteTipsContent;
        }

        public void setDeleteTipsContent(String deleteTipsContent) {
            this.deleteTipsContent = deleteTipsContent;
        }
    }

    /**
     * 支付字段参数类
     */
    public static class PayConfigInfo {
        /**
         * Both polling values default to 0 and are accepted without a range check. This class does
         * not fix the unit of the interval.
         */
        private int orderPollingTimes;
        private int orderPollingInterval;

        public int getOrderPollingTimes() {
            return orderPollingTimes;
        }

        public void setOrderPollingTimes(int orderPollingTimes) {
            this.orderPollingTimes = orderPollingTimes;
        }

        public int getOrderPollingInterval() {
            return orderPollingInterval;
        }

        public void setOrderPollingInterval(int orderPollingInterval) {
            this.orderPollingInterval = orderPollingInterval;
        }

        @Override
        public String toString() {
            // After setOrderPollingTimes(5) and setOrderPollingInterval(2000), this prints
            // "PayConfigInfo{orderPollingTimes=5, orderPollingInterval=2000}".
            return "PayConfigInfo{" +
                    "orderPollingTimes=" + orderPollingTimes +
                    ", orderPollingInterval=" + orderPollingInterval +
                    '}';
        }
    }

    /**
     * 初始化相关的字段参数类
     */
    public static class InitParamInfo {
        /**
         * Defaults to 0 when unset. The unit of this interval is not defined in this class.
         */
        private int permissionRequestInterval;

        public int getPermissionRequestInterval() {
            return permissionRequestInterval;
        }

        public void setPermissionRequestInterval(int permissionRequestInterval) {
            this.permissionRequestInterval = permissionRequestInterval;
        }

        @Override
        public String toString() {
            return "InitParamInfo{" +
                    "permissionRequestInterval=" + permissionRequestInterval +
                    '}';
        }
    }

    /**
     * 配置开关是否开启日志上报的字段参数类
     */
    public static class LogSwitchInfo {
        /**
         * All four reporting flags start false, so nothing is reported until the matching setter
         * passes true.
         */
        private boolean whetherSendHeartbeat = false;
        private boolean whetherSendRoleInfo = false;
        private boolean whetherSendUserEvent = false;
        private boolean whetherSendAppLog = false;

        /**
         * These accessors reuse the field name with no is or get prefix. Bean-style introspection,
         * which looks for is/get methods, does not see them as properties, so callers invoke them
         * directly by name.
         */
        public boolean whetherSendHeartbeat() {
            return whetherSendHeartbeat;
        }

        public void setWhetherSendHeartbeat(boolean whetherSendHeartbeat) {
            this.whetherSendHeartbeat = whetherSendHeartbeat;
        }

        public boolean whetherSendRoleInfo() {
            return whetherSendRoleInfo;
        }

        public void setWhetherSendRoleInfo(boolean whetherSendRoleInfo) {
            this.whetherSendRoleInfo = whetherSendRoleInfo;
        }

        public boolean whetherSendUserEvent() {
            return whetherSendUserEvent;
        }

        public void setWhetherSendUserEvent(boolean whetherSendUserEvent) {
            this.whetherSendUserEvent = whetherSendUserEvent;
        }

        public boolean whetherSendAppLog() {
            return whetherSendAppLog;
        }

        public void setWhetherSendAppLog(boolean whetherSendAppLog) {
            this.whetherSendAppLog = whetherSendAppLog;
        }
    }

    /**
     * 配置TopOn聚合广告平台的字段参数类
     */
    public static class ToponParamInfo {
        /**
         * These fields have no initializer, so unlike the other holders they start null. getAppId,
         * getAppKey and getPlacementIds return null until they are set.
         */
        private String appId;
        private String appKey;
        private JsonObject placementIds;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        /**
         * Returns the stored JsonObject reference itself, not a copy, so changes a caller makes to
         * it also appear in this holder. setPlacementIds likewise keeps the reference it is given.
         */
        public JsonObject getPlacementIds() {
            return placementIds;
        }

        public void setPlacementIds(JsonObject placementIds) {
            this.placementIds = placementIds;
        }

        @Override
        public String toString() {
            // appId and appKey are printed without quotes, and unset fields print as null. A new
            // instance gives "ToponParamInfo{appId=null, appKey=null, placementIds=null}", and a
            // set placementIds prints through JsonObject's toString as JSON text.
            return "ToponParamInfo{" +
                    "appId=" + appId +
                    ", appKey=" + appKey +
                    ", placementIds=" + placementIds +
                    '}';
        }
    }

    /**
     * 配置上报接口之间扣量的参数类
     */
    public static class SDKStatisticsInfo {

        /** 是否使用sdk上报**/
        private boolean whetherUseSdkReport = true;

        /** 应用宝投放的参数id**/
        private String yybId = "";

        /** 应用宝投放的参数密钥**/
        private String yybSecret = "";

        /** 应用宝投放扣量比例**/
        private int yybDiscount;

        /** 激活上报扣量 **/
        private int activeReportDeduction;

        /** 注册上报扣量 **/
        private int registerReportDeduction;

        /** 支付上报扣量 **/
        private int payReportDeduction;

        /**
         * whetherUseSdkReport is the only boolean in this file that starts true, so a new instance
         * reads as enabled until setWhetherUseSdkReport(false) is called. The accessor has no
         * prefix, like those in LogSwitchInfo.
         */
        public boolean whetherUseSdkReport() {
            return whetherUseSdkReport;
        }

        public void setWhetherUseSdkReport(boolean whetherUseSdkReport) {
            this.whetherUseSdkReport = whetherUseSdkReport;
        }

        public String getYybId() {
            return yybId;
        }

        public void setYybId(String yybId) {
            this.yybId = yybId;
        }

        public String getYybSecret() {
            return yybSecret;
        }

        public void setYybSecret(String yybSecret) {
            this.yybSecret = yybSecret;
        }

        /**
         * yybDiscount and the three deduction fields default to 0 and accept any int, negatives
         * included. This class only stores them and applies none, and it has no toString override.
         */
        public int getYybDiscount() {
            return yybDiscount;
        }

        public void setYybDiscount(int yybDiscount) {
            this.yybDiscount = yybDiscount;
        }

        public int getActiveReportDeduction() {
            return activeReportDeduction;
        }

        /**
         * Each deduction setter writes only its own field, so the active, register and pay
         * deductions can differ. For example, setting only setPayReportDeduction(10) leaves the
         * other two at 0.
         */
        public void setActiveReportDeduction(int activeReportDeduction) {
            this.activeReportDeduction = activeReportDeduction;
        }

        public int getRegisterReportDeduction() {
            return registerReportDeduction;
        }

        public void setRegisterReportDeduction(int registerReportDeduction) {
            this.registerReportDeduction = registerReportDeduction;
        }

        public int getPayReportDeduction() {
            return payReportDeduction;
        }

        public void setPayReportDeduction(int payReportDeduction) {
            this.payReportDeduction = payReportDeduction;
        }
    }

}
