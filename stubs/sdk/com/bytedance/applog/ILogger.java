/*
 * Stand-in for the ByteDance AppLog ad-attribution SDK, which no registry here serves: the logger
 * the app hands to the SDK through InitConfig.setLogger.
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String message, Throwable throwable);
}
