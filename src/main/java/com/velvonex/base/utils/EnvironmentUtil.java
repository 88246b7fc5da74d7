/*
 * Sets up shared process state once: it passes loader settings to the Tencent X5 WebView SDK,
 * loads the log level, gives WebView a per-process data directory on Android 9 and later, and
 * preinitializes a sharing class through reflection. Errors in the WebView and sharing steps are
 * caught and logged, so initEnvironment does not throw for them.
 */
package com.velvonex.base.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class EnvironmentUtil {

    /**
     * 初始化环境变量
     */
    public static void initEnvironment(Context context) {
        // 开启 x5 内核的优化配置
        HashMap<String, Object> map = new HashMap<>();
        // These two flags go to QbSdk.initTbsSettings as one map.
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        // 读取日志级别
        Log.getLogLevel(context);
        // 设置 WebView
        setWebView();
        // 预初始化 ShareAction
        preInitShare(context);
    }

    /**
     * 设置 WebView
     */
    private static void setWebView() {
        // Android 9.0 及以上按进程设置 WebView 数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Application.getProcessName exists only from API 28, which the check above
            // guarantees.
            String processName = Application.getProcessName();
            //设置web页面支持多进程
            try {
                // WebView throws if a WebView was already created in this process, so this must
                // run before any WebView use.
                WebView.setDataDirectorySuffix(processName);
            } catch (Exception e) {
                e.printStackTrace();
                // Logs that WebView was already initialized, on the assumption that this is why
                // the suffix call failed.
                Log.d("WebView 已初始化");
            }
        }
    }

    private static void preInitShare(Context context) {
        Class clazz = null;
        try {
            // Looking the class up by name means this module needs no compile-time reference to
            // it.
            clazz = Class.forName("com.velvonex.core.social.ShareAction");

            Constructor constructor = clazz.getDeclaredConstructor();
            // Access is forced so that the instance can be built even if the no-argument
            // constructor is private.
            constructor.setAccessible(true);
            Object ins = constructor.newInstance();
            Method getInstance = clazz.getMethod("getInstance");
            // The constructed object serves only as the receiver for getInstance; the result of
            // getInstance is then passed to preInit.
            Object share = getInstance.invoke(ins);
            Method shareInit = clazz.getMethod("preInit", Context.class);
            shareInit.invoke(share, context);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
            // A missing class or method is logged and swallowed, so startup continues without
            // sharing preinitialized.
            Log.s(EnvironmentUtil.class + ":调用ShareAction preInit异常:\n" + Log.getExceptionMessage(e));

        }
    }

}
