/*
 * Loads plugins listed in an assets JSON file and passes host callbacks on to them. init builds
 * one shared instance, and its constructor reads xc_jh_sdk/plugin_config.json and parses it with
 * Gson into beans keyed by plugin name. loadAllPlugins then creates each plugin through its bean,
 * initializes and registers it, and starts an HTTP request for statistics settings. Each
 * forwarding method walks the registered plugins and calls the matching hook only while
 * mWhetherUseSdkReport is true. That flag starts true and is refreshed from stored settings
 * whenever whetherUseSdkReport runs, which the request's callback does.
 */
package com.velvonex.base.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class PluginManager {
    /**
     * Static, and replaced by every init call, not just the first; loadAllPlugins passes it to
     * onApplicationOnCreate.
     */
    private static Context mContext;

    private static PluginManager pluginManager;

    /**
     * Holds only the plugins that were created successfully, keyed by the same name as in
     * mPluginBeans; every forwarding method iterates this map.
     */
    private static final HashMap<String, BasePlugin> mPluginLists = new HashMap<>();
    /**
     * Temporary store the plugin project that defined in plugin_config.json.
     */
    private static final HashMap<String, PluginBeanList.PluginBean> mPluginBeans = new HashMap<>();

    private static final String CONFIG_FILE_DIR = "xc_jh_sdk" + File.separator;
    private static final String PLUGIN_CONFIG = CONFIG_FILE_DIR + "plugin_config.json";
    /**
     * Set after the first full load, so later calls of loadAllPlugins return at once.
     */
    private boolean hasLoaded;

    /**
     * Starts true, so plugins receive callbacks before the statistics settings have been read.
     */
    private boolean mWhetherUseSdkReport = true;

    private PluginManager(Context context) {
        parse(context);
    }

    public static PluginManager init(Context context) {
        // mContext is assigned before the constructor runs, so the load started inside the
        // constructor already has a context to pass on.
        mContext = context;
        // Only the first call builds the instance and parses the config; later calls just replace
        // mContext and return the same object.
        if (pluginManager == null) {
            pluginManager = new PluginManager(context);
        }
        return pluginManager;
    }

    public static PluginManager getInstance() {
        return pluginManager;
    }


    /**
     * 读取assets文件加内容
     *
     * @return 文件内容
     */
    private static StringBuilder readAssetsFile(Context context) {
        StringBuilder fileContent = new StringBuilder();
        InputStreamReader is = null;
        BufferedReader reader = null;
        try {
            is = new InputStreamReader(context.getAssets().open(PLUGIN_CONFIG));
            reader = new BufferedReader(is);
            String line;
            // Lines are joined with CRLF and no trailing separator. The separator is added only
            // once the buffer holds text, so leading blank lines vanish: the lines "", "{" and "}"
            // yield "{", a CRLF, then "}".
            while ((line = reader.readLine()) != null) {
                if (!fileContent.toString().isEmpty()) {
                    fileContent.append("\r\n");
                }
                fileContent.append(line);
            }
        } catch (IOException e) {
            return fileContent;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(e.toString());
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(e.toString());
                }
            }
        }
        return fileContent;
    }

    /**
     * 解析文件
     */
    private void parse(Context context) {
        StringBuilder pluginContent = readAssetsFile(context);
        String strPluginContent = String.valueOf(pluginContent);
        PluginBeanList pluginBeanList;
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(strPluginContent)) {
            try {
                // A JSON error, or a null result from Gson, ends up in the broad catch below and
                // is only logged.
                pluginBeanList = gson.fromJson(strPluginContent, PluginBeanList.class);
                if (pluginBeanList.getPlugin() != null && pluginBeanList.getPlugin().size() != 0) {
                    for (PluginBeanList.PluginBean projectBean : pluginBeanList.getPlugin()) {
                        // Keyed by plugin name, so if two entries share a name, the later one
                        // replaces the earlier.
                        mPluginBeans.put(projectBean.getPluginName(), projectBean);
                    }

                    Log.d(PLUGIN_CONFIG + " parse: \n" + mPluginBeans.toString());
                } else {
                    Log.e(PLUGIN_CONFIG + " parse error.");
                }
            } catch (Exception e) {
                Log.e(PLUGIN_CONFIG + " parse exception.");

            }
        } else {
            Log.e(PLUGIN_CONFIG + " parse is blank");
        }
        // Runs whatever the parse outcome; with no beans, it loads nothing but still starts the
        // statistics request.
        loadAllPlugins();
    }

    /**
     * The lock and hasLoaded together make sure plugins are created once, even if this public
     * method is called again.
     */
    public synchronized void loadAllPlugins() {
        if (hasLoaded) {

            return;
        }
        Set<String> set = mPluginBeans.keySet();
        for (String key : set) {
            loadPlugin(key);
        }
        Log.d("loadAllPlugins:" + mPluginLists.toString());
        hasLoaded = true;

        // The statistics request starts only after every plugin is registered, so its callback
        // sees the full map.
        onApplicationOnCreate(mContext);
    }

    private void loadPlugin(String pluginName) {
        PluginBeanList.PluginBean pluginBean;
        BasePlugin plugin;
        pluginBean = mPluginBeans.get(pluginName);
        if (pluginBean == null) {
            Log.e("The plugin [" + pluginName + "] does not exists in " + PLUGIN_CONFIG);
            return;
        }

        //Call the method getInstance() to get instance of plugin based on reflect manner.
        plugin = pluginBean.invokeGetInstance();
        // A bean whose getInstance call yields null is dropped without a log entry, and that
        // plugin gets no callbacks.
        if (plugin != null) {
            plugin.initPlugin();
            mPluginLists.put(pluginName, plugin);

        }

    }

    /**
     * Each forwarding method below has this shape: it iterates plugins in HashMap order, which is
     * unspecified, and forwards only while the shared flag is true.
     */
    public void onInit(Context context){
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin plugin = mPluginLists.get(key);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onInit(context);
            }
        }
    }

    public void onLoginResponse(Context context, UserInfo response) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin plugin = mPluginLists.get(key);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onLoginResponse(context, response);
            }
        }
    }

    public void onRegister(Context context, boolean registerStatus) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin plugin = mPluginLists.get(key);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onRegister(context, registerStatus);
            }
        }
    }

    public void onPaySuccess(Context context, Order order){
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin plugin = mPluginLists.get(key);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onPaySuccess(context, order);
            }
        }
    }

    public void onPayFail(Context context, Order order){
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin plugin = mPluginLists.get(key);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onPayFail(context, order);
            }
        }
    }
    public void uploadRoleInfo(Context context, Role roleInfo, int roleEdit) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin plugin = mPluginLists.get(key);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.uploadRoleInfo(context, roleInfo, roleEdit);
            }
        }
    }
    public void onExit(Context context) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin plugin = mPluginLists.get(key);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onExit(context);
            }
        }
    }
    public void onCreate(Context context) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin plugin = mPluginLists.get(key);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onCreate(context);
            }
        }
    }
    public void onResume(Context context) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin plugin = mPluginLists.get(key);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onResume(context);
            }
        }
    }
    public void onPause(Context context) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin plugin = mPluginLists.get(key);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onPause(context);
            }
        }
    }
    public void onDestroy(Context context) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin plugin = mPluginLists.get(key);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onDestroy(context);
            }
        }
    }

    /**
     * The callback ignores responseResult. It decides from the settings that whetherUseSdkReport
     * loads from SharedPreferences.
     */
    public void onApplicationOnCreate(final Context context) {
        //获取统计上报信息
        HttpHelperUtils.getStatisticsInfo(context, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Set<String> set = mPluginLists.keySet();
                for (String key : set) {
                    BasePlugin plugin = mPluginLists.get(key);
                    // whetherUseSdkReport runs once per registered plugin and refreshes the shared
                    // flag as it does. When it returns true, the name check is skipped. When
                    // reporting is off, only the plugin named plugin_msa still gets the call. With
                    // no plugins, the flag is never refreshed here.
                    if ((plugin != null && whetherUseSdkReport()) || (plugin != null && "plugin_msa".equals(plugin.mPluginBean.getPluginName()))) {
                        //MSA唯一设置为适配
                        plugin.onApplicationOnCreate(context);
                    }
                }
            }
        });
    }

    public boolean whetherUseSdkReport() {
        // Overwrites the flag that gates every forwarding method, so calling this changes whether
        // later callbacks reach plugins. It reads mContext, so init must have run first.
        mWhetherUseSdkReport = SharedPreferencesHelper.getObject(mContext, ConfigInfo.SDKStatisticsInfo.class).whetherUseSdkReport();
        return mWhetherUseSdkReport;
    }


}
