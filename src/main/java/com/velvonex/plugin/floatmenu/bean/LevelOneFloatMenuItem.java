/*
 * Holds one top-level float-menu entry for a user, with its child entries kept in a map keyed by
 * string. Gson serializes every non-transient field, including iconResId and the nested level-two
 * map, so the toString output holds the whole subtree. Fields left null, such as a map that was
 * never set, are left out of that JSON by default.
 */
package com.velvonex.plugin.floatmenu.bean;

import com.google.gson.Gson;

import java.util.Map;

/**
 * 1级菜单项（个人、福利、客服、活动），对应表level_one_float_menu。
 * toString() 返回自身的JSON，FloatMenuManager 依靠它把菜单读回来。
 */
public class LevelOneFloatMenuItem {
    private long id;
    private String userId;
    private String menuId;
    private String menuName;
    private String url;
    private String icon;
    private boolean showRedDot;
    // 本地图标资源id，不存数据库
    private int iconResId;
    /**
     * Null until setLevelTwoFloatMenuItems is called, and Gson then leaves it out of the JSON from
     * toString.
     */
    private Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems;

    public LevelOneFloatMenuItem() {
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

    /**
     * url and icon have no getters in this class, but the JSON from toString still carries them.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public Map<String, LevelTwoFloatMenuItem> getLevelTwoFloatMenuItems() {
        return levelTwoFloatMenuItems;
    }

    public void setLevelTwoFloatMenuItems(Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems) {
        this.levelTwoFloatMenuItems = levelTwoFloatMenuItems;
    }

    @Override
    public String toString() {
        // Serializes this object's fields by reflection, building a new Gson on every call.
        return new Gson().toJson(this);
    }
}
