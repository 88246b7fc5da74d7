/*
 * Stand-in for the ByteDance AppLog ad-attribution SDK, which no registry here serves. It sends
 * nothing anywhere; it keeps what it is given (the last init's config, the encryption flag) in
 * static fields a run can read, and logs the init through the config's logger.
 */
package com.bytedance.applog;

import android.content.Context;

public class AppLog {

    /** The config of the last init, or null before any. */
    public static volatile InitConfig initConfig;
    public static volatile boolean encryptAndCompress;

    private AppLog() {
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig config) {
        initConfig = config;
        if (config.getLogger() != null) {
            config.getLogger().log("init, aid " + config.getAid() + ", channel " + config.getChannel(), null);
        }
    }
}
