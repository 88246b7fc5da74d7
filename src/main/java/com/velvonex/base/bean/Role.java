/*
 * Mutable bean for the role data the game reports: server, identity, levels, balance, guild and
 * timing fields, all set through setters. toString serialises every field to JSON through Gson,
 * including fields that have no getter.
 */
package com.velvonex.base.bean;

import com.google.gson.Gson;

/**
 * 角色信息，由游戏上报。
 * Times are unix seconds. specificServerId may be null or empty; requests then send 0.
 */
public class Role {

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Levels and balance are plain ints and stay 0 when the game never sets them.
     */
    private int roleLevel;
    /**
     * 转生等级
     */
    private int rebirthLevel;
    private int vipLevel;
    /**
     * 游戏货币余额
     */
    private int balance;
    /**
     * 帮派名称
     */
    private String partyName;
    private String specificServerId;
    /**
     * 开服时间
     */
    private int serverStartTime;
    /**
     * 战斗力
     */
    private int combatPower;
    /**
     * Both times are ints of unix seconds, so the largest value they can hold is 2147483647.
     */
    private int roleCreateTime;
    private int roleUpdateTime;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * rebirthLevel has no getter, and neither does combatPower, so both are seen only in
     * toString's JSON.
     */
    public void setRebirthLevel(int rebirthLevel) {
        this.rebirthLevel = rebirthLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getSpecificServerId() {
        return specificServerId;
    }

    public void setSpecificServerId(String specificServerId) {
        this.specificServerId = specificServerId;
    }

    public int getServerStartTime() {
        return serverStartTime;
    }

    public void setServerStartTime(int serverStartTime) {
        this.serverStartTime = serverStartTime;
    }

    public void setCombatPower(int combatPower) {
        this.combatPower = combatPower;
    }

    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public int getRoleUpdateTime() {
        return roleUpdateTime;
    }

    public void setRoleUpdateTime(int roleUpdateTime) {
        this.roleUpdateTime = roleUpdateTime;
    }

    @Override
    public String toString() {
        // Field names become the JSON keys. Null strings, such as an unset partyName, are left out
        // under Gson's defaults, while int fields always appear, as 0 if unset.
        return new Gson().toJson(this);
    }
}
