/*
 * Gives the current time in whole seconds. Integer division drops the milliseconds, e.g. 5,999 ms
 * becomes 5.
 */
package com.velvonex.base.utils;

/**
 * 时间工具类
 */
public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * 当前 unix 时间戳，单位秒
     */
    public static int unixTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
