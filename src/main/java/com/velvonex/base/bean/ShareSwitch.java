/*
 * Holds the share settings: a master switch, two template text lines, a QR-code switch and
 * address, a flag for using only the game's picture, and a map of per-platform settings. The keys
 * present in that map decide which platforms are on.
 */
package com.velvonex.base.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享开关及分享内容配置。
 * sharePlatformInfo holds each platform's JSONObject under "wechat", "qq" or "weibo"; a platform is
 * switched on when its key is present.
 */
public class ShareSwitch {

    private boolean isOpen;
    /**
     * 分享图模板的两行文字
     */
    private String line1;
    private String line2;
    /**
     * 二维码开关及地址
     */
    private boolean isQRCodeSwitch;
    /**
     * Starts as "" so getQRCodeUrl returns a non-null value until a caller passes null to the
     * setter.
     */
    private String QRCodeUrl = "";
    /**
     * 只使用游戏传入的图片
     */
    private boolean isHandleCpPic;
    /**
     * The map is final and getSharePlatformInfo hands out this same map. Callers therefore add or
     * remove platforms by changing it in place, and the three switch getters see those changes at
     * once.
     */
    private final Map<String, Object> sharePlatformInfo = new HashMap<>();

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    /**
     * line1 and line2 have setters only; this class has no getter for either.
     */
    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public boolean isQRCodeSwitch() {
        return isQRCodeSwitch;
    }

    public void setQRCodeSwitch(boolean QRCodeSwitch) {
        isQRCodeSwitch = QRCodeSwitch;
    }

    public String getQRCodeUrl() {
        return QRCodeUrl;
    }

    public void setQRCodeUrl(String QRCodeUrl) {
        this.QRCodeUrl = QRCodeUrl;
    }

    public boolean isHandleCpPic() {
        return isHandleCpPic;
    }

    public void setHandleCpPic(boolean handleCpPic) {
        isHandleCpPic = handleCpPic;
    }

    public Map<String, Object> getSharePlatformInfo() {
        return sharePlatformInfo;
    }

    public boolean getWechatShareSwitch() {
        // Only key presence counts: "wechat" mapped to null still reads as on.
        return sharePlatformInfo.containsKey("wechat");
    }

    public boolean getQQShareSwitch() {
        return sharePlatformInfo.containsKey("qq");
    }

    /**
     * 新浪微博，对应 "weibo"
     */
    public boolean getSinaShareSwitch() {
        return sharePlatformInfo.containsKey("weibo");
    }
}
