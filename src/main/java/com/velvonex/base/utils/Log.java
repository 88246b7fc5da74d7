/*
 * Thin wrapper over android.util.Log with one static level shared by all callers. getLogLevel sets
 * the level from the app's debuggable flag or the tag's log property. d, s and eventLog check the
 * level through enableLog before printing, while both e overloads ignore it.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * SDK 日志工具，通过 android.util.Log 输出
 * <p>
 * 错误日志（e）总是输出；调试日志（d）、敏感日志（s，请求响应内容、已捕获异常）和埋点日志（eventLog）
 * 只在日志级别为调试时输出。日志级别由 getLogLevel 读取：可调试的包，或用
 * adb shell setprop log.tag.Velvonex DEBUG 打开时为调试级别，否则只输出错误。
 * </p>
 */
public class Log {

    private static final String TAG = "Velvonex";
    private static final String EVENT_TAG = "VelvonexEvent";

    /**
     * 读取之前默认只输出错误日志
     */
    private static int sLogLevel = android.util.Log.ERROR;

    private Log() {
    }

    /**
     * 读取日志级别
     *
     * @return android.util.Log.DEBUG 或 android.util.Log.ERROR
     */
    public static int getLogLevel(Context context) {
        // Either source turns on debug output. The level is recomputed on every call, so a later
        // call can switch it back to ERROR.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (debuggable || android.util.Log.isLoggable(TAG, android.util.Log.DEBUG)) {
            sLogLevel = android.util.Log.DEBUG;
        } else {
            sLogLevel = android.util.Log.ERROR;
        }
        return sLogLevel;
    }

    /**
     * 是否输出调试日志（网络请求的请求体和响应体也随之输出）
     */
    public static boolean enableLog() {
        // Compares Android priority numbers, where DEBUG is 3 and ERROR is 6: 3 <= 3 is true and 6
        // <= 3 is false.
        return sLogLevel <= android.util.Log.DEBUG;
    }

    public static void d(String msg) {
        if (enableLog()) {
            // String.valueOf turns a null message into "null" instead of failing.
            android.util.Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    /**
     * 敏感信息日志：请求响应内容、令牌、订单及 SDK 内部已捕获的异常
     */
    public static void s(String msg) {
        if (enableLog()) {
            // Printed at INFO priority under the main tag.
            android.util.Log.i(TAG, String.valueOf(msg));
        }
    }

    /**
     * 埋点日志
     */
    public static void eventLog(String msg) {
        if (enableLog()) {
            android.util.Log.d(EVENT_TAG, String.valueOf(msg));
        }
    }

    /**
     * 异常的完整堆栈信息
     */
    public static String getExceptionMessage(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // The trace includes the cause chain, so the text can span many lines.
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
