/*
 * Runs the SDK's start-up once per process, when Android creates the Application: the environment
 * is set up first, then InitManager is asked in turn for channel, project, plugin and share-plugin
 * initialisation.
 */
package com.galrevex.shjjh;

import android.app.Application;

import com.velvonex.base.utils.EnvironmentUtil;
import com.velvonex.core.parse.init.InitManager;

/**
 * 游戏 Application：在任何页面使用 SDK 之前完成环境、渠道、项目和插件的初始化。
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        EnvironmentUtil.initEnvironment(this);
        // 渠道必须先于项目加载：Project.initProject 会读取渠道
        InitManager.getInstance().initChannel(this);
        InitManager.getInstance().initProject(this);
        InitManager.getInstance().initPluginInit(this);
        InitManager.getInstance().initSharePlugin(this);
    }
}
