/*
 * Stand-in for the ByteDance AppLog ad-attribution SDK, which no registry here serves: the options
 * the app gives to AppLog.init. It keeps each value it is given; a run reads them through the
 * getters.
 */
package com.bytedance.applog;

public class InitConfig {

    private final String aid;
    private final String channel;
    private int uriConfig;
    private ILogger logger;
    private boolean imeiEnable;
    private boolean autoTrackEnabled;
    private boolean logEnable;
    private boolean enablePlay;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    public int getUriConfig() {
        return uriConfig;
    }

    public ILogger getLogger() {
        return logger;
    }

    public boolean isImeiEnable() {
        return imeiEnable;
    }

    public boolean isAutoTrackEnabled() {
        return autoTrackEnabled;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public boolean isEnablePlay() {
        return enablePlay;
    }
}
