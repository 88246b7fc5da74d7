/*
 * Holds one second-level float-menu entry that sits under a level-one item through parentMenuPid
 * and owns a map of level-three children. toString serializes it with Gson, so the JSON nests the
 * whole child map below the entry.
 */
package com.velvonex.plugin.floatmenu.bean;

import com.google.gson.Gson;

import java.util.Map;

/**
 * 2级菜单项（账号、优惠券、消息、红包、客服留言等），对应表level_two_float_menu。
 * toString() 返回自身的JSON。
 */
public class LevelTwoFloatMenuItem {
    private long id;
    private String userId;
    private String menuId;
    private String menuName;
    private String url;
    private String icon;
    /**
     * Defaults to false, and the JSON from toString still carries it when false because Gson
     * writes primitive fields.
     */
    private boolean showRedDot;
    // 父菜单id，表中该列不能为空
    private long parentMenuPid;
    /**
     * Null until set, and Gson then omits it, so a leaf item's JSON has no child key.
     */
    private Map<String, LevelThreeFloatMenuItem> levelThreeFloatMenuItems;

    public LevelTwoFloatMenuItem() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * icon has no getter in this class, but the JSON from toString still includes it.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public long getParentMenuPid() {
        return parentMenuPid;
    }

    public void setParentMenuPid(long parentMenuPid) {
        this.parentMenuPid = parentMenuPid;
    }

    public Map<String, LevelThreeFloatMenuItem> getLevelThreeFloatMenuItems() {
        return levelThreeFloatMenuItems;
    }

    public void setLevelThreeFloatMenuItems(Map<String, LevelThreeFloatMenuItem> levelThreeFloatMenuItems) {
        this.levelThreeFloatMenuItems = levelThreeFloatMenuItems;
    }

    @Override
    public String toString() {
        // Builds a new Gson per call, and it walks the nested level-three map as well.
        return new Gson().toJson(this);
    }
}
