/*
 * Connects the plugin lifecycle callbacks to the AppLog analytics SDK. onInit builds an InitConfig
 * from manifest meta-data and starts AppLog, and the register, login and payment callbacks each
 * forward one event through GameReportHelper. Every callback except onLoginResponse first asks
 * RandomUtils whether to skip, and returns at once when it does, so a skipped onInit leaves AppLog
 * unstarted for later reports.
 */
package com.velvonex.plugin.toutiao;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.plugin.BasePlugin;
import com.velvonex.base.plugin.RandomUtils;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;

/**
 * 需求: 头条插件 {@link TouTiaoPlugin}
 */
public class TouTiaoPlugin extends BasePlugin {
    @Override
    public void onInit(Context context) {
        // When this returns true, neither AppLog.init nor the saved active event below happens.
        if (RandomUtils.whetherDeductionActiveEvent(context)) return;
        Log.d("TouTiao onInit");
        initSDK(context);
    }

    private void initSDK(Context context) {
        // 创建InitConfig实例
        String appId = String.valueOf(MetaInfo.readIntValue(context,"JH_TOUTIAO_AID"));
        String channel = MetaInfo.readStrValue(context,"JH_TOUTIAO_CHANNEL");
        InitConfig config = new InitConfig(appId, channel);
        // 设置上报地址配置
        config.setUriConfig(0);
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                Log.s("Toutiao log:" + s);
            }
        });
        config.setUriConfig(0);
        // 配置获取imei权限
        config.setImeiEnable(false);
        // 配置自动采集
        config.setAutoTrackEnabled(true);
        // 配置SDK日志输出
        config.setLogEnable(true);
        // 配置上传数据是否加密
        AppLog.setEncryptAndCompress(true);
        config.setEnablePlay(true);
        AppLog.init(context, config);
        // Saves an active event tagged "toutiao", only after AppLog.init has been called.
        EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.uploadActiveEvent("toutiao"));
    }


    @Override
    public void onRegister(Context context, boolean isRegisterSuccess) {
        if (RandomUtils.whetherDeductionRegisterEvent(context)) return;
        Log.d("TouTiao onRegister");
        super.onRegister(context, isRegisterSuccess);
        GameReportHelper.onEventRegister("UNKNOWN", isRegisterSuccess);
    }

    @Override
    public void onLoginResponse(Context context, UserInfo userInfo) {
        super.onLoginResponse(context, userInfo);
        Log.d("TouTiao onLogin");
        // Login has no skip check and is always reported as successful with method "UNKNOWN".
        GameReportHelper.onEventLogin("UNKNOWN", true);
    }

    @Override
    public void onPaySuccess(final Context context, final Order order) {
        if (RandomUtils.whetherDeductionPayEvent(context)) return;
        super.onPaySuccess(context, order);
        Log.d("TouTiao onPaySuccess, order is " + order);
        // getMoney() is divided by 100 before reporting, so 600 is sent as 6; payment type is
        // "unknown", currency is fixed to "CNY" and the success flag is true.
        GameReportHelper.onEventPurchase(order.getProductDescription(), order.getProductName(), order.getProductId(), order.getProductCount(), "unknown", "CNY", true, order.getMoney()/100);
    }

    @Override
    public void onPayFail(Context context, Order order) {
        Log.d("TouTiao onPayFail, order is " + order);
        // Unlike onPaySuccess, the log line above runs before the skip check, so a skipped failure
        // is still logged.
        if (RandomUtils.whetherDeductionPayEvent(context)) return;
        super.onPayFail(context, order);
        GameReportHelper.onEventPurchase(order.getProductDescription(), order.getProductName(), order.getProductId(), order.getProductCount(), "unknown", "CNY", false, order.getMoney()/100);
    }
}
