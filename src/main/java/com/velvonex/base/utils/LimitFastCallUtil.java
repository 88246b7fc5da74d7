/*
 * Throttles rapid calls by comparing the current wall-clock time with the time of the previous
 * check, which both overloads share.
 */
package com.velvonex.base.utils;

/**
 * 限制快速多次调用工具类
 */
public class LimitFastCallUtil {

    private static long lastCallTime = 0;

    private static final int MIN_CALL_DELAY_TIME = 1500;


    /**
     * 函数是否被快速多次调用校验
     *
     * @return true 表示在1.5s内被多次调用，false 不是快速多次调用
     */
    public static boolean isFastCall() {
        boolean isFastCall = false;
        long curCallTime = System.currentTimeMillis();
        if (curCallTime - lastCallTime < MIN_CALL_DELAY_TIME) {
            isFastCall = true;
        }
        // Updated even on a fast call, so the window restarts each time: checks at 0, 1000 and
        // 2600 ms give false, true, false, because 2600 - 1000 = 1600 is not under 1500.
        lastCallTime = curCallTime;
        return isFastCall;
    }

    /**
     * 函数是否被快速多次调用校验
     *
     * @param minCallDelayTime 最小调用间隔，单位毫秒
     * @return true 表示在 minCallDelayTime 内被多次调用，false 不是快速多次调用
     */
    public static boolean isFastCall(int minCallDelayTime) {
        boolean isFastCall = false;
        long curCallTime = System.currentTimeMillis();
        if (curCallTime - lastCallTime < minCallDelayTime) {
            isFastCall = true;
        }
        lastCallTime = curCallTime;
        return isFastCall;
    }

}
