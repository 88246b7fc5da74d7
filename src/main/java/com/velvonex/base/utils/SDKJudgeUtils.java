/*
 * Decides whether login and payment, or payment alone, go through the 心巢 path, using a stored
 * boolean and a cached switch config, and keeps the answer in one static flag. setSwitchSDKFlag
 * must run first. Until it does, both queries return false because the flag is still NO_SWITCH.
 * Each query also needs MetaInfo.hasXinchenCode to be true.
 */
package com.velvonex.base.utils;

import android.content.Context;

import com.velvonex.base.bean.ConfigInfo;

public class SDKJudgeUtils {

    private static final int NO_SWITCH = 0;
    // 是否切换了登录和支付
    private static final int SWITCH_LOGIN_AND_PAY = 1;
    // 是否只切换了支付
    private static final int SWITCH_PAY = 2;

    /**
     * Only setSwitchSDKFlag writes this, and it never sets it back to NO_SWITCH, so the flag
     * cannot return to "no switch" for the rest of the process.
     */
    private static int switchFlag = NO_SWITCH;

    private SDKJudgeUtils(){}

    public static void setSwitchSDKFlag(Context context) {
        // The stored login flag takes priority: when it is true, the cached config is not read at
        // all.
        if(SharedPreferencesHelper.getBoolean(context, SharedPreferencesKey.IS_USE_XC_LOGIN)){
            switchFlag = SWITCH_LOGIN_AND_PAY;
            return;
        }

        // 读取缓存的切换配置
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(context, ConfigInfo.SwitchInfo.class);
        if(null == switchInfo){
            return;
        }

        // 是否切换了支付
        boolean whetherUseXinchenPay = switchInfo.getWhetherUseXinchenPay();
        if (whetherUseXinchenPay) {
            switchFlag = SWITCH_PAY;
        }
    }

    private static boolean hasXcCode(Context context){
        return MetaInfo.hasXinchenCode(context);
    }

    /**
     * 是否切换到心巢登录
     */
    public static boolean whetherSwitchXinchenLogin(Context context) {
        return switchFlag == SWITCH_LOGIN_AND_PAY && hasXcCode(context);
    }

    /**
     * 是否切换到心巢支付
     */
    public static boolean whetherSwitchXinchenPay(Context context) {
        // whetherSwitchXinchenLogin为true时，whetherSwitchXinchenPay也为true
        return (switchFlag == SWITCH_PAY && hasXcCode(context)) || whetherSwitchXinchenLogin(context);
    }

}
