/*
 * Holds one third-level float-menu entry, a leaf with no child map that links upward through
 * parentMenuPid. toString serializes all its fields with Gson, including url and icon.
 */
package com.velvonex.plugin.floatmenu.bean;

import com.google.gson.Gson;

/**
 * 3级菜单项（删除账号），对应表level_three_float_menu，不存小红点。
 * toString() 返回自身的JSON。
 */
public class LevelThreeFloatMenuItem {
    private long id;
    private String userId;
    private String menuId;
    private String menuName;
    private String url;
    private String icon;
    /**
     * Reads 0 until setParentMenuPid is called.
     */
    private long parentMenuPid;

    public LevelThreeFloatMenuItem() {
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

    public long getParentMenuPid() {
        return parentMenuPid;
    }

    public void setParentMenuPid(long parentMenuPid) {
        this.parentMenuPid = parentMenuPid;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call, and fields left null are omitted from the output.
        return new Gson().toJson(this);
    }
}
