/*
 * Lists the pop-up trigger points: the tag is the web tag PopLayersFactory compares for EXIT and
 * USER_LIMIT, and the scene is the number requested and checked against the enabled list.
 */
package com.velvonex.base.widget.poplayer;

public enum PopLayerType {

    /**
     * 游戏初始化
     */
    LOGIN_BEFORE("LOGIN_BEFORE", 1),

    /**
     * 用户登录
     */
    LOGIN_AFTER("LOGIN_AFTER", 2),

    /**
     * 用户充值
     */
    PAY_AFTER("PAY_AFTER", 3),

    /**
     * 退出游戏
     */
    EXIT("EXIT", 4),

    /**
     * 用户注销
     */
    CANCELLATION("CANCELLATION", 5),

    /**
     * 操作限制弹窗
     */
    USER_LIMIT("USER_LIMIT", 101);

    private final String tag;
    private final int scene;

    PopLayerType(String tag, int scene) {
        this.tag = tag;
        this.scene = scene;
    }

    public int getScene() {
        return scene;
    }

    public String getTag() {
        return tag;
    }
}
