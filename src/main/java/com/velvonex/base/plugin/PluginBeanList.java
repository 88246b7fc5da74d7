/*
 * Gson target for the plugin config list. Each entry pairs a plugin name with a class name, and
 * invokeGetInstance turns an entry into a live plugin by reflection.
 */
package com.velvonex.base.plugin;

import com.google.gson.annotations.SerializedName;
import com.velvonex.base.utils.Log;

import java.util.List;

/**
 * assets/xc_jh_sdk/plugin_config.json 对应的实体：{"plugin":[{"plugin_name":..,"class_name":..}]}
 */
public class PluginBeanList {

    /**
     * Filled by Gson from the "plugin" array. It is null when the JSON has no such key.
     */
    private List<PluginBean> plugin;

    public List<PluginBean> getPlugin() {
        return plugin;
    }

    public static class PluginBean {

        /**
         * 插件名，形如 plugin_xxx
         */
        @SerializedName("plugin_name")
        private String pluginName;

        /**
         * 插件类的完整类名
         */
        @SerializedName("class_name")
        private String className;

        public String getPluginName() {
            return pluginName;
        }

        /**
         * 通过反射创建插件：用无参构造方法。
         * The plugin gets this bean as its mPluginBean, which its events read the name from.
         *
         * @return 插件，创建失败时为null
         */
        public BasePlugin invokeGetInstance() {
            BasePlugin basePlugin;
            try {
                // Each call builds a new instance. A null or unknown class name, a missing or
                // inaccessible no-arg constructor, or a class that is not a BasePlugin is caught
                // below and gives null.
                basePlugin = (BasePlugin) Class.forName(className).getDeclaredConstructor().newInstance();
                basePlugin.mPluginBean = this;
            } catch (Exception e) {
                Log.e("plugin [" + pluginName + "] create error: " + Log.getExceptionMessage(e));
                return null;
            }
            return basePlugin;
        }

        @Override
        public String toString() {
            return "PluginBean{pluginName='" + pluginName + "', className='" + className + "'}";
        }
    }
}
