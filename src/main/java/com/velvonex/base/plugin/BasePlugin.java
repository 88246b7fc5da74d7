/*
 * Base type for plugins that PluginManager registers. The lifecycle hooks do nothing here and are
 * meant to be overridden. The register, login and pay hooks each save a tracking event tagged with
 * the second underscore-separated segment of the plugin name. Those four hooks need mPluginBean
 * set and a name with at least one underscore: for "plugin_msa" the tag is "msa", and for
 * "plugin_a_b" it is only "a".
 */
package com.velvonex.base.plugin;

import android.content.Context;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.statistics.EventTrackingUtil;

public class BasePlugin {
    PluginBeanList.PluginBean mPluginBean;
    private boolean hasInit;
    /**
     * Only sets the flag once, and the lock stops two threads from both seeing it as false.
     * PluginManager calls this while loading each plugin it creates.
     */
    synchronized void initPlugin() {
        if(hasInit) {

            return;
        }
        hasInit = true;
    }

    @Override
    public String toString() {
        return "Plugin{" +
                "pluginMessage=" + mPluginBean +
                ", hasInited=" + hasInit +
                '}';
    }

    public void onApplicationOnCreate(Context context){

    }
    public void onCreate(Context context) {

    }
    public void onResume(Context context) {

    }
    public void onPause(Context context) {

    }
    public void onDestroy(Context context) {

    }
    public void onInit(Context context){

    }

    public void onRegister(Context context,boolean registerStatus){
        // A true registerStatus is saved as 1 and a false one as 0.
        EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.uploadRegisterEvent(mPluginBean.getPluginName().split("_")[1], registerStatus ? 1 : 0));
    }

    public void onLoginResponse(Context context, UserInfo response){
        EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.uploadLoginEvent(mPluginBean.getPluginName().split("_")[1]));
    }

    public void onPaySuccess(Context context, Order order){
        EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.uploadPayEvent(1, mPluginBean.getPluginName().split("_")[1], order));
    }

    public void onPayFail(Context context, Order order){
        EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.uploadPayEvent(0, mPluginBean.getPluginName().split("_")[1], order));

    }
    public void onExit(Context context) {

    }
    public void uploadRoleInfo(Context context, Role roleInfo, int roleEdit) {

    }

}
