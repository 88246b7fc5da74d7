/*
 * Makes percentage draws whose odds come from the SDKStatisticsInfo saved in SharedPreferences.
 * Each draw uses a new Random.
 */
package com.velvonex.base.plugin;

import android.content.Context;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.util.Random;

public class RandomUtils {
    /**
     * 获取随机数并比较
     */
    public static boolean getProbabilityResult(int reportDeduction) {
        Random random = new Random();
        // nextInt(100) returns 0 to 99, so the chance is reportDeduction percent: 0 or less never
        // hits, and 100 or more always hits.
        int randomResult = random.nextInt(100);
        if (randomResult < reportDeduction)
            return true;
        else
            return false;
    }

    /**
     * 是否抽中活跃设备事件
     */
    public static boolean whetherDeductionActiveEvent(Context context) {
        return getProbabilityResult(
                SharedPreferencesHelper.getObject(context, ConfigInfo.SDKStatisticsInfo.class).getActiveReportDeduction());
    }

    /**
     * 是否抽中注册事件
     */
    public static boolean whetherDeductionRegisterEvent(Context context) {
        // The active-event draw runs first, and if it hits, the register draw is skipped. The
        // chances combine: active 20 and register 50 give 1 − 0.8 × 0.5, or 60 percent.
        return whetherDeductionActiveEvent(context) || getProbabilityResult(
                SharedPreferencesHelper.getObject(context, ConfigInfo.SDKStatisticsInfo.class).getRegisterReportDeduction());
    }

    /**
     * 是否抽中支付事件
     */
    public static boolean whetherDeductionPayEvent(Context context) {
        // Same pairing as the register check, with the pay percentage as the second draw.
        return whetherDeductionActiveEvent(context) || getProbabilityResult(
                SharedPreferencesHelper.getObject(context, ConfigInfo.SDKStatisticsInfo.class).getPayReportDeduction());
    }
}
